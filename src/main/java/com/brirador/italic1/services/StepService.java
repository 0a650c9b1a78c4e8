/*
 * Writes a row to the Steps table on every step-counter event, holding the raw counter and the
 * steps taken since the previous event. It also keeps a per-day baseline in the "main"
 * preferences. onCreate asks to stop when the "screen_on" flag is set or the device has no step
 * counter, then registers the listener, and onDestroy removes it. onSensorChanged computes the
 * delta against the stored "step1" value and inserts a row tagged with hour, day of year, epoch
 * seconds and a yyyyMMdd date. When the stored "lastday" is not yesterday, it then refreshes
 * "laststeps" and "lastday".
 */
package com.brirador.italic1.services;

import android.annotation.SuppressLint;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;

public class StepService extends Service implements SensorEventListener {

    String TAG = "StepService";

    private Sensor stepsensor;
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
        // Считываем значения данных из настроек
        SharedPreferences prefs = this.getSharedPreferences(
                "main", Context.MODE_PRIVATE);

        // stopSelf only asks the system to stop. The rest of onCreate still runs in this call, and
        // onDestroy removes the listener that it registers.
        if (prefs.getBoolean("screen_on", false))
        {
            Log.d(TAG, "--------->>>>> screen on, nothing to do");
            stopSelf();
        }
        else
        {
            Log.d(TAG, "--------->>>>> screen off, continue");
        }


        db = databaseHelper.getReadableDatabase();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        stepsensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        if(stepsensor == null)
        {
            Log.d(TAG, "--------->>>>> stepsensor == null, close");
            stopSelf();
        }


        sensorManager.registerListener(this, stepsensor, SensorManager.SENSOR_DELAY_UI);
        flagS = true;


    }

    @Override
    public void onDestroy() {
        // Unregistering by listener alone removes it from every sensor it was registered for.
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        int ts = Math.toIntExact(Instant.now().getEpochSecond());
        Calendar calendar = Calendar.getInstance();
        // The day of year (1 to 366) is kept as a float so it compares with the float "lastday"
        // preference; in SQL it is written as text such as 45.0.
        float Day = calendar.get(Calendar.DAY_OF_YEAR);
        int Hour = Math.round(calendar.get(Calendar.HOUR_OF_DAY));

        db = databaseHelper.getReadableDatabase();

        SharedPreferences.Editor editor;
        SharedPreferences prefs ;

        // Считываем значения данных из настроек
        prefs = getSharedPreferences("main", Context.MODE_PRIVATE);


        if ((stepsensor != null) && event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            editor = prefs.edit();

            // "step1" holds the previous raw counter, or 0 if none was stored yet.
            float lastStepCounter = prefs.getFloat("step1", 0f);
            float lastday = prefs.getFloat("lastday", -1f);
            int laststeps = prefs.getInt("laststeps", -1);

            float stepCounter = event.values[0];
            // The step counter reports a running total, so the delta is the difference of two
            // totals. Example: stored 5000 and event 5030 give 30.
            int stepdelta = (int) stepCounter - (int) lastStepCounter;
            // With no stored counter, lastStepCounter is 0 and the delta equals the whole total.
            // Example: first event 5030 gives 5030 == 5030, which is stored as 0, so the steps
            // from before the first reading are not counted as new.
            if(stepdelta == stepCounter) {
                stepdelta = 0;
            }

            editor.putFloat("step1", stepCounter);
            editor.apply();

            int roundedStepCounter = Math.round(stepCounter);

            Hour = Math.round(calendar.get(Calendar.HOUR_OF_DAY));
            int timestamp = Math.toIntExact(Instant.now().getEpochSecond());
            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            // The date becomes an eight-digit integer in yyyyMMdd order.
            int date = Integer.parseInt(dateFormat.format(new Date()));

            Log.d(TAG, "------------->>>>>>>>>> Step EVENT = " + stepCounter);
            Log.d(TAG, "------------->>>>>>>>>> stepdelta = " + stepdelta);

            db = databaseHelper.getReadableDatabase();
            // fullsteps takes the rounded running total and steps takes the delta; the later
            // per-day sum in support.stepCompress adds up the steps column.
            String sql = "INSERT INTO Steps (hours, days, timestamp, date, fullsteps, steps) VALUES (" +
                    Hour + "," + Day + "," + timestamp + "," + date + "," + roundedStepCounter + "," + stepdelta + ");";

            db.execSQL(sql);



            // flagS is true after onCreate; it is cleared only when the stored lastday is not
            // yesterday, so that the baseline gets refreshed below.
            if(lastday == Day - 1) {
                // если прошлые показания были вчера то не делать ничего
            } else {
                flagS = false;
            }
            if(!flagS) {

                lastday = prefs.getFloat("lastday", -3f);
                laststeps = prefs.getInt("laststeps", -2);



                // Example: the first event on day 45, with "lastday" still missing, lands in the
                // else branch and stores laststeps = counter and lastday = 44. Later events that
                // day see 44 == 45 - 1 and skip this block. On day 46, 44 is no longer 46 - 1, so
                // the baseline is written again with lastday = 45.
                if (laststeps > 0 && lastday == Day - 1) {
                    // если есть прошлые показания и это вчера
                    flagS = true;
                } else {
                    // записываем настоящие показания
                    editor = prefs.edit();
                    editor.putInt("laststeps", roundedStepCounter);
                    editor.putFloat("lastday", Day - 1);
                    editor.apply();
                    flagS = true;
                    laststeps = roundedStepCounter;
                }
            }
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
