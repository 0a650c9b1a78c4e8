/*
 * Robolectric tests for the two sensor services, driven through WatchHost's sensor helpers, with
 * results read back from the SQLite tables and the "main" shared preferences. MeasureService has
 * to store one pressure reading and stop. StepService has to record step deltas and keep running,
 * unless there is no step sensor or the screen is on.
 */
package com.brirador.italic1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.brirador.italic1.database.DatabaseHelper;
import com.brirador.italic1.services.MeasureService;
import com.brirador.italic1.services.StepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("main", Context.MODE_PRIVATE);

    /**
     * Opens a new readable helper for each query and moves to the first row, so callers can read
     * row 0 without a move.
     */
    private Cursor query(String sql) {
        Cursor cursor = new DatabaseHelper(app).getReadableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void measureServiceStoresOnePressureReadingAndStops() {
        WatchHost.addSensors(Sensor.TYPE_PRESSURE);
        MeasureService service = Robolectric.buildService(MeasureService.class).create().get();
        WatchHost.sendSensorEvent(Sensor.TYPE_PRESSURE, 1013.25f);
        assertTrue(shadowOf(service).isStoppedBySelf());
        Cursor row = query("SELECT pressurehpa, pressure, date, timestamp FROM Pressure");
        assertEquals(1, row.getCount());
        assertEquals(1013.25, row.getDouble(0), 0.001);
        // 1013.25 hPa is stored as 760 whole mm, the standard atmosphere.
        assertEquals(760, row.getInt(1));
        assertTrue(row.getString(2).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The timestamp column has to equal the PressureStamp preference.
        assertEquals(prefs.getInt("PressureStamp", -1), row.getInt(3));

        // A second service instance that receives 990 hPa soon after adds no row, so the table
        // keeps only the first reading.
        Robolectric.buildService(MeasureService.class).create();
        WatchHost.sendSensorEvent(Sensor.TYPE_PRESSURE, 990f);
        assertEquals(1, query("SELECT * FROM Pressure").getCount());
    }

    @Test
    public void stepServiceStoresEachEventsDeltaAndKeepsTheDaysBaseline() {
        WatchHost.addSensors(Sensor.TYPE_STEP_COUNTER);
        StepService service = Robolectric.buildService(StepService.class).create().get();
        WatchHost.sendSensorEvent(Sensor.TYPE_STEP_COUNTER, 5000f);
        WatchHost.sendSensorEvent(Sensor.TYPE_STEP_COUNTER, 5120f);
        Cursor rows = query("SELECT fullsteps, steps FROM Steps ORDER BY _id");
        assertEquals(2, rows.getCount());
        assertEquals(5000, rows.getInt(0));
        // The first event sets the baseline: fullsteps keeps the raw counter 5000 and steps is 0,
        // then 5120 stores a delta of 120.
        assertEquals(0, rows.getInt(1));
        rows.moveToNext();
        assertEquals(120, rows.getInt(1));
        assertEquals(5000, prefs.getInt("laststeps", -1));
        // lastday holds the zero-based day of the year, one less than Calendar's DAY_OF_YEAR.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1, prefs.getFloat("lastday", -1f), 0f);
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stepServiceStopsWhenTheScreenIsOnOrThereIsNoStepSensor() {
        // With no step sensor registered, the service stops at once.
        assertTrue(shadowOf(Robolectric.buildService(StepService.class).create().get()).isStoppedBySelf());
        WatchHost.addSensors(Sensor.TYPE_STEP_COUNTER);
        prefs.edit().putBoolean("screen_on", true).commit();
        ServiceController<StepService> controller = Robolectric.buildService(StepService.class).create();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        // Destroying the service has to leave no listener registered with the SensorManager.
        assertFalse(shadowOf(app.getSystemService(SensorManager.class)).hasListener(controller.get()));
    }
}
