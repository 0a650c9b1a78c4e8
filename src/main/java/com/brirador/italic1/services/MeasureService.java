/*
 * Takes one barometer reading each time the service starts and converts it from millibars to mmHg.
 * It stores the reading in the Pressure table at most once every 240 seconds, then stops itself.
 * onCreate opens the database and registers for pressure events. The first pressure event
 * unregisters the listener and raises close1, and that makes onSensorChanged call stopSelf. The
 * time of the last saved row is kept as the "PressureStamp" int in the "main" preferences, so the
 * 240-second gap holds across separate starts.
 */
package com.brirador.italic1.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.util.Log;

import com.brirador.italic1.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;

public class MeasureService extends Service implements SensorEventListener {

    String TAG = "MeasureService";

    private Sensor heartratesensor;
    private Sensor pressureSensor;
    private SensorManager sensorManager;


    Cursor userCursor;

    Boolean flagH = false;
    Boolean flagP = false;
    Boolean flagS = false;

    int HEART_SAMPLE = 6000;


    // переменная для работы с БД
    SQLiteDatabase db;

    int close1 = 0;

    DatabaseHelper databaseHelper = new DatabaseHelper(this);

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "--------->>>>> onCreate");

        db = databaseHelper.getReadableDatabase();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        close1 = 0;

        flagP = true;
        // With no pressure sensor nothing gets registered, so no event arrives and nothing here
        // calls stopSelf.
        sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_UI);
        flagS = true;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Math.toIntExact throws ArithmeticException once epoch seconds no longer fit in an int.
        int ts = Math.toIntExact(Instant.now().getEpochSecond());

        db = databaseHelper.getReadableDatabase();

        SharedPreferences.Editor editor;
        SharedPreferences prefs ;

        // Считываем значения данных из настроек
        prefs = getSharedPreferences("main", Context.MODE_PRIVATE);


        if (pressureSensor != null && event.sensor.getType() == Sensor.TYPE_PRESSURE && flagP) {
            float pressureInMillibars = event.values[0];

            // Example: 1013.25 mbar times 0.7501 is about 760.04, which is stored rounded as 760;
            // the raw millibar value is kept too.
            float pressureInMMHG = 0.7501f * pressureInMillibars;

            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // The default of -2 makes a missing stamp pass the check below, because -2 + 240 is
            // far below any current epoch second.
            int lastPressureStamp = prefs.getInt("PressureStamp", -2);
            Log.d(TAG, "---->> HPRESSURE Event---- " + pressureInMMHG + " laststamp = " + lastPressureStamp);

            // Example: with a stored stamp of 1000, an event at 1239 is not written and one at
            // 1240 is.
            if(lastPressureStamp + 240 <= ts)
            {
                String sql = "INSERT INTO Pressure (pressurehpa, timestamp, date, pressure) VALUES (" +pressureInMillibars+ ","  +  ts + ", '" + timeStamp + "'," + Math.round(pressureInMMHG) + ")";
                db.execSQL(sql);
                editor = prefs.edit();
                editor.putInt("PressureStamp", ts);
                editor.apply();
                Log.d(TAG, "--------->>>>> HPRESSURE->DB " + pressureInMMHG + " timestamp = " + ts);
            }

            db.close();

            // The listener is removed after the first pressure event whether or not a row was
            // written, so each start yields one sample.
            sensorManager.unregisterListener(this, pressureSensor);
            close1 = close1 + 1;
        }
        if (close1 > 0) {
            Log.d(TAG, "---->> stopSelf, close1 = " + close1);
            stopSelf();
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
