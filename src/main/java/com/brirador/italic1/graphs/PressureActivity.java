/*
 * Draws a line chart of the pressure readings from the last 24 hours, with the unit chosen by the
 * device's first locale. onCreate picks the bar colour from the "color" preference, builds the
 * paints and installs a DrawView. Each onDraw selects the rows whose timestamp lies in the past
 * 86400 seconds. It scans them once for the minimum and maximum to set a 10-unit tick scale, then
 * walks the same cursor again, joining consecutive readings with line segments. Locale tags listed
 * in hpalangs switch the plot to the pressurehpa column; other locales plot the pressure column. A
 * tap in the bottom sixth closes the activity.
 */
package com.brirador.italic1.graphs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.android.gms.common.util.ArrayUtils;
import com.brirador.italic1.R;
import com.brirador.italic1.database.DatabaseHelper;

import java.time.Instant;
import java.util.Locale;

public class PressureActivity extends Activity {
    Paint mBarPaint, mNetPaint, mPressText,mPressZag,
            mClose, mCloseT, mDevName;
    SQLiteDatabase db;
    Cursor userCursor;
    String TAG = "PressureActivity";
    /**
     * Matched exactly against the first locale's language tag; a match selects the hPa branch. A
     * tag that is not listed, such as en-CA, plots the pressure column.
     */
    String[] hpalangs = { "en-US", "en-GB", "en-EN", "en",
            "en-AU", "en-IN", "en-PH"};
    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    String query = "SELECT * FROM (SELECT * FROM Pressure ORDER BY _id DESC LIMIT 24) ORDER BY _id";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // создаем холст
        int colorRed = Color.rgb(255, 128, 0);
        // Preference values 0 to 4 pick green, blue, orange, red and orange. Any other value keeps
        // the initial orange.
        SharedPreferences pref =
                getSharedPreferences("main", MODE_PRIVATE);
        int color = pref.getInt("color", 0);
        if (color == 0) {
            colorRed = colorRed = Color.rgb(0, 255, 0);
        }
        if (color == 1) {
            colorRed = colorRed = Color.rgb(0, 0, 255);
        }
        if (color == 2) {
            colorRed = colorRed = Color.rgb(255, 128, 0);
        }
        if (color == 3) {
            colorRed = colorRed = Color.rgb(255, 0, 0);
        }
        if (color == 4) {
            colorRed = colorRed = Color.rgb(255, 128, 0);
        }
        int colorWhite = Color.rgb(255, 255, 255);
        // Despite its name this holds black, which mClose uses.
        int colorBlue = Color.rgb(0, 0, 0);
        int colorGray = Color.rgb(140, 140, 140);
        int colorKtul = Color.rgb(255, 100, 100);

        mBarPaint = new Paint();
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(1);
        mBarPaint.setAntiAlias(true);
        mBarPaint.setColor(colorRed);

        mNetPaint = new Paint();
        mNetPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mNetPaint.setStrokeWidth(2);
        mNetPaint.setAntiAlias(true);
        mNetPaint.setColor(colorWhite);




        Typeface heeboFont = Typeface.createFromAsset(getAssets(),
                "fonts/Heebo-Regular.ttf");
        mPressText = new Paint();
        mPressText.setTextSize(20);
        mPressText.setColor(colorWhite);
        mPressText.setTextAlign(Paint.Align.CENTER);
        mPressText.setTypeface(heeboFont);

        mPressZag = new Paint();
        mPressZag.setTextSize(22);
        mPressZag.setColor(colorWhite);
        mPressZag.setTextAlign(Paint.Align.CENTER);
        mPressZag.setTypeface(heeboFont);



        mClose = new Paint();
        mClose.setTextSize(22);
        mClose.setColor(colorBlue);
        mClose.setTextAlign(Paint.Align.CENTER);
        mClose.setTypeface(heeboFont);

        mCloseT = new Paint();
        mCloseT.setTextSize(22);
        mCloseT.setColor(colorGray);
        mCloseT.setTextAlign(Paint.Align.CENTER);
        mCloseT.setTypeface(heeboFont);



        mDevName = new Paint();
        mDevName.setTextSize(22);
        mDevName.setColor(colorKtul);
        mDevName.setTextAlign(Paint.Align.CENTER);
        mDevName.setTypeface(heeboFont);




