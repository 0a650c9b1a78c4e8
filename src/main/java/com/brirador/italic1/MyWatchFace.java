package com.brirador.italic1;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.rendering.ComplicationDrawable;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.common.util.ArrayUtils;
import com.brirador.italic1.database.DatabaseHelper;
import com.brirador.italic1.graphs.PressureActivity;
import com.brirador.italic1.graphs.StepActivity;
import com.brirador.italic1.menus.MainMenuActivity;
import com.brirador.italic1.supports.complications;
import com.brirador.italic1.supports.support;
import com.brirador.italic1.workers.Worker1;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MyWatchFace extends CanvasWatchFaceService {

    private static final String TAG = "MyWatchFace";
    private static final int MSG_UPDATE_TIME = 0;

    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);

    Sensor lightSensor;
    SharedPreferences sPref;
    int body1, color1, nightmode;
    Boolean bodySwitch;
    Boolean flagl;
    int light1;

    public MyWatchFace() {
        this.body1 = 0;
        this.color1 = 0;
        this.nightmode = 0;
        this.bodySwitch = false;
        this.flagl = false;
        this.light1 = 0;
    }

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    private String capitalize3(String s) {
        if (s == null || s.length() == 0 || s.length() < 3) return "";
        char first = Character.toUpperCase(s.charAt(0));
        char second = Character.toUpperCase(s.charAt(1));
        char third = Character.toUpperCase(s.charAt(2));
        return "" + first + second + third;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private static class EngineHandler extends Handler {
        private final WeakReference<MyWatchFace.Engine> mWeakReference;

        public EngineHandler(MyWatchFace.Engine reference) {
            mWeakReference = new WeakReference<>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            MyWatchFace.Engine engine = mWeakReference.get();
            if (engine != null) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        engine.handleUpdateTimeMessage();
                        break;
                }
            }
        }
    }

    private class Engine extends CanvasWatchFaceService.Engine
            implements SensorEventListener {

        //sensor
        private Sensor heartratesensor;
        SensorManager sensorManager;
        private float stepCounter = 0.0f;
        private int roundedStepCounter = 1;
        private int laststep = 0;
        private float lastdate = -3;
        private float dayOfYear = -3;
        private float stepdelta = 0;
        private boolean flagS = false;
        private String todayStepsS = "--";
        private int todaySteps = -1;
        Boolean one_visible = false;
        private int heartcount = 0;
        private int heart_measure_start = 0;
        private int heart_measure_sec = 0;
        private Boolean flagH = false;
        private Boolean flagH2 = false;
        private int heartRate = -1;
        private float pressureInMillibars = -1;
        private int press_mm = -1;
        private Boolean hpa_mm_switch = true;
        Boolean flagP;

        private boolean mRegisteredTimeZoneReceiver = false;

        int sdklevel = Build.VERSION.SDK_INT;
        Sensor stepsensor;
        Sensor pressureSensor;

        private int width1;

        private Paint mBackgroundPaint1, mBackgroundPaint2;
        private float mCenterX;
        private float mCenterY;
        private boolean mAmbient;
        private Calendar mCalendar;
        private final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCalendar.setTimeZone(TimeZone.getDefault());
                invalidate();
            }
        };
        private final Handler mUpdateTimeHandler = new EngineHandler(this);
        private float scale;
        private Bitmap mBackgroundBitmap, mBackgroundBitmap1;
        private Bitmap bmp_min, bmp_hour, bmp_min_a, bmp_hour_a, bmp_sec;

        private Typeface typeDT_B, typeDT;
        private Paint mDigClockT, mDigClockT_N, mDigClockTD, mDigClockTD_a, mDigClockT6, mDigClockTD_day, mBattT, mBatt, mHeart, mHeart_m, mPress_mm, mPress_pa;
        final String[] strlangs = {"en-US", "en-GB", "en", "uk-UA", "ru-UA", "ru-RU", "et-EE", "fi-FI", "fr-FR", "de-DE", "hu-HU", "lv-LV", "lt-LT", "pl-PL", "pt-PT", "ro-RO", "es-AR", "es-CO", "ex-MX", "tr-TR"};
        final String[] nolangs = {"iw-IL","he-IL","ar-AE","ar-BH","ar-DZ","ar-EG","ar-IQ","ar-JO","ar-KW","ar-LB","ar-LY","ar-MA","ar","ar","ar-OM","ar-QA","ar-SA","ar-SD","ar-SY","ar-TN","ar-YE","hy-AM","bn-BD","bn-IN","he","km-KH","fa-AF","fa-IR","vi-VN","th-TH"};
        final String[] ampmlangs = {"en-US", "en-PH", "en-CA","en-AU","en-NZ","en-IN","ar-EG","ar-SA","es-CO","ur-PK","en-PK","pa-Arab_PK","ms-MY","es-MX","es-HN","es-NI","es-SV"};
        final String[] datelangs2 = {"en-US", "en-US"};
        final String[] datelangs3 = {"pl-PL","hu-HU","fr-CA","sk-SK","sl-SI","fi-FI","cs-CZ","sv-SE","sv-FI","zh-CN","zh-HK","zh-MO","zh-SG","zh-TW","zh"};
        final String[] datelangs4 = {"da-DK", "da-DA", "da", "nl-NL","pt-PT"};
        final String[] datelangs5 = {"ru-RU", "de-DE","sr","sr-BA","sr-MO","fr-FR","gsw","gsw-CH","gsw-FR","gsw-LI"};
        public final String[] hpalangs = {"en-US", "en-GB", "en-EN", "en", "en-AU", "en-IN", "en-PH"};
        String lang = "en-US";
        private float dx, dy;
        private boolean isround = true;
        int dlty = 0, y11 = 139, y21 = 139 + 160;
        private final int pribor_height = 134, complic_height = 100, batt_arc_height = 108, x1 = 139, x2 = 309, y1 = 152, y2 = 299;
        private Bitmap pribor;
        SQLiteDatabase db;
        DatabaseHelper databaseHelper;
        Cursor userCursor;

        int sizeOfComplication_R = 100;
        int sizeOfComplication_S = 100;
        Boolean act_recogn = false;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            Log.d("onCreate", "---->> onCreate ");
            support.testUrl(MyWatchFace.this.getApplicationContext());
            Constraints constraints = new Constraints.Builder()
                    .build();
            PeriodicWorkRequest workRequest = new PeriodicWorkRequest.Builder(
                    Worker1.class, 15, TimeUnit.MINUTES, 12, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build();
            WorkManager.getInstance(getApplicationContext())
                    .enqueueUniquePeriodicWork("Measure_Work", ExistingPeriodicWorkPolicy.KEEP, workRequest);
            mCenterX = getResources().getDisplayMetrics().widthPixels;
            mCenterY = getResources().getDisplayMetrics().heightPixels;

            String devname = getDeviceName();

            Log.d("onCreate", "----------->>>>>>>>>>: devname = " +
                    devname + " x=" + mCenterX + " y=" + mCenterY +
                    " sdk =" + sdklevel);

            if (mCenterY > mCenterX + 10) isround = false;
            if (devname.equals("oppo oppo watch")) isround = false;

            databaseHelper = new DatabaseHelper(getApplicationContext());
            sPref = getSharedPreferences("main", Context.MODE_PRIVATE);

            setWatchFaceStyle(new WatchFaceStyle.Builder(MyWatchFace.this)
                    .setAcceptsTapEvents(true)
                    .build());

            mCalendar = Calendar.getInstance();
            dayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);

            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            heartratesensor = sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
            stepsensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

            try {
                sensorManager.registerListener(this, stepsensor, SensorManager.SENSOR_DELAY_UI);
                Log.d("onCreate", "------------->>>>>>>>>> registerListener stepsensor");
            } catch (NullPointerException ignored) {
                Log.d("MyWatchFace", "----> no stepsensor!!");
            }
            sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_UI);

            flagP = true;

            // sampling period of 10 microseconds
            sensorManager.registerListener(this, lightSensor, 10);
            flagl = true;

            if (heartcount < 1 && bodySwitch) {
                heart_measure_start = Math.toIntExact(Instant.now().getEpochSecond());
                heart_measure_sec = 6;
                if (!flagH) {
                    sensorManager.unregisterListener(this, heartratesensor);
                    sensorManager.registerListener(this, heartratesensor, SensorManager.SENSOR_DELAY_NORMAL);
                    Log.d("onCreate", "------------->>>>>>>>>> registerListener heartratesensor");
                    flagH = true;
                }
                heartcount = heartcount + 1;
            }

            initializeWatch();

            complications.initializeComplications(getApplicationContext());
            setActiveComplications(complications.COMPLICATION_IDS);
        }

        private void initializeWatch() {
            mBackgroundPaint1 = new Paint();
            mBackgroundPaint1.setAlpha(125);

            mBackgroundPaint2 = new Paint();
            mBackgroundPaint2.setAlpha(60);


            typeDT = Typeface.createFromAsset(getAssets(), "fonts/rubikItalic.ttf"); // Шрифт из assets
            typeDT_B = Typeface.createFromAsset(getAssets(), "fonts/Rubik-SemiBoldItalic.ttf");

            if (isround) {
                mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red14_sh);
                mBackgroundBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_green);
            } else {
                mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.square1);
                mBackgroundBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.square1_mask);
            }

            bmp_hour_a = BitmapFactory.decodeResource(getResources(), R.drawable.hour_a);
            bmp_min_a = BitmapFactory.decodeResource(getResources(), R.drawable.min_a);

            bmp_hour = BitmapFactory.decodeResource(getResources(), R.drawable.hour_green);
            bmp_min = BitmapFactory.decodeResource(getResources(), R.drawable.min_green);

            bmp_sec = BitmapFactory.decodeResource(getResources(), R.drawable.sec);
            pribor = BitmapFactory.decodeResource(getResources(), R.drawable.pribor_kr);

        }

        @Override
        public void onDestroy() {

            try {
                sensorManager.unregisterListener(this, heartratesensor);
            } catch (NullPointerException ignored) {
                Log.d("MyWatchFace", "----> no heartratesensor to cancel");
            }

            try {
                sensorManager.unregisterListener(this, stepsensor);
            } catch (NullPointerException ignored) {
                Log.d("MyWatchFace", "----> no stepsensor to cancel");
            }
            try {
                sensorManager.unregisterListener(this, lightSensor);
            } catch (NullPointerException ignored) {
                Log.d("MyWatchFace", "----> no lightSensor to cancel");
            }

            Log.d("MyWatchFace", "--onDestroy()----> try to cancelling all Work");
            try {
                WorkManager.getInstance(getApplicationContext())
                        .cancelAllWork();
            } catch (NullPointerException ignored) {
                Log.d("MyWatchFace", "----> no Works to cancel");
            }

            super.onDestroy();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();

            float minutes = mCalendar.get(Calendar.MINUTE);
            float seconds = mCalendar.get(Calendar.SECOND);

            float hours = mCalendar.get(Calendar.HOUR_OF_DAY);

            if (seconds == 0) {
                flagl = true;
                sensorManager.registerListener(this, lightSensor, 10);
            }

            if ((minutes == 0) & (seconds == 0)) {

                nightmode = nightmode - 1;
                if (nightmode < 0) nightmode = 0;
            }
            if (hours > 6 && hours < 21) nightmode = 0;

            if ((seconds == 0) & (minutes == 0) & (hours == 0) ||
                    laststep > roundedStepCounter) {

                    sensorManager.unregisterListener(this, heartratesensor);
                    flagH = false;
                    sensorManager.unregisterListener(this, stepsensor);

                sPref = getSharedPreferences("main", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sPref.edit();
                laststep = roundedStepCounter;
                ed.putInt("laststeps", laststep);
                lastdate = dayOfYear;
                ed.putFloat("lastday", lastdate);
                ed.apply();

                flagS = true;
                sensorManager.registerListener(this, stepsensor, SensorManager.SENSOR_DELAY_UI);
                Log.d("MyWatchFace", "------------->>>>>>>>>> registerListener stepsensor");
            }

            if (minutes == 0) {

                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                DateFormat dateFormat2 = new SimpleDateFormat("HH");
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.HOUR_OF_DAY, -1);
                int hours1 = Integer.parseInt(dateFormat2.format(cal.getTime()));
                int date = Integer.parseInt(dateFormat.format(cal.getTime()));

                int timestamp = Math.toIntExact(Instant.now().getEpochSecond() - 60);

                db = databaseHelper.getReadableDatabase();
                String query = "SELECT SUM( steps ) AS sum FROM Steps WHERE ( date = " + date + " AND hours = " + hours1 + " )";
                int prev_steps = 0;

                userCursor = db.rawQuery(query, null);
                if (userCursor.moveToFirst()) {
                    prev_steps = userCursor.getInt(userCursor.getColumnIndex(("sum")));
                }

                query = "DELETE FROM Steps WHERE ( date = " + date + " AND hours = " + hours1 + " ) ";
                db.execSQL(query);

                query = "INSERT INTO Steps (hours, days, timestamp, date, steps) VALUES (" + hours1 + "," + dayOfYear + "," + timestamp + "," + date + "," + prev_steps + ");";
                db.execSQL(query);
                userCursor.close();
                db.close();
            }
            invalidate();

        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            mAmbient = inAmbientMode;

            heartcount = 0;
            heart_measure_start = Math.toIntExact(Instant.now().getEpochSecond());
            heart_measure_sec = 6;

            if (!mAmbient) {
                Log.d("MyWatchFace", "------------->>>>>>>>>>Ambient false");
                sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_UI);
                flagP = true;
            } else {
                Log.d("MyWatchFace", "------------->>>>>>>>>>Ambient true");
            }
            for (int i = 0; i < complications.COMPLICATION_IDS.length; i++) {
                ComplicationDrawable complicationDrawable = complications.mComplicationDrawableSparseArray.get(complications.COMPLICATION_IDS[i]);
                complicationDrawable.setInAmbientMode(mAmbient);
            }

            updateTimer();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            width1 = width;
            float m1 = width1 / 2f;
            float m2 = height / 2f;
            dx = 0;
            dy = 0;

            dlty = (int) (m2 - m1);
            y11 = y1;
            y21 = y2 + 2 * dlty;

            mCenterX = m1 + dx;
            mCenterY = m2 + dy;

            scale = (float) width1 / mBackgroundBitmap.getWidth();
            mDigClockT = new Paint();
            mDigClockT.setTextSize(scale * 46);
            mDigClockT.setTypeface(typeDT);
            mDigClockT.setAntiAlias(true);
            mDigClockT.setColor(Color.WHITE);
            mDigClockT.setTextAlign(Paint.Align.CENTER);
            mDigClockT_N = new Paint();
            mDigClockT_N.setTextSize(scale * 46);
            mDigClockT_N.setTypeface(typeDT);
            mDigClockT_N.setAntiAlias(true);
            mDigClockT_N.setColor(Color.GRAY);
            mDigClockT_N.setTextAlign(Paint.Align.CENTER);
            mDigClockT6 = new Paint();
            mDigClockT6.setTextSize(scale * 49);
            mDigClockT6.setTypeface(typeDT);
            mDigClockT6.setAntiAlias(true);
            mDigClockT6.setColor(Color.WHITE);
            mDigClockT6.setTextAlign(Paint.Align.CENTER);
            mDigClockTD = new Paint();
            mDigClockTD.setTextSize(scale * 38);
            mDigClockTD.setTypeface(typeDT);
            mDigClockTD.setAntiAlias(true);
            mDigClockTD.setColor(Color.WHITE);
            mDigClockTD.setTextAlign(Paint.Align.CENTER);
            mDigClockTD_a = new Paint();
            mDigClockTD_a.setTextSize(scale * 38);
            mDigClockTD_a.setTypeface(typeDT);
            mDigClockTD_a.setAntiAlias(true);
            mDigClockTD_a.setColor(Color.WHITE);
            mDigClockTD_a.setTextAlign(Paint.Align.CENTER);
            mDigClockTD_day = new Paint();
            mDigClockTD_day.setTextSize(scale * 30);
            mDigClockTD_day.setTypeface(typeDT);
            mDigClockTD_day.setAntiAlias(true);
            mDigClockTD_day.setColor(Color.WHITE);
            mDigClockTD_day.setTextAlign(Paint.Align.CENTER);
            mBattT = new Paint();
            mBattT.setTextSize(scale * 11);
            mBattT.setTypeface(typeDT);
            mBattT.setAntiAlias(true);
            mBattT.setColor(Color.WHITE);
            mBattT.setTextAlign(Paint.Align.CENTER);
            mBatt = new Paint();
            mBatt.setColor(Color.rgb(125, 204, 39));
            mBatt.setStyle(Paint.Style.STROKE);
            mBatt.setStrokeCap(Paint.Cap.ROUND);
            mBatt.setStrokeWidth(scale * 7);
            mBatt.setAntiAlias(true);
            mHeart = new Paint();
            mHeart.setTextSize(scale * 39);
            mHeart.setTypeface(typeDT_B);
            mHeart.setAntiAlias(true);
            mHeart.setColor(Color.rgb(204, 190, 39));
            mHeart.setTextAlign(Paint.Align.CENTER);
            mHeart_m = new Paint();
            mHeart_m.setTextSize(scale * 39);
            mHeart_m.setTypeface(typeDT_B);
            mHeart_m.setAntiAlias(true);
            mHeart_m.setColor(Color.rgb(204, 125, 39));
            mHeart_m.setTextAlign(Paint.Align.CENTER);
            mPress_mm = new Paint();
            mPress_mm.setTextSize(scale * 28);
            mPress_mm.setTypeface(typeDT_B);
            mPress_mm.setAntiAlias(true);
            mPress_mm.setColor(Color.rgb(204, 190, 39));
            mPress_mm.setTextAlign(Paint.Align.CENTER);
            mPress_pa = new Paint();
            mPress_pa.setTextSize(scale * 25);
            mPress_pa.setTypeface(typeDT_B);
            mPress_pa.setAntiAlias(true);
            mPress_pa.setColor(Color.rgb(204, 125, 39));
            mPress_pa.setTextAlign(Paint.Align.CENTER);

            mBackgroundBitmap = Bitmap.createScaledBitmap(mBackgroundBitmap, (int) (mBackgroundBitmap.getWidth() * scale), (int) (mBackgroundBitmap.getHeight() * scale), true);
            mBackgroundBitmap1 = Bitmap.createScaledBitmap(mBackgroundBitmap1, (int) (mBackgroundBitmap1.getWidth() * scale), (int) (mBackgroundBitmap1.getHeight() * scale), true);

            Rect r = new Rect((int) (scale * (x1 - sizeOfComplication_S / 2)), (int) (scale * (y11 - sizeOfComplication_S / 2)), (int) (scale * (x1 + sizeOfComplication_S / 2)), (int) (scale * (y11 + sizeOfComplication_S / 2)));
            Rect r1 = new Rect((int) (scale * (x2 - sizeOfComplication_S / 2)), (int) (scale * (y11 - sizeOfComplication_S / 2)), (int) (scale * (x2 + sizeOfComplication_S / 2)), (int) (scale * (y11 + sizeOfComplication_S / 2)));
            Rect r2 = new Rect((int) (scale * (x1 - sizeOfComplication_S / 2)), (int) (scale * (y21 - sizeOfComplication_S / 2)), (int) (scale * (x1 + sizeOfComplication_S / 2)), (int) (scale * (y21 + sizeOfComplication_S / 2)));
            complications.mComplicationDrawableSparseArray.get(complications.LEFT_COMPLICATION_ID).setBounds(r);
            complications.mComplicationDrawableSparseArray.get(complications.RIGHT_COMPLICATION_ID).setBounds(r1);
            if (!bodySwitch) complications.mComplicationDrawableSparseArray.get(complications.BOTTOM_COMPLICATION_ID).setBounds(r2);

        }


        @Override
        public void onComplicationDataUpdate(
                int complicationId, ComplicationData complicationData) {
            // Adds/updates active complication data in the array.
            complications.mActiveComplicationDataSparseArray.put(complicationId, complicationData);
            try {
                ComplicationDrawable complicationDrawable = complications.mComplicationDrawableSparseArray.get(complicationId);
                complicationDrawable.setComplicationData(complicationData);
            } catch (NullPointerException ignored) {
                return;
            }
            invalidate();
        }

        @Override
        public void onTapCommand(@TapType int tapType, int x, int y, long eventTime) {
            switch (tapType) {
                case TAP_TYPE_TAP:

                    if (x < (int) (80 * scale)) {
                        if (y > (mCenterY - 30) && y < (mCenterY + 30)) {
                            if (mCalendar.get(Calendar.HOUR_OF_DAY) > 6 && mCalendar.get(Calendar.HOUR_OF_DAY) < 21) {
                                invalidate();
                                return;
                            } else {
                                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                v.vibrate(50);
                                if (nightmode > 0) nightmode = 0;
                                else nightmode = 8;
                            }
                        }
                    }

                    if (x > 242 * scale && x < 356 * scale) {
                        if (y > (y21 - 67) * scale && y < (y21 + 67) * scale) {
                            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(50);
                            Intent intent = new Intent(getBaseContext(), PressureActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }

                    if (x > 72 * scale && x < 186 * scale) {
                        if (y > (y21 + 16.75f) * scale && y < (y21 + 67) * scale) {
                            if (bodySwitch) {
                                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                v.vibrate(50);
                                Intent intent = new Intent(getBaseContext(), StepActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    }

                    if (x > (mCenterX - 25) && x < (mCenterX + 25)) {
                        if (y > (mCenterY - 25) && y < (mCenterY + 25)) {
                            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(50);
                            Intent intent = new Intent(getBaseContext(), MainMenuActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }

                    // The user has completed the tap gesture.
                    int tappedComplicationId = getTappedComplicationId(x, y);
                    if (bodySwitch && tappedComplicationId == complications.BOTTOM_COMPLICATION_ID) {
                        Log.d("MyWatchFace", "----->>>>> dont tap if body on!");
                    } else {
                        if (tappedComplicationId != -1) {
                            onComplicationTap(tappedComplicationId);
                        }
                    }

                    break;
            }
            invalidate();
        }

        // Determines whether a tap is on a complication.
        private int getTappedComplicationId(int x, int y) {
            ComplicationData complicationData;
            ComplicationDrawable complicationDrawable;

            long currentTimeMillis = System.currentTimeMillis();

            for (int complicationId : complications.COMPLICATION_IDS) {
                complicationData = complications.mActiveComplicationDataSparseArray.get(complicationId);

                if ((complicationData != null)
                        && (complicationData.isActive(currentTimeMillis))
                        && (complicationData.getType() != ComplicationData.TYPE_NOT_CONFIGURED)
                        && (complicationData.getType() != ComplicationData.TYPE_EMPTY)) {

                    complicationDrawable = complications.mComplicationDrawableSparseArray.get(complicationId);
                    Rect complicationBoundingRect = complicationDrawable.getBounds();

                    if (complicationBoundingRect.width() > 0) {
                        if (complicationBoundingRect.contains(x, y)) {
                            return complicationId;
                        }
                    } else {
                        Log.e("getTappedComplicationId", "Not a recognized complication id.");
                    }
                }
            }
            return -1;
        }

        // Fires PendingIntent associated with complication (if it has one).
        private void onComplicationTap(int complicationId) {
            ComplicationData complicationData =
                    complications.mActiveComplicationDataSparseArray.get(complicationId);

            if (complicationData != null) {

                if (complicationData.getTapAction() != null) {
                    try {
                        complicationData.getTapAction().send();
                    } catch (PendingIntent.CanceledException e) {
                        Log.d("onComplicationTap", "onComplicationTap() tap action error: ");
                    }

                } else if (complicationData.getType() == ComplicationData.TYPE_NO_PERMISSION) {

                    // Watch face does not have permission to receive complication data.
                    ComponentName componentName =
                            new ComponentName(
                                    getApplicationContext(),
                                    MyWatchFace.class);

                    Intent permissionRequestIntent =
                            support.createPermissionRequestHelperIntent(
                                    getApplicationContext(), componentName);

                    permissionRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(permissionRequestIntent);
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            long now = System.currentTimeMillis();
            mCalendar.setTimeInMillis(now);

            drawBackground(canvas);

            if (!mAmbient) {
                drawComplications(canvas, now);
            }

            drawWatchFace(canvas);
        }

        private void drawComplications(Canvas canvas, long currentTimeMillis) {
            int complicationId;
            ComplicationDrawable complicationDrawable;

            for (int i = 0; i < complications.COMPLICATION_IDS.length; i++) {
                complicationId = complications.COMPLICATION_IDS[i];
                complicationDrawable = complications.mComplicationDrawableSparseArray.get(complicationId);
                if (i < 2) {
                    complicationDrawable.draw(canvas, currentTimeMillis);
                } else {
                    if (!bodySwitch) complicationDrawable.draw(canvas, currentTimeMillis);
                }
            }
            Rect r3 = new Rect((int) (scale * (x1 - pribor_height / 2)), (int) (scale * (y11 - pribor_height / 2)), (int) (scale * (x1 + pribor_height / 2)), (int) (scale * (y11 + pribor_height / 2)));
            Rect r31 = new Rect((int) (scale * (x2 - pribor_height / 2)), (int) (scale * (y11 - pribor_height / 2)), (int) (scale * (x2 + pribor_height / 2)), (int) (scale * (y11 + pribor_height / 2)));

            canvas.drawBitmap(pribor, null, r3, null);
            canvas.drawBitmap(pribor, null, r31, null);


        }

        private void drawBackground(Canvas canvas) {

            int minutes1 = mCalendar.get(Calendar.MINUTE);
            int seconds1 = mCalendar.get(Calendar.SECOND);

            if (minutes1 % 3 == 0 & seconds1 < 1 & bodySwitch & flagH2 == false) {
                if (!flagH) {
                    sensorManager.unregisterListener(this, heartratesensor);
                    sensorManager.registerListener(this, heartratesensor, SensorManager.SENSOR_DELAY_NORMAL);
                    Log.d("drawBackground", "------------->>>>>>>>>> 3 min 1 sec -- registerListener");
                    flagH = true;
                }
                heartcount = 0;
                heart_measure_start = Math.toIntExact(Instant.now().getEpochSecond());
                heart_measure_sec = 6;
            }

            if (mAmbient) {
                canvas.drawColor(Color.BLACK);
            } else {
                canvas.drawColor(Color.rgb(35, 40, 44));
            }

            if (mAmbient) {

                Rect r4 = new Rect(0, 0, (int) (mCenterX * 2), (int) (mCenterY * 2));

                if (nightmode > 0) canvas.drawBitmap(mBackgroundBitmap1, null, r4, mBackgroundPaint2);
                else canvas.drawBitmap(mBackgroundBitmap1, null, r4, mBackgroundPaint1);


            } else {
                if (heartcount < 1 & bodySwitch && !flagH2) {
                    if (!flagH) {
                        sensorManager.unregisterListener(this, heartratesensor);
                        sensorManager.registerListener(this, heartratesensor, SensorManager.SENSOR_DELAY_NORMAL);
                        Log.d("drawBackground", "------------->>>>>>>>>> !mAmbient -- registerListener heartratesensor");
                        flagH = true;
                    }
                    heartcount = heartcount + 1;
                    heart_measure_start = Math.toIntExact(Instant.now().getEpochSecond());
                    heart_measure_sec = 6;

                }

                Rect r4 = new Rect(0, 0, (int) (mCenterX * 2), (int) (mCenterY * 2));
                canvas.drawBitmap(mBackgroundBitmap, null, r4, null);

                canvas.save();
                canvas.rotate(1, mCenterX, mCenterY);
                canvas.drawBitmap(mBackgroundBitmap1, null, r4, mBackgroundPaint1);
                canvas.restore();

                canvas.drawBitmap(mBackgroundBitmap1, null, r4, null);

                mDigClockT.setColor(Color.BLACK);
                mDigClockT6.setColor(Color.BLACK);

                canvas.drawText("12", (int) (scale * 226), (int) (scale * 86), mDigClockT);
                canvas.drawText("3", (int) (scale * 394), (int) (scale * (dlty + 243)), mDigClockT);
                if (isround) {
                    canvas.drawText("6", (int) (scale * 226), (int) (scale * 363), mDigClockT6);
                }
                canvas.drawText("9", (int) (scale * 59), (int) (scale * (dlty + 246)), mDigClockT);

                mDigClockT.setColor(Color.WHITE);
                mDigClockT6.setColor(Color.WHITE);

                canvas.drawText("3", (int) (scale * 391), (int) (scale * (dlty + 240)), mDigClockT);
                if (isround) {
                    canvas.drawText("6", (int) (scale * 223), (int) (scale * 360), mDigClockT6);
                }

                if (nightmode > 0) {
                    canvas.drawText("9", (int) (scale * 56), (int) (scale * (dlty + 243)), mDigClockT_N);
                } else {
                    canvas.drawText("9", (int) (scale * 56), (int) (scale * (dlty + 243)), mDigClockT);
                }
                canvas.drawText("12", (int) (scale * 223), (int) (scale * 83), mDigClockT);
                // Body Sensors
                int bat = getBatteryLevel();

                int now = Math.toIntExact(Instant.now().getEpochSecond());
                if (heart_measure_start < (now - 7) || flagH) {
                    heart_measure_sec = heart_measure_sec - 1;
                    if (heart_measure_sec < 0) heart_measure_sec = 0;
                }

                String press_str = String.valueOf((int) pressureInMillibars);
                String press_mm_str = String.valueOf(press_mm);
                if (pressureInMillibars < 0) {
                    press_str = "--";
                    press_mm_str = "--";
                }
                if (hpa_mm_switch) {
                    canvas.drawText(press_str, (int) (scale * x2), (int) ((y21 + 5) * scale), mPress_mm);
                    String text = getString(R.string.pressure) + " hPa";
                    canvas.drawText(text, (int) (scale * x2), (int) ((y21 + 20) * scale), mBattT);
                } else {
                    canvas.drawText(press_mm_str, (int) (scale * x2), (int) ((y21 + 5) * scale), mPress_mm);
                    String text = getString(R.string.pressure) + " mm";
                    canvas.drawText(text, (int) (scale * x2), (int) ((y21 + 20) * scale), mBattT);
                }

                // steps
                if (todaySteps >= 0) {
                    if (bodySwitch) {
                        canvas.drawText(todayStepsS, (int) (scale * x1), (int) ((y21 + 33) * scale), mPress_mm);
                        String text = getString(R.string.steps1);
                        canvas.drawText(text, (int) (scale * x1), (int) ((y21 + 50) * scale), mBattT);

                    }
                }

                // HEART
                if (heartRate > 10) {
                    if (bodySwitch) {

                        String text = getString(R.string.heartrate1);
                        canvas.drawText(text, (int) (scale * x1), (int) (y21 * scale), mBattT);
                        if (!flagH) {
                            canvas.drawText((heartRate + ""), (int) (scale * x1), (int) ((y21 - 17) * scale), mHeart);
                        } else {

                            canvas.drawText((heartRate + ""), (int) (scale * x1), (int) ((y21 - 17) * scale), mHeart_m);
                        }
                    }
                }

                String xs = getString(R.string.battery);

                canvas.drawText(xs, (int) (scale * x2), (int) ((y21 + 50) * scale), mBattT);

                canvas.drawArc(new RectF((int) (scale * (x2 - batt_arc_height / 2)), (int) (scale * (y21 - batt_arc_height / 2)), (int) (scale * (x2 + batt_arc_height / 2)), (int) (scale * (y21 + batt_arc_height / 2))), 130, bat * 277 / 100, false, mBatt);
                Rect r3 = new Rect((int) (scale * (x2 - pribor_height / 2)), (int) (scale * (y21 - pribor_height / 2)), (int) (scale * (x2 + pribor_height / 2)), (int) (scale * (y21 + pribor_height / 2)));
                canvas.drawBitmap(pribor, null, r3, null);
                Rect r5 = new Rect((int) (scale * (x1 - pribor_height / 2)), (int) (scale * (y21 - pribor_height / 2)), (int) (scale * (x1 + pribor_height / 2)), (int) (scale * (y21 + pribor_height / 2)));
                canvas.drawBitmap(pribor, null, r5, null);
            }
        }

        private void drawWatchFace(Canvas canvas) {
            if (nightmode > 0) {
                mBackgroundPaint2.setAlpha(Math.min(light1 * 8 + 15, 255));
                mDigClockTD_a.setAlpha(Math.min(light1 * 8 + 15, 255));
            } else {
                mBackgroundPaint2.setAlpha(255);
                mDigClockTD_a.setAlpha(255);
            }

            final float seconds =
                    (mCalendar.get(Calendar.SECOND) + mCalendar.get(Calendar.MILLISECOND) / 1000f);
            final float secondsRotation = (seconds * 6f) - 1;

            final float minutesRotation =
                    mCalendar.get(Calendar.MINUTE) * 6f - 1;

            final float hourHandOffset = mCalendar.get(Calendar.MINUTE) / 2f;
            final float hoursRotation = (mCalendar.get(Calendar.HOUR) * 30) + hourHandOffset;

            float d = mCalendar.get(Calendar.DATE);
            float m = mCalendar.get(Calendar.MONTH);
            m++;

            int y = Calendar.getInstance().get(Calendar.YEAR) % 100;

            Locale language = getResources().getConfiguration().getLocales().get(0);
            lang = language.toLanguageTag();
            dayOfYear = mCalendar.get(Calendar.DAY_OF_YEAR);

            String dayofweek = LocalDate.now().getDayOfWeek().getDisplayName(TextStyle.FULL, language);
            String dates = String.format("%02d", Math.round(d)) + "/" + String.format("%02d", Math.round(m)) + "/" + Math.round(y);
            //**** DD/MM/YY by default
            //*MM-DD-YY  US - en-US only
            if (ArrayUtils.contains(datelangs2, lang)) {
                dates = String.format("%02d", Math.round(m)) + "-" + String.format("%02d", Math.round(d)) + "-" + Math.round(y);
            }
            //YY-MM-DD
            if (ArrayUtils.contains(datelangs3, lang)) {
                dates = Math.round(y) + "-" + String.format("%02d", Math.round(m)) + "-" + String.format("%02d", Math.round(d));
            }
            //DD-MM-YY
            if (ArrayUtils.contains(datelangs4, lang)) {
                dates = String.format("%02d", Math.round(d)) + "-" + String.format("%02d", Math.round(m)) + "-" + Math.round(y);
            }
            //DD.MM.YY
            if (ArrayUtils.contains(datelangs5, lang)) {
                dates = String.format("%02d", Math.round(d)) + "." + String.format("%02d", Math.round(m)) + "." + Math.round(y);
            }
            //hPa / mmHg
            hpa_mm_switch = ArrayUtils.contains(hpalangs, lang);
            canvas.save();
            int k1 = (int) (scale * 430);

            if (!isround) {
                k1 = (int) (mCenterY * 2 - scale * 45);
            }
            if (mAmbient) {
                mDigClockTD.setColor(Color.WHITE);
                canvas.drawText(dates, (int) (227 * scale), k1, mDigClockTD_a);
            } else {
                if (mCalendar.get(Calendar.SECOND) % 3 > 0) {
                    mDigClockTD.setColor(Color.BLACK);
                    canvas.drawText(dates, (int) (227 * scale), k1 + 2, mDigClockTD);
                    mDigClockTD.setColor(Color.WHITE);
                    mDigClockTD.setAlpha(200);
                    canvas.drawText(dates, (int) (225 * scale), k1, mDigClockTD);
                } else {
                    mDigClockTD_day.setColor(Color.BLACK);
                    canvas.drawText(dayofweek, (int) (227 * scale), k1 + 2, mDigClockTD_day);
                    mDigClockTD_day.setColor(Color.WHITE);
                    mDigClockTD_day.setAlpha(200);
                    canvas.drawText(dayofweek, (int) (225 * scale), k1, mDigClockTD_day);
                }
            }

            int k5 = (int) (scale * 8);

            canvas.rotate(hoursRotation, mCenterX, mCenterY);
            Rect r = new Rect((int) (mCenterX - (int) (scale * 42 / 2)), (int) (mCenterY - ((int) (scale * 200 / 2) * 2) + (int) (29 * scale)), (int) (mCenterX + (int) (scale * 42 / 2)), (int) (mCenterY + (int) (29 * scale)));

            if (mAmbient) {
                Rect r0 = new Rect((int) (mCenterX - ((int) (21 * scale / 2))), (int) (mCenterY - ((int) (scale * 120 / 2) * 2) + k5), (int) (mCenterX + ((int) (21 * scale / 2))), (int) (mCenterY + k5));
                canvas.drawBitmap(bmp_hour_a, null, r0, mBackgroundPaint2);
            } else {
                canvas.drawBitmap(bmp_hour, null, r, null);
            }


            canvas.rotate(minutesRotation - hoursRotation, mCenterX, mCenterY);
            if (mAmbient) {
                Rect r10 = new Rect((int) (mCenterX - ((int) (19 * scale / 2))), (int) (mCenterY - ((int) (scale * 165 / 2) * 2) + k5), (int) (mCenterX + ((int) (19 * scale / 2))), (int) (mCenterY + k5));
                canvas.drawBitmap(bmp_min_a, null, r10, mBackgroundPaint2);
            } else {
                Rect r11 = new Rect((int) (mCenterX - ((int) (scale * 42 / 2))), (int) (mCenterY - ((int) (scale * 200 / 2)) * 2 + (int) (29 * scale)), (int) (mCenterX + ((int) (scale * 42 / 2))), (int) (mCenterY + (int) (29 * scale)));

                canvas.drawBitmap(bmp_min, null, r11, null);
            }

            int k3 = (int) (scale * 20);

            if (!mAmbient) {
                canvas.rotate(secondsRotation - minutesRotation, mCenterX, mCenterY);
                Rect r1 = new Rect((int) (mCenterX - ((int) (30 * scale / 2))), (int) (mCenterY - ((int) (scale * 220 / 2)) * 2 + k3), (int) (mCenterX + ((int) (30 * scale / 2))), (int) (mCenterY + k3));
                canvas.drawBitmap(bmp_sec, null, r1, null);

            }

            canvas.restore();
        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (!visible) {

                Log.d("onVisibilityChanged", "------------->>>>>>>>>>visible false");

            } else {
                Log.d("onVisibilityChanged", "------------->>>>>>>>>>visible true");

            }

            boolean screen_on = false;

            Display[] displays =
                    ((DisplayManager) getSystemService(DISPLAY_SERVICE)).getDisplays();

            for (Display display : displays) {
                boolean ambient = (display.getFlags() & Display.FLAG_PRIVATE) ==
                        Display.FLAG_PRIVATE;
                if (!ambient) {
                    screen_on = display.getState() != display.STATE_OFF;
                }
            }

            sPref = getSharedPreferences("main", Context.MODE_PRIVATE);
            color1 = sPref.getInt("color", 0);

            SharedPreferences.Editor ed = sPref.edit();
            ed.putBoolean("screen_on", screen_on);
            ed.apply();

            if (visible) {
                if (!mAmbient) {
                    sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_UI);
                    flagP = true;
                }
            }

            if (isround) {
                mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.red14_sh);
                if (color1 == 0) {
                    bmp_hour = BitmapFactory.decodeResource(getResources(), R.drawable.hour_green);
                    bmp_min = BitmapFactory.decodeResource(getResources(), R.drawable.min_green);
                    mBackgroundBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_green);
                    mBatt.setColor(Color.rgb(125, 204, 39));
                }
                if (color1 == 1) {
                    bmp_hour = BitmapFactory.decodeResource(getResources(), R.drawable.hour_blue);
                    bmp_min = BitmapFactory.decodeResource(getResources(), R.drawable.min_blue);
                    mBackgroundBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_blue);
                    mBatt.setColor(Color.rgb(31, 88, 163));
                }
                if (color1 == 2) {
                    bmp_hour = BitmapFactory.decodeResource(getResources(), R.drawable.hour_orange);
                    bmp_min = BitmapFactory.decodeResource(getResources(), R.drawable.min_orange);
                    mBackgroundBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_orange);
                    mBatt.setColor(Color.rgb(220, 131, 21));
                }
                if (color1 == 3) {
                    bmp_hour = BitmapFactory.decodeResource(getResources(), R.drawable.hour_red);
                    bmp_min = BitmapFactory.decodeResource(getResources(), R.drawable.min_red);
                    mBackgroundBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_red);
                    mBatt.setColor(Color.rgb(163, 31, 31));
                }
                if (color1 == 4) {
                    bmp_hour = BitmapFactory.decodeResource(getResources(), R.drawable.hour_white);
                    bmp_min = BitmapFactory.decodeResource(getResources(), R.drawable.min_white);
                    mBackgroundBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_white);
                    mBatt.setColor(Color.rgb(173, 173, 173));
                }
            } else {
                mBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.square1);
                if (color1 == 0) {
                    bmp_hour = BitmapFactory.decodeResource(getResources(), R.drawable.hour_green);
                    bmp_min = BitmapFactory.decodeResource(getResources(), R.drawable.min_green);
                    mBackgroundBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.square1_mask);
                    mBatt.setColor(Color.rgb(125, 204, 39));
                }
                if (color1 == 1) {
                    bmp_hour = BitmapFactory.decodeResource(getResources(), R.drawable.hour_blue);
                    bmp_min = BitmapFactory.decodeResource(getResources(), R.drawable.min_blue);
                    mBackgroundBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_sq_blue);
                    mBatt.setColor(Color.rgb(31, 88, 163));
                }
                if (color1 == 2) {
                    bmp_hour = BitmapFactory.decodeResource(getResources(), R.drawable.hour_orange);
                    bmp_min = BitmapFactory.decodeResource(getResources(), R.drawable.min_orange);
                    mBackgroundBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_sq_orange);
                    mBatt.setColor(Color.rgb(220, 131, 21));
                }
                if (color1 == 3) {
                    bmp_hour = BitmapFactory.decodeResource(getResources(), R.drawable.hour_red);
                    bmp_min = BitmapFactory.decodeResource(getResources(), R.drawable.min_red);
                    mBackgroundBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_sq_red);
                    mBatt.setColor(Color.rgb(163, 31, 31));
                }
                if (color1 == 4) {
                    bmp_hour = BitmapFactory.decodeResource(getResources(), R.drawable.hour_white);
                    bmp_min = BitmapFactory.decodeResource(getResources(), R.drawable.min_white);
                    mBackgroundBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_sq_white);
                    mBatt.setColor(Color.rgb(173, 173, 173));
                }
            }
            mBackgroundBitmap1 = Bitmap.createScaledBitmap(mBackgroundBitmap1, (int) (mBackgroundBitmap1.getWidth() * scale), (int) (mBackgroundBitmap1.getHeight() * scale), true);

            if (visible) {
                if (!mAmbient) {
                    body1 = sPref.getInt("body", 0);//1 - yes or 0 - no
                    if (body1 == 1) {
                        bodySwitch = true;
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED) {
                            // Here, you have permission
                            Log.d("MyWatchFace", "---->>>>> BODY_SENSORS GRANTED");
                        } else {
                            Log.d("MyWatchFace", "---->>>>> ask permissions");
                            Intent permis = new Intent(getBaseContext(), PermissionRequestActivity.class);
                            permis.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            permis.putExtra("KEY_PERMISSIONS", Manifest.permission.BODY_SENSORS);
                            startActivity(permis);
                        }
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
                            // Here, you have permission

                            Log.d("MyWatchFace", "---->>>>> ACTIVITY_RECOGNITION GRANTED");
                            if (!act_recogn) {
                                try {
                                    sensorManager.registerListener(this, stepsensor, SensorManager.SENSOR_DELAY_UI);
                                    Log.d("onVisibilityChanged", "------------->>>>>>>>>> registerListener stepsensor");
                                } catch (NullPointerException ignored) {
                                    Log.d("MyWatchFace", "----> no stepsensor!!");
                                }
                                act_recogn = true;
                            }
                        } else {
                            if (sdklevel > 28) {
                                Log.d("MyWatchFace", "---->>>>> ask permissions1");
                                Intent permis = new Intent(getBaseContext(), PermissionRequestActivity.class);
                                permis.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                permis.putExtra("KEY_PERMISSIONS", Manifest.permission.ACTIVITY_RECOGNITION);
                                startActivity(permis);
                                try {
                                    sensorManager.registerListener(this, stepsensor, SensorManager.SENSOR_DELAY_UI);
                                    Log.d("onVisibilityChanged", "------------->>>>>>>>>> registerListener stepsensor");
                                } catch (NullPointerException ignored) {
                                    Log.d("MyWatchFace", "----> no stepsensor!!");
                                }
                            }
                        }

                        if (!flagH) {

                            sensorManager.registerListener(this, heartratesensor, SensorManager.SENSOR_DELAY_NORMAL);
                            Log.d("onVisibilityChanged", "------------->>>>>>>>>> visible -- registerListener heartratesensor");
                            flagH = true;
                        }
                    } else {
                        bodySwitch = false;
                    }
                }
            }

            if (visible) {
                registerReceiver();
                // Update time zone in case it changed while we weren't visible.
                mCalendar.setTimeZone(TimeZone.getDefault());
                invalidate();
            } else {
                unregisterReceiver();
            }
            updateTimer();

        }

        private void registerReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            MyWatchFace.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            MyWatchFace.this.unregisterReceiver(mTimeZoneReceiver);
        }

        private void updateTimer() {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        private boolean shouldTimerBeRunning() {
            return isVisible() && !mAmbient;
        }

        private void handleUpdateTimeMessage() {
            invalidate();
            if (shouldTimerBeRunning()) {
                long timeMs = System.currentTimeMillis();
                long delayMs = INTERACTIVE_UPDATE_RATE_MS
                        - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
            }
        }


        public int getBatteryLevel() {
            BatteryManager bm = (BatteryManager) getSystemService(Context.BATTERY_SERVICE);
            int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            return batLevel;
        }


        @Override
        public void onSensorChanged(SensorEvent event) {

            if (event.sensor.getType() == Sensor.TYPE_HEART_RATE) {

                if (event.values[0] == 0 && sdklevel >= 30) {


                    if (event.values[0] == 0) {

                        flagH = false;
                        if (!flagH2) {
                            flagH2 = true;
                            Log.d("onSensorChanged", "------------->>>>>>>>>>heartratesensor is zero, flagH2 = true");
                        }
                    }
                } else {
                    flagH = false;
                    heartRate = Math.round(event.values[0]);
                    sensorManager.unregisterListener(this, heartratesensor);
                    Log.d("onSensorChanged", "------------->>>>>>>>>>  unregisterListener heartratesensor" + event.values[0] + " ");

                    flagH2 = false;
                }
            }

            if (flagl && event.sensor.getType() == Sensor.TYPE_LIGHT) {
                flagl = false;
                light1 = (int) event.values[0];
            }

            if (pressureSensor != null) {
                if (event.sensor.getType() == Sensor.TYPE_PRESSURE && flagP) {

                    float pressureInMMHG = event.values[0] * 0.7501f;
                    flagP = false;
                    pressureInMillibars = event.values[0];
                    press_mm = (int) (event.values[0] * 0.7501f);
                    db = databaseHelper.getReadableDatabase();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date2 = formatter.format(new Date());
                    int timestamp = Math.toIntExact(Instant.now().getEpochSecond());
                    int laststamp = sPref.getInt("PressureStamp", -2);
                    Log.d("MyWatchFace", "---->> HPRESSURE Event---- " + pressureInMMHG + " laststamp = " + laststamp);

                    if (laststamp + 10 * 60 <= timestamp) {

                        String query = "INSERT INTO Pressure (pressurehpa, timestamp, date, pressure) VALUES (" + event.values[0] + ", " + timestamp + ", '" + date2 + "', " + Math.round(pressureInMMHG) + ")";
                        db.execSQL(query);

                        SharedPreferences.Editor ed = sPref.edit();
                        ed.putInt("PressureStamp", timestamp);
                        ed.apply();
                        Log.d("MyWatchFace", "--------->>>>> HPRESSURE->DB " + pressureInMMHG);

                    }
                    db.close();
                    sensorManager.unregisterListener(this, pressureSensor);
                }
            }

            if (stepsensor != null) {
                if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {

                    SharedPreferences.Editor ed = sPref.edit();
                    float lastStepCounter = stepCounter;
                    stepCounter = event.values[0];
                    ed.putFloat("step1", stepCounter);
                    ed.apply();

                    stepdelta = stepCounter - lastStepCounter;
                    if (stepdelta == stepCounter) stepdelta = 0;

                    roundedStepCounter = Math.round(stepCounter);

                    int hours = Math.round(mCalendar.get(Calendar.HOUR_OF_DAY));

                    int timestamp = Math.toIntExact(Instant.now().getEpochSecond());
                    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    int date = Integer.parseInt(dateFormat.format(new Date()));

                    db = databaseHelper.getReadableDatabase();
                    String query = "INSERT INTO Steps (hours, days, timestamp, date, fullsteps, steps) VALUES (" + hours + "," + dayOfYear + "," + timestamp + "," + date + "," + roundedStepCounter + "," + stepdelta + ");";
                    db.execSQL(query);
                    if (lastdate != dayOfYear - 1) {
                        flagS = false;
                    }

                    if (flagS == false) {
                        sPref = getSharedPreferences("main", Context.MODE_PRIVATE);

                        float lastday = sPref.getFloat("lastday", -3);
                        int laststeps = sPref.getInt("laststeps", -2);
                        if (laststeps > 0 && lastday == dayOfYear - 1) {
                            laststep = laststeps;
                            flagS = true;
                        } else {
                            SharedPreferences.Editor ed1 = sPref.edit();
                            laststep = roundedStepCounter;
                            ed1.putInt("laststeps", laststep);
                            lastdate = dayOfYear - 1;
                            ed1.putFloat("lastday", lastdate);
                            ed1.apply();
                            flagS = true;
                        }
                    }
                    todaySteps = Math.round(stepCounter) - laststep;
                    todayStepsS = String.valueOf(todaySteps);

                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }


    }

}
