/*
 * Robolectric tests for the watch face engine, run through WatchHost. They cover what the face
 * draws in each mode and colour, which readings it stores, which taps open which screens, and how
 * it schedules and cancels the periodic measuring work. setUp gives each test its own WorkManager,
 * registers pressure, step, heart-rate and light sensors, and fixes the battery at 50 %. Frames
 * are checked by recorded texts and arc colours and by pixel colours at fixed points, and
 * reflection sets the engine's frame calendar for time-dependent paths.
 */
package com.brirador.italic1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.watchface.CanvasWatchFaceService;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.brirador.italic1.database.DatabaseHelper;
import com.brirador.italic1.graphs.HeartActivity;
import com.brirador.italic1.graphs.PressureActivity;
import com.brirador.italic1.graphs.StepActivity;
import com.brirador.italic1.menus.MainMenuActivity;
import com.brirador.italic1.services.MeasureService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {
    /**
     * Colour of the interactive-mode background, read at pixel (2, 2).
     */
    private static final int BACKGROUND = Color.rgb(35, 40, 44);
    /**
     * Arc colour of each of the five themes, indexed by the "color" preference from 0 to 4.
     */
    private static final int[] THEMES = {Color.rgb(125, 204, 39), Color.rgb(31, 88, 163),
            Color.rgb(220, 131, 21), Color.rgb(163, 31, 31), Color.rgb(173, 173, 173)};
    /**
     * Mask colour at pixel (227, 11) for each theme; only theme 4 differs from its arc colour.
     */
    private static final int[] MASKS = {Color.rgb(125, 204, 39), Color.rgb(31, 88, 163),
            Color.rgb(220, 131, 21), Color.rgb(163, 31, 31), Color.rgb(235, 235, 235)};

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("main", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // A new process: a WorkManager of its own, as androidx.startup's provider makes at start.
        Configuration configuration = new Configuration.Builder().build();
        // The schedule test later finds Measure_Work through WorkManager.getInstance, which
        // returns this delegate.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        WatchHost.addSensors(Sensor.TYPE_PRESSURE, Sensor.TYPE_STEP_COUNTER,
                Sensor.TYPE_HEART_RATE, Sensor.TYPE_LIGHT);
        // A fixed 50 % capacity keeps the battery display the same in every frame.
        shadowOf(app.getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
    }

    private WatchHost showWithData() {
        WatchHost host = new WatchHost();
        // Slots 0, 1 and 2 are the left, right and bottom complications, and each text proves its
        // slot was drawn.
        host.engine.onComplicationDataUpdate(0, new ComplicationData(ComplicationData.TYPE_SHORT_TEXT, "L7", null));
        host.engine.onComplicationDataUpdate(1, new ComplicationData(ComplicationData.TYPE_SHORT_TEXT, "R8", null));
        host.engine.onComplicationDataUpdate(2, new ComplicationData(ComplicationData.TYPE_SHORT_TEXT, "B9", null));
        // A pressure event before drawing supplies the 1013 hPa or 760 mm readout.
        WatchHost.sendSensorEvent(Sensor.TYPE_PRESSURE, 1013.25f);
        return host.draw();
    }

    private static void assertDateShown(List<String> texts, String pattern, Locale locale) {
        String date = new SimpleDateFormat(pattern).format(new Date());
        String weekday = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, locale);
        // Passes if either the formatted date or the full weekday name was drawn, and the failure
        // message lists every drawn text.
        assertTrue(texts.toString(), texts.contains(date) || texts.contains(weekday));
    }

    /** Sets the time of the last frame, which onTimeTick and the night-mode tap read. */
    private static void setFrameTime(WatchHost host, int hour, int minute, int second) throws Exception {
        // mCalendar is private to the engine, so it is reached by reflection; if the field is
        // renamed, the lookup fails with NoSuchFieldException.
        Field field = host.engine.getClass().getDeclaredField("mCalendar");
        field.setAccessible(true);
        Calendar calendar = (Calendar) field.get(host.engine);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
    }

    private int count(String sql) {
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            // Reads the first column of the first row, so it serves both COUNT(*) and single-value
            // queries such as the compacted step total.
            return cursor.getInt(0);
        }
    }

    @Test
    public void drawsTheDial() {
        WatchHost host = showWithData();
        assertTrue(host.texts.containsAll(List.of("12", "3", "6", "9", "L7", "R8", "B9", "Battery")));
        assertTrue(host.texts.containsAll(List.of("1013", "Pressure hPa")));
        assertDateShown(host.texts, "MM-dd-yy", Locale.US);
        // (2, 2) is a corner pixel outside the dial art, and (227, 11) sits on the mask near the
        // top edge.
        assertEquals(BACKGROUND, host.frame.getPixel(2, 2));
        assertEquals(MASKS[0], host.frame.getPixel(227, 11));
        assertTrue(host.arcs.contains(THEMES[0]));
    }

    @Test
    @Config(qualifiers = "+ru-rRU")
    public void showsPressureInMillimetresAndTheDayFirstForRussian() {
        WatchHost host = showWithData();
        assertTrue(host.texts.containsAll(List.of("760", "Pressure mm")));
        assertDateShown(host.texts, "dd.MM.yy", new Locale("ru", "RU"));
    }

    @Test
    public void ambientModeDimsTheMaskAndLeavesOutComplicationsAndNightModeDimsMore() throws Exception {
        WatchHost host = showWithData();
        host.engine.onAmbientModeChanged(true);
        host.draw();
        assertEquals(Color.BLACK, host.frame.getPixel(2, 2));
        assertFalse(host.texts.contains("L7"));
        assertFalse(host.texts.contains("12"));
        int dimmed = Color.green(host.frame.getPixel(227, 11));
        // Ambient mode blacks out the background, drops the numerals and complications, and dims
        // the mask's green channel from 204 to between 80 and 120.
        assertTrue(dimmed > 80 && dimmed < 120);

        setFrameTime(host, 22, 0, 30);
        // A tap at (40, 227) on the left edge toggles night mode; at 22:00 it sets nightmode to 8.
        host.engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 40, 227, 0);
        assertEquals(8, host.service.nightmode);
        WatchHost.sendSensorEvent(Sensor.TYPE_LIGHT, 0f);
        // With night mode on and the light sensor at 0, the mask's green falls below 20.
        host.draw().draw();
        assertTrue(Color.green(host.frame.getPixel(227, 11)) < 20);

        setFrameTime(host, 23, 0, 30);
        host.engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 40, 227, 0);
        // At 23:00 the same tap turns night mode back off.
        assertEquals(0, host.service.nightmode);
    }

    @Test
    public void nightModeTapDoesNothingByDay() throws Exception {
        WatchHost host = new WatchHost();
        setFrameTime(host, 12, 0, 30);
        // At noon the tap is ignored and nightmode stays 0.
        host.engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 40, 227, 0);
        assertEquals(0, host.service.nightmode);
    }

    @Test
    public void colourPreferenceSwitchesMaskAndBatteryWhenVisible() {
        WatchHost host = new WatchHost();
        for (int color = 0; color < 5; color++) {
            prefs.edit().putInt("color", color).commit();
            // Each colour change is applied through onVisibilityChanged before the frame is drawn.
            host.engine.onVisibilityChanged(true);
            host.draw();
            assertEquals(MASKS[color], host.frame.getPixel(227, 11));
            assertTrue(host.arcs.contains(THEMES[color]));
        }
    }

    @Test
    @Config(qualifiers = "w454dp-h520dp-notround-mdpi")
    public void squareScreenUsesTheSquareArt() {
        // The non-round 454x520 configuration switches to square art: the mask covers the corner
        // pixel and the 6 numeral is not drawn.
        prefs.edit().putInt("color", 1).commit();
        WatchHost host = new WatchHost().draw();
        assertEquals(MASKS[1], host.frame.getPixel(2, 2));
        assertFalse(host.texts.contains("6"));
    }

    @Test
    public void storesPressureAtMostOnceInTenMinutes() {
        WatchHost host = new WatchHost();
        WatchHost.sendSensorEvent(Sensor.TYPE_PRESSURE, 1013.25f);
        // Leaving ambient mode between two events still does not let the second reading, 990 hPa,
        // be stored; only the first 760 mm row exists.
        host.engine.onAmbientModeChanged(false);
        WatchHost.sendSensorEvent(Sensor.TYPE_PRESSURE, 990f);
        assertEquals(1, count("SELECT COUNT(*) FROM Pressure WHERE pressure = 760 AND pressurehpa > 1013"));
        assertEquals(1, count("SELECT COUNT(*) FROM Pressure"));
    }

    @Test
    public void withBodySensorsStoresStepsAndShowsStepsAndHeartRate() {
        prefs.edit().putInt("body", 1).commit();
        // Both body sensor and activity recognition permissions are granted here, so no permission
        // screen is started.
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.ACTIVITY_RECOGNITION);
        WatchHost host = new WatchHost();
        WatchHost.sendSensorEvent(Sensor.TYPE_STEP_COUNTER, 5000f);
        WatchHost.sendSensorEvent(Sensor.TYPE_STEP_COUNTER, 5120f);
        WatchHost.sendSensorEvent(Sensor.TYPE_HEART_RATE, 72f);
        host.draw();
        // Each step event stores a row with the raw counter and its delta from the first reading
        // of 5000.
        assertEquals(1, count("SELECT COUNT(*) FROM Steps WHERE fullsteps = 5000 AND steps = 0"));
        assertEquals(1, count("SELECT COUNT(*) FROM Steps WHERE fullsteps = 5120 AND steps = 120"));
        assertTrue(host.texts.toString(), host.texts.containsAll(List.of("120", "Steps", "72", "Heart rate")));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storesReadingsThatArriveBeforeTheFaceIsFirstVisible() {
        // Creates the engine without WatchHost, so there is no visibility change or draw, and
        // readings still have to be stored.
        CanvasWatchFaceService.Engine engine = Robolectric.setupService(MyWatchFace.class).onCreateEngine();
        engine.onCreate(null);
        WatchHost.sendSensorEvent(Sensor.TYPE_PRESSURE, 1013.25f);
        WatchHost.sendSensorEvent(Sensor.TYPE_STEP_COUNTER, 5000f);
        assertEquals(1, count("SELECT COUNT(*) FROM Pressure"));
        assertEquals(1, count("SELECT COUNT(*) FROM Steps"));
    }

    @Test
    public void heartRateIsMeasuredAgainAfterTheStepCounterRestarts() {
        prefs.edit().putInt("body", 1).commit();
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.ACTIVITY_RECOGNITION);
        WatchHost host = new WatchHost();
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        Sensor heart = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
        SensorEventListener engine = (SensorEventListener) host.engine;
        WatchHost.sendSensorEvent(Sensor.TYPE_STEP_COUNTER, 5000f);
        // A counter drop from 5000 to 100 looks like a step counter restart; after the next tick
        // the heart sensor listener is gone until the face becomes visible again.
        WatchHost.sendSensorEvent(Sensor.TYPE_STEP_COUNTER, 100f);
        host.engine.onTimeTick();
        assertFalse(shadowOf(sensorManager).hasListener(engine, heart));
        host.engine.onVisibilityChanged(true);
        assertTrue(shadowOf(sensorManager).hasListener(engine, heart));
    }

    @Test
    public void timeTickOnTheHourCompactsTheLastHoursSteps() throws Exception {
        WatchHost host = new WatchHost();
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        int hour = hourAgo.get(Calendar.HOUR_OF_DAY);
        String date = new SimpleDateFormat("yyyyMMdd").format(hourAgo.getTime());
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        for (int steps : new int[] {10, 20, 30}) {
            db.execSQL("INSERT INTO Steps (hours, date, steps) VALUES (?, ?, ?)", new Object[] {hour, date, steps});
        }
        // A row for the hour before the compacted one has to survive, which shows that only the
        // last hour's rows are summed.
        db.execSQL("INSERT INTO Steps (hours, date, steps) VALUES (?, ?, 5)", new Object[] {(hour + 23) % 24, date});
        // 10:00:30 puts the tick on the hour, which triggers compaction; the compacted hour still
        // comes from the real clock.
        setFrameTime(host, 10, 0, 30);
        host.engine.onTimeTick();
        assertEquals(1, count("SELECT COUNT(*) FROM Steps WHERE hours = " + hour + " AND date = " + date));
        // The three rows of 10, 20 and 30 steps collapse into one row of 60.
        assertEquals(60, count("SELECT steps FROM Steps WHERE hours = " + hour + " AND date = " + date));
        assertEquals(1, count("SELECT COUNT(*) FROM Steps WHERE steps = 5"));
    }

    @Test
    public void timeTickAtMidnightResetsTheDaysStepBaseline() throws Exception {
        WatchHost host = new WatchHost();
        WatchHost.sendSensorEvent(Sensor.TYPE_STEP_COUNTER, 5000f);
        WatchHost.sendSensorEvent(Sensor.TYPE_STEP_COUNTER, 5200f);
        assertEquals(5000, prefs.getInt("laststeps", -1));
        // At 00:00:00 the tick moves the day's baseline from 5000 to the latest counter value,
        // 5200.
        setFrameTime(host, 0, 0, 0);
        host.engine.onTimeTick();
        assertEquals(5200, prefs.getInt("laststeps", -1));
    }

    @Test
    public void tapsOnTheDialOpenMenuAndCharts() {
        prefs.edit().putInt("body", 1).commit();
        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.ACTIVITY_RECOGNITION);
        WatchHost host = new WatchHost();
        // The centre opens the main menu, the lower right opens the pressure chart and the lower
        // left opens the steps chart.
        host.engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 227, 227, 0);
        assertEquals(MainMenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        host.engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 309, 299, 0);
        assertEquals(PressureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        host.engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 139, 340, 0);
        assertEquals(StepActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void complicationTapFiresItsActionOrAsksForPermission() {
        WatchHost host = new WatchHost();
        PendingIntent action = PendingIntent.getActivity(app, 0, new Intent(app, HeartActivity.class), PendingIntent.FLAG_IMMUTABLE);
        host.engine.onComplicationDataUpdate(0, new ComplicationData(ComplicationData.TYPE_SHORT_TEXT, "L7", action));
        host.engine.onComplicationDataUpdate(1, new ComplicationData(ComplicationData.TYPE_NO_PERMISSION, null, null));
        // A tap on slot 0 fires its PendingIntent, while slot 1, holding TYPE_NO_PERMISSION data,
        // starts ComplicationHelperActivity with the permission-only request action.
        host.engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 139, 152, 0);
        assertEquals(HeartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        host.engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, 309, 152, 0);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(ComplicationHelperActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("android.support.wearable.complications.ACTION_PERMISSION_REQUEST_ONLY", request.getAction());
    }

    @Test
    public void bottomComplicationIsHiddenWhileBodySensorsAreOn() {
        WatchHost host = showWithData();
        assertTrue(host.texts.contains("B9"));
        // Turning body sensors on hides the bottom slot after the next visibility change, while
        // left and right still draw.
        prefs.edit().putInt("body", 1).commit();
        host.engine.onVisibilityChanged(true);
        host.draw();
        assertTrue(host.texts.containsAll(List.of("L7", "R8")));
        assertFalse(host.texts.contains("B9"));
    }

    @Test
    public void schedulesMeasureWorkThatStartsMeasureServiceAndCancelsItOnDestroy() throws Exception {
        WatchHost host = new WatchHost();
        WorkManager workManager = WorkManager.getInstance(app);
        // Creating the host's engine enqueues the unique work Measure_Work, tagged with Worker1's
        // class name.
        WorkInfo work = workManager.getWorkInfosForUniqueWork("Measure_Work").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        assertTrue(work.getTags().contains("com.brirador.italic1.workers.Worker1"));

        // The host's scheduler: the work's time has come.
        WorkManagerImpl.getInstance(app).startWork(work.getId().toString());
        Intent started = null;
        // Polls up to 100 times at 50 ms, about five seconds, because the worker runs on a
        // background executor and its service start arrives later.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            host.idle();
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        assertEquals(MeasureService.class.getName(), started.getComponent().getClassName());

        // Destroying the engine cancels the work, which leaves it in a finished state.
        host.engine.onDestroy();
        assertTrue(workManager.getWorkInfosForUniqueWork("Measure_Work").get().get(0).getState().isFinished());
    }

    @Test
    public void asksForBodySensorsWhenBodyIsOnAndNotGranted() {
        prefs.edit().putInt("body", 1).commit();
        new WatchHost();
        // ACTIVITY_RECOGNITION is requested first and BODY_SENSORS second, each intent carrying
        // one permission in KEY_PERMISSIONS.
        Intent activityRecognition = shadowOf(app).getNextStartedActivity();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, activityRecognition.getStringExtra("KEY_PERMISSIONS"));
        assertEquals(PermissionRequestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Manifest.permission.BODY_SENSORS, intent.getStringExtra("KEY_PERMISSIONS"));
        // Launching the activity with that intent has to request exactly BODY_SENSORS.
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class, intent).setup().get();
        assertEquals(List.of(Manifest.permission.BODY_SENSORS),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