        setContentView(new DrawView(this));
    }

    /**
     * Returns the consumer friendly device name
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already starts with the manufacturer (case ignored), only the capitalised
        // model is returned. Otherwise the capitalised manufacturer is put in front of the model.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Uppercases only the first character and leaves the rest unchanged. Null or empty input gives
     * an empty string.
     */
    private String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Redraws the whole chart, including the database queries, on every onDraw. The SurfaceHolder
     * callbacks are empty.
     */
    public class DrawView extends View implements SurfaceHolder.Callback {

        public DrawView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int h1;

            int w = getWidth();
            int h = getHeight();
            float pix = (float) h / 300; // 1/300 высоты холста
            int left = w / 6 + 25;
            int right = w * 6 / 7 - left;

            // qparty is one 24th of the plot width, and hparty is the width of one minute across
            // 1440 minutes. For example, right = 480 gives qparty = 20 and hparty ≈ 0.333, so 60
            // minutes span 20 px.
            int qparty = right/24;
            float hparty = (float) right/1440;
            h1 = h * 4 / 6;

            getDeviceName();







            // Bar stroke is 2 px narrower than one hourly slice.
            mBarPaint.setStrokeWidth(qparty-2);
            canvas.drawLine(left-qparty, h1, left + 26*qparty, h1, mNetPaint);
            canvas.drawLine(left-qparty, h1, left-qparty, h1 - pix * 127, mNetPaint);
            canvas.drawText(getString(R.string.ZagPressure), w / 2f, h1 - pix * 135,
                    mPressZag);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.x24);
            canvas.drawBitmap(logo, w / 2, h -h/9, null);

            mNetPaint.setAlpha(100);
            // Hour lines at 0 to 23 hours. Line i sits at 60 * i minutes, the same x scale used
            // for the readings.
            for (int i = 0; i < 24; i++) {
                canvas.drawLine(left + 60 * hparty * i, h1-1, left + 60 * hparty * i,
                        h1 - pix * 120 - 1, mNetPaint);

            }

            // Window bounds in epoch seconds; BETWEEN includes both ends.
            int unixTime = Math.toIntExact(Instant.now().getEpochSecond());
            int unixTime24 = unixTime - 86400; // минус 24 часа
            String query0 = "SELECT * FROM (SELECT * FROM Pressure WHERE timestamp BETWEEN " +unixTime24+ " AND " +unixTime+ " ORDER BY _id DESC ) ORDER BY _id";




            db = databaseHelper.getWritableDatabase();
            userCursor =  db.rawQuery(query0, null);
            userCursor.moveToFirst();
            // This is the start value for the minimum search. With no rows, minPressure stays 780 and
            // maxH 0, so minh exceeds maxH and the tick loop draws nothing.
            int minPressure = 780;

            String date;
            int maxH = 0;

            // Only the first locale in the user's list is checked.
            Locale lang = getResources().getConfiguration().getLocales().get(0);
            String langtag = lang.toLanguageTag();


            boolean hvaria = false;



            if (userCursor.moveToFirst()) {
                while (!userCursor.isAfterLast()) {
                    // First pass finds the minimum and maximum of the pressure column. Both
                    // branches base the axis on these two values.
                    int pressure = Integer.parseInt(userCursor.getString(userCursor.getColumnIndex("pressure")));
                    date = userCursor.getString(userCursor.getColumnIndex("date"));
                    Log.d(TAG, "--------->>>>> дата " + date + " , HPRESSURE = " + pressure);
                    if(pressure > maxH){
                        maxH = pressure;
                    }

                    if(pressure < minPressure){
                        minPressure = pressure;
                    }

                    userCursor.moveToNext();
                }
            }

            int minh;
            boolean inSet = ArrayUtils.contains(hpalangs, langtag);

            float testq;
            if(inSet){

                // In this branch the range from the pressure column is scaled by 1.333 before
                // rounding, giving the axis printed as hPa.
                minh = (Math.round((float)(minPressure*1.333))-5)/10*10;
                maxH = (Math.round((float)(maxH*1.333))+15)/10*10;
                testq = 120f /((maxH-minh)/10);
                hvaria = true;

            } else {
                // The floor is the minimum minus 5, rounded down to a multiple of 10; the top is
                // the maximum plus 15, rounded down. For example, min 743 and max 752 give minh
                // 730 and maxH 760, and testq = 120 / 3 = 40. The step count is integer-divided.
                minh = (minPressure-5)/10*10;
                maxH = (maxH+15)/10*10;
                testq = 120f /((maxH-minh)/10);
                hvaria = false;
            }




            // ticpad counts the ticks drawn, and tick k sits at h1 - pix * testq * k. In the
            // example above, 730, 740, 750 and 760 land at 0, 40, 80 and 120 pix.
            int ticpad= 0;
            for(int i=minh;i<=maxH;i=i+10){
                String ticsized = "" + i;
                canvas.drawText(ticsized, left-35, h1 - pix * testq * ticpad + 5, mPressText);
                canvas.drawLine(left - qparty, h1 - pix * testq * ticpad, left + qparty * 23,
                        h1 - pix * testq * ticpad, mNetPaint);
                ticpad++;
            }

