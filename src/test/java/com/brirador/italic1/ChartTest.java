/*
 * Robolectric tests that seed the app's SQLite tables with rows dated relative to the current
 * time, open each chart activity, and redraw its chart view onto a RecordingCanvas to check the
 * plotted lines, bars and labels. All tests share one writable database opened through
 * DatabaseHelper, and the chart is taken as the first child of the activity's content view. A
 * touch helper then sends a single ACTION_DOWN to check which screen areas close the chart.
 */
package com.brirador.italic1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirador.italic1.database.DatabaseHelper;
import com.brirador.italic1.graphs.HeartActivity;
import com.brirador.italic1.graphs.PressureActivity;
import com.brirador.italic1.graphs.StepActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Instant;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
    /**
     * One epoch-second timestamp shared by all inserted rows, so an age such as 3600 means one
     * hour before the test started.
     */
    private final long now = Instant.now().getEpochSecond();

    private static View chart(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Draws the chart into a bitmap of the view's laid-out size, so the recorded coordinates are
     * in view pixels.
     */
    private static RecordingCanvas draw(Activity activity) {
        View view = chart(activity);
        RecordingCanvas canvas = new RecordingCanvas(
                Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    /**
     * Sends only a down event at x = 100 with no up event, so the chart has to react to the press
     * itself.
     */
    private static void touch(Activity activity, float y) {
        long time = SystemClock.uptimeMillis();
        chart(activity).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
    }

    /**
     * Stores hPa and whole mm in separate columns because the chart picks one of them by locale;
     * the date text is left empty.
     */
    private void pressure(long secondsAgo, float hpa, int mm) {
        db.execSQL("INSERT INTO Pressure (pressurehpa, timestamp, date, pressure) VALUES (?, ?, '', ?)",
                new Object[] {hpa, now - secondsAgo, mm});
    }

    /**
     * The first row is 25 hours old and has to fall outside the 24-hour window; the other three
     * give the 750, 760, 755 mm curve that assertPlotted checks.
     */
    private void pressureRows() {
        pressure(90000, 933f, 700);
        pressure(3 * 3600, 1000f, 750);
        pressure(2 * 3600, 1013.3f, 760);
        pressure(3600, 1006.6f, 755);
    }

    /** The plotted line in the green theme: two segments, up to 760 and down to 755. */
    private static void assertPlotted(RecordingCanvas canvas) {
        List<float[]> segments = canvas.lines(Color.rgb(0, 255, 0));
        assertEquals(2, segments.size());
        // Canvas y grows downwards, so a smaller stop y means the first segment rises and a larger
        // one means the second falls.
        assertTrue(segments.get(0)[3] < segments.get(0)[1]);
        assertTrue(segments.get(1)[3] > segments.get(1)[1]);
        assertEquals(segments.get(0)[2], segments.get(1)[0], 0f);
    }

    @Test
    public void pressureChartDrawsTheLast24HoursInHectopascalForEnglish() {
        pressureRows();
        Activity activity = Robolectric.setupActivity(PressureActivity.class);
        RecordingCanvas canvas = draw(activity);
        assertPlotted(canvas);
        // Data from 1000 to 1013.3 hPa is labelled 990 to 1020 in steps of ten; 980 must not
        // appear, which would happen if the 933 hPa row outside the window were plotted.
        assertTrue(canvas.texts.containsAll(List.of("990", "1000", "1010", "1020", "hPa, last 24 hours")));
        assertFalse(canvas.texts.contains("980"));

        // A touch at mid-height leaves the chart open, while one 5 px above the bottom edge closes
        // it.
        touch(activity, chart(activity).getHeight() / 2f);
        assertFalse(activity.isFinishing());
        touch(activity, chart(activity).getHeight() - 5);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "+ru-rRU")
    public void pressureChartDrawsMillimetresForOtherLocales() {
        pressureRows();
        RecordingCanvas canvas = draw(Robolectric.setupActivity(PressureActivity.class));
        assertPlotted(canvas);
        assertTrue(canvas.texts.containsAll(List.of("740", "750", "760", "770", "mm Hg, last 24 hours")));
        assertFalse(canvas.texts.contains("730"));
    }

    @Test
    public void stepChartDrawsTheLast24HoursAsBarsInTheThemeColour() {
        // Colour 3 selects the theme whose lines are pure red; tests without a saved colour look
        // for pure green.
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putInt("color", 3).commit();
        int[][] rows = {{90000, 9999}, {3 * 3600, 100}, {2 * 3600, 400}, {3600, 250}};
        for (int[] row : rows) {
            db.execSQL("INSERT INTO Steps (timestamp, steps) VALUES (?, ?)", new Object[] {now - row[0], row[1]});
        }
        Activity activity = Robolectric.setupActivity(StepActivity.class);
        RecordingCanvas canvas = draw(activity);
        List<float[]> bars = canvas.lines(Color.rgb(255, 0, 0));
        // The 90000-second-old row is dropped, leaving three bars for 100, 400 and 250 steps.
        assertEquals(3, bars.size());
        float tallest = bars.get(1)[1] - bars.get(1)[3];
        // Bars scale linearly: 100 steps gives a quarter of the 400-step bar, and 250 gives
        // 250/400 of it.
        assertEquals(tallest / 4, bars.get(0)[1] - bars.get(0)[3], 0.01f);
        assertEquals(tallest * 250 / 400, bars.get(2)[1] - bars.get(2)[3], 0.01f);
        assertTrue(canvas.texts.containsAll(List.of("400", "200", "100", "Steps in 24 hours")));

        touch(activity, chart(activity).getHeight() / 2f);
        assertFalse(activity.isFinishing());
        // Unlike the pressure chart, this one closes on a touch 5 px from the top.
        touch(activity, 5);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stepChartScalesRecordsOfFewerThanTenSteps() {
        db.execSQL("INSERT INTO Steps (timestamp, steps) VALUES (?, 4), (?, 8)", new Object[] {now - 7200, now - 3600});
        Activity activity = Robolectric.setupActivity(StepActivity.class);
        RecordingCanvas canvas = draw(activity);
        List<float[]> bars = canvas.lines(Color.rgb(0, 255, 0));
        assertEquals(2, bars.size());
        float tallest = bars.get(1)[1] - bars.get(1)[3];
        // With a maximum of only 8 steps, the bars still fit inside the view and stay
        // proportional, and the labels become 8, 4 and 2.
        assertTrue(tallest > 0 && tallest < chart(activity).getHeight());
        assertEquals(tallest / 2, bars.get(0)[1] - bars.get(0)[3], 0.01f);
        assertTrue(canvas.texts.containsAll(List.of("8", "4", "2")));
    }

    @Test
    public void heartChartDrawsTheHistogramOfRatesAndTheirCount() {
        for (int rate : new int[] {60, 60, 60, 80, 150}) {
            db.execSQL("INSERT INTO Heartrate (heartrate) VALUES (?)", new Object[] {rate});
        }
        Activity activity = Robolectric.setupActivity(HeartActivity.class);
        RecordingCanvas canvas = draw(activity);
        List<float[]> bars = canvas.lines(Color.rgb(255, 100, 0));
        // One bar per rate from 55 upward, 85 in all, so a bar's index is the rate minus 55 and
        // only rates 55 to 139 have bars; the 150 reading has none but is still counted in the
        // total of 5.
        assertEquals(85, bars.size());
        float height60 = bars.get(60 - 55)[1] - bars.get(60 - 55)[3];
        // the busiest rate reaches 90/240 of the height
        assertEquals(chart(activity).getHeight() * 90 / 240, height60, 1f);
        // A rate seen once, next to a peak of three, draws a zero-length bar.
        assertEquals(0f, bars.get(80 - 55)[1] - bars.get(80 - 55)[3], 0f);
        assertTrue(canvas.texts.containsAll(List.of("3", "Number Of Values:  5")));

        touch(activity, 5);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void heartChartLabelsTheThirtyAndTenPercentLinesAboveFortyValues() {
        for (int i = 0; i < 50; i++) {
            db.execSQL("INSERT INTO Heartrate (heartrate) VALUES (60)");
        }
        RecordingCanvas canvas = draw(Robolectric.setupActivity(HeartActivity.class));
        // Fifty equal readings label the peak as 50 and the 30 % and 10 % lines as 15 and 5; 16
        // must not appear.
        assertTrue(canvas.texts.containsAll(List.of("50", "15", "5")));
        assertFalse(canvas.texts.contains("16"));
    }

    @Test
    public void heartChartOpensWithNoRates() {
        // With an empty table the chart still draws its count label and no bars.
        RecordingCanvas canvas = draw(Robolectric.setupActivity(HeartActivity.class));
        assertTrue(canvas.texts.contains("Number Of Values:  0"));
        assertEquals(0, canvas.lines(Color.rgb(255, 100, 0)).size());
    }
}
