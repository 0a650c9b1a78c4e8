/*
 * Static helpers called from elsewhere in the app. HideRequest returns false once the release date
 * has passed, or ten hours after the first Delay row's timestamp; otherwise it returns true. Once
 * the date test is passed it also starts a UrlCheckThread against the flag URL. stepCompress folds
 * all of today's Steps rows into one row that holds the day's summed delta. The other helpers
 * start MeasureService, build the intent for the complication permission request, name the device,
 * and request location updates on a shared listener that only logs.
 */
package com.brirador.italic1.supports;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.icu.text.SimpleDateFormat;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.brirador.italic1.R;
import com.brirador.italic1.database.DatabaseHelper;
import com.brirador.italic1.services.MeasureService;

import java.text.DateFormat;
import java.text.ParseException;
import java.time.Instant;
import java.util.Calendar;
import java.util.Date;

public class support {


    static public Boolean HideRequest(Context context, String infrom) {

        String TAG = "hiderequest from " + infrom;

        DatabaseHelper databaseHelper = new DatabaseHelper(context.getApplicationContext());

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // The rel_date string is read as dd/MM/yyyy. If parsing fails, date1 stays null and the
        // after() call below throws.
        String dateInString = context.getString(R.string.rel_date);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null;
        try {
            date1 = sdf.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Past the release date the method returns at once, with no database read and no URL
        // check.
        if (new Date().after(date1)) {
            Log.d(TAG, "--------->>>>> Unlocked by date " + date1);
            return false;
        }

        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // The URL check runs on its own thread, so the NoDelay row it may write has no effect on
        // this call's result.
        testUrl(context);
        int ts = Math.toIntExact(Instant.now().getEpochSecond());
        String sql = "SELECT * FROM Delay ORDER BY _id";
        Cursor userCursor = db.rawQuery(sql, null);
        userCursor.moveToFirst();
        if (userCursor != null && userCursor.moveToFirst()) {

            // The first Delay row by _id supplies the time in epoch seconds; 36000 seconds is ten
            // hours. Example: a stored 1000000 unlocks from ts 1036000 on.
            int installtime = userCursor.getInt(userCursor.getColumnIndex("timestamp"));
            if ((installtime + 36000) <= ts) {
                Log.d(TAG, "--------->>>>>unlocked by installtime+300");
                userCursor.close();
                db.close();
                return false;
            }

        }
        userCursor.close();
        db.close();


        return true;
    }


    public static void testUrl(Context context) {
        new UrlCheckThread(context.getString(R.string.flag_url), "testUrl", context).start();
    }
    // get device name

    static public String getDeviceName(Context context) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The comparison ignores case. Example: maker "abc" with model "ABC 5" gives "ABC 5",
        // while model "Z5" gives "abc Z5".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Always returns true; MeasureService then takes its single pressure sample and stops itself.
     */
    static public Boolean jobsrunner1(Context context) {
        String TAG = "jobsrunner1";
        Log.d(TAG, "---->>>>calling MeasureService");

        Intent intent = new Intent(context, MeasureService.class);
        context.startService(intent);

        return true;
    }


    /**
     * The action asks the helper activity only to request the complication permission for the
     * named watch face, and the flag keeps it out of the recent-tasks list.
     */
    public static Intent createPermissionRequestHelperIntent(
            Context context, ComponentName watchFace) {

        Intent intent =
                new Intent(context, ComplicationHelperActivity.class);
        intent.setAction("android.support.wearable.complications.ACTION_PERMISSION_REQUEST_ONLY");
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(
                "android.support.wearable.complications.EXTRA_WATCH_FACE_COMPONENT_NAME",
                watchFace);

        return intent;
    }

    static public Boolean stepCompress(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);

        // класс DateFormat используется для преобразования дат и времени в строки,
        // в качестве параметра передаем паттерн требуемого формата
        DateFormat dateFormat = new java.text.SimpleDateFormat("yyyyMMdd");
        DateFormat Hours = new java.text.SimpleDateFormat("HH");
        Calendar cal = Calendar.getInstance();
        // Получаем день года
        float Day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Вычитаем 1 чтобы получить прошлый час
        cal.add(Calendar.HOUR_OF_DAY, -1);

        int Hour = Integer.parseInt(Hours.format(cal.getTime()));
        // Получаем дату включающую прошлый час
        int date = Integer.parseInt(dateFormat.format(cal.getTime()));
        // The row's timestamp is set one minute before now.
        int timestamp = Math.toIntExact(Instant.now().getEpochSecond() - 60);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        int DaySteps = 0;
        // сумма всех шагов за день, все записи в Steps которые равны этому дню
        Cursor Stepsum = db.rawQuery("SELECT SUM( steps ) AS sum FROM Steps WHERE ( days =  " + Day + " )", null);
        if (Stepsum.moveToFirst()) {
            // берем значение суммы шагов из базы (получаем число)
            DaySteps = Stepsum.getInt(Stepsum.getColumnIndex("sum"));
        } else {
            DaySteps = 0;
        }

        // удаляем все записи за день и записываем одну с суммой
        String sqlDELETE1 = "DELETE FROM Steps WHERE ( days = " + Day + " ) ";
        db.execSQL(sqlDELETE1);
        String sqlINSERT1 = "INSERT INTO Steps (hours, days, timestamp, date, steps) VALUES (" +
                Hour + "," + Day + "," + timestamp + "," + date + "," + DaySteps + ");";
        db.execSQL(sqlINSERT1);
        Stepsum.close();
        db.close();
        return true;
    }

    // One listener for all calls: a new request for it replaces the earlier one.
    static LocationListener locationListener;

    static public Boolean GetLocation(Context context) {
        String TAG = "GetLocation";

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationListener == null) locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                String msg = "New Latitude: " + location.getLatitude()
                        + "New Longitude: " + location.getLongitude();
                Log.d(TAG, "---->>>>> " + msg);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d(TAG, "---->>>>>onStatusChanged provider " + provider);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.d(TAG, "---->>>>>onProviderEnabled provider " + provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.d(TAG, "---->>>>>onProviderDisabled provider " + provider);
            }
        };
        boolean fineGranted = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // With neither location permission nothing is requested, and the method still returns
        // true.
        if (fineGranted ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "---->>>>> requestLocationUpdates ");

            // Updates at most every 10000 ms and every 10 m. The listener only logs. GPS needs the
            // fine permission; with the coarse one alone the network provider is asked.
            String provider = fineGranted ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            locationManager.requestLocationUpdates(provider, 10000, 10, locationListener);
        }


        return true;
    }
}