if(hvaria == false) {
    if (userCursor.moveToFirst()) {
        int countquery = 0;
        int lastMinutes = 0;
        int lastPressure = 0;
        while (!userCursor.isAfterLast()) {
            int pressure = Integer.parseInt(userCursor.getString(userCursor.getColumnIndex("pressure")));
            // Values become offsets from minh, with y = h1 - 1 - pix * offset * testq / 10. For
            // example, 745 with minh 730 and testq 40 gives 15 * 4 = 60 pix, halfway between the
            // 740 and 750 ticks.
            pressure = pressure - minh;
            // Minutes since the window start, shifted back one hour. A reading at the window start
            // falls at left - 60 * hparty, about where the y axis is drawn (left - qparty). The
            // newest possible reading maps to 1380, on the last hour line.
            int minutes = (userCursor.getInt(userCursor.getColumnIndex("timestamp")) - unixTime24) / 60;
            minutes = minutes - 60;


            // The first row only seeds lastMinutes and lastPressure. Each later row draws a segment
            // from the previous point, so a single reading draws nothing.
            if (countquery > 0) {
                canvas.drawLine(left + Math.round(lastMinutes * hparty), h1 - 1 - pix * lastPressure * testq / 10,
                        left + Math.round(minutes * hparty), h1 - 1 - pix * pressure * testq / 10, mBarPaint);
            }
            userCursor.moveToNext();
            lastMinutes = minutes;
            lastPressure = pressure;
            countquery++;
        }
    }
    // Caption joins two string resources; the hPa branch prints the literal hPa before the same
    // suffix.
    canvas.drawText(getString(R.string.presVal)+getString(R.string.press24), w / 2f, h1+30,
            mPressText);
}else {
    if (userCursor.moveToFirst()) {
        int countquery = 0;
        int lastMinutes = 0;
        int lastPressure = 0;
        while (!userCursor.isAfterLast()) {
            // Plots the float pressurehpa column instead. Its offset from minh is rounded to an
            // int, and the x and y mapping is the same as above.
            Float pressureHpa = userCursor.getFloat(userCursor.getColumnIndex("pressurehpa"))-minh;
            int pressure = Math.round(pressureHpa);

            int minutes = (userCursor.getInt(userCursor.getColumnIndex("timestamp")) - unixTime24) / 60;
            minutes = minutes - 60;


            if (countquery > 0) {
                canvas.drawLine(left + Math.round(lastMinutes * hparty), h1 - 1 - pix * lastPressure * testq / 10,
                        left + Math.round(minutes * hparty), h1 - 1 - pix * pressure * testq / 10, mBarPaint);
            }
            userCursor.moveToNext();
            lastMinutes = minutes;
            lastPressure = pressure;
            countquery++;
        }
    }
    canvas.drawText("hPa"+getString(R.string.press24), w / 2f, h1+30,
            mPressText);
}


            // One cursor serves both passes, so it is closed only here.
            userCursor.close();
            db.close();



        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Finishes on a press in the bottom sixth. For height 900 that means y above
                    // 750, an area that contains the logo drawn at h - h/9 = 800.
                    if (event.getY() > getHeight() - getHeight() / 6) {
                        finish();
                    }
                    break;
            }
            return super.onTouchEvent(event);
        }
    }


}
