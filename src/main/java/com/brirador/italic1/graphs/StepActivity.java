/*
 * Draws a bar chart of step counts recorded over the last 24 hours and closes when the top of the
 * screen is tapped. onCreate picks the bar color from the "color" preference, builds every Paint,
 * and then installs DrawView, which reads those Paint fields from the enclosing activity. Each
 * onDraw opens the database and selects the Steps rows whose timestamp falls in the last 86400
 * seconds. It first scans them for the largest count to scale the chart, then draws an hour grid,
 * three scale lines and one vertical bar per row, and closes the cursor and database before
 * returning.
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
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.brirador.italic1.R;
import com.brirador.italic1.database.DatabaseHelper;

import java.time.Instant;
import java.util.Calendar;

public class StepActivity extends Activity {

    /**
     * db and userCursor are reopened and closed inside every onDraw call, so they hold nothing
     * between frames.
     */
    SQLiteDatabase db;
    Cursor userCursor;
    Paint mBarPaint;
    Paint mNetPaint;
    Paint mNetPaint1;
    Paint mPressText;
    Paint mPressZag;
    Paint mDevName;
    Integer dayOfYear;
    /**
     * Divides the graph width into ticks; with gwidth 170, tik is 2.0 and the baseline ends at
     * margeL + 178.
     */
    Integer resCount = 85;
    /**
     * Created during field initialisation, before onCreate runs, with the activity as its context.
     */
    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    String query = "SELECT * FROM Steps ORDER BY _id  DESC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //получаем color
        int mColorBar, mColorGrid, mColorGridP, mColorGreen, mColorBlue, mColorOrange, mColorRed, mColorWhite;
        mColorGreen = Color.rgb(0, 255, 0);
        mColorBlue = Color.rgb(0, 0, 255);
        mColorOrange = Color.rgb(255, 128, 0);
        mColorRed = Color.rgb(255, 0, 0);
        mColorWhite = Color.rgb(255, 255, 255);
        mColorGrid = Color.rgb(125, 125, 125);
        mColorGridP = Color.rgb(255, 100, 100);
        SharedPreferences sharedPref = getSharedPreferences("main", Context.MODE_PRIVATE);
        // Default 0 selects green; any stored value other than 0, 1 and 3 leaves the bar orange.
        int color = sharedPref.getInt("color", 0);
        mColorBar = mColorOrange;
        if (color == 0) mColorBar = mColorGreen;
        if (color == 1) mColorBar = mColorBlue;
        if (color == 2) mColorBar = mColorOrange;
        if (color == 3) mColorBar = mColorRed;
        if (color == 4) mColorBar = mColorOrange;

        // The stroke width of 1 is only a starting value, because onDraw replaces it with vwidth
        // on every frame.
        mBarPaint = new Paint();
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(1);
        mBarPaint.setAntiAlias(true);
        mBarPaint.setColor(mColorBar);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);

        mNetPaint = new Paint();
        mNetPaint.setStyle(Paint.Style.STROKE);
        mNetPaint.setStrokeWidth(2);
        mNetPaint.setAntiAlias(true);
        mNetPaint.setColor(mColorWhite);

        mNetPaint1 = new Paint();
        mNetPaint1.setStyle(Paint.Style.STROKE);
        mNetPaint1.setStrokeWidth(2);
        mNetPaint1.setAntiAlias(true);
        mNetPaint1.setColor(mColorGrid);

        // The typeface is loaded once here and shared by all three text paints.
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Heebo-Regular.ttf");
        mPressText = new Paint();
        mPressText.setTextSize(20);
        mPressText.setColor(mColorWhite);
        mPressText.setTextAlign(Paint.Align.CENTER);
        mPressText.setTypeface(mTypeface);

        mPressZag = new Paint();
        mPressZag.setTextSize(22);
        mPressZag.setColor(mColorWhite);
        mPressZag.setTextAlign(Paint.Align.CENTER);
        mPressZag.setTypeface(mTypeface);

        mDevName = new Paint();
        mDevName.setTextSize(22);
        mDevName.setColor(mColorGridP);
        mDevName.setTextAlign(Paint.Align.CENTER);
        mDevName.setTypeface(mTypeface);

        // DrawView draws with the Paint fields set above, so they must exist before the view is
        // shown.
        setContentView(new DrawView(this));


    }

    public class DrawView extends View implements SurfaceHolder.Callback {


        public DrawView(Context context) {
            super(context);
        }

        protected void onDraw(Canvas canvas) {
            // Worked layout for a 360 by 480 view: margeL = 60 + 25 = 85, gwidth = 308 - 85 = 223,
            // delw ≈ 0.155 px per minute (about 9.3 px per hour), vwidth ≈ 4.96 and mRate = 2.0.
            int mWidth = getWidth();
            int mHeight = getHeight();
            float mRate = mHeight / 240F;
            int delta = 3;
            int margeL = mWidth / 6 + 25;
            int gwidth = mWidth * 6 / 7 - margeL;
            float tik = (float) gwidth / resCount;
            int tik1 = gwidth / resCount;
            float delw = (float) gwidth / (24 * 60);
            float vwidth = (float) gwidth / 45;
            // The baseline sits at two thirds of the view height, and bars grow upward from it.
            int mVertSize = mHeight * 4 / 6;
            mBarPaint.setStrokeWidth(vwidth);

            Calendar calendar = Calendar.getInstance();
            dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            db = databaseHelper.getWritableDatabase();
            int Hour = calendar.get(Calendar.HOUR_OF_DAY);
            int hour = 0;

            // hour grid for the last 24 hours, labels every third hour and at both ends
            for (int i = 0; i < 24; i++) {
                // Column i shows the hour 23 - i hours before now, wrapped into 0..23. With Hour
                // 5, i = 0 gives -18 + 24 = 6 and i = 23 gives 5.
                hour = Hour - (24 - i) + 1;
                if (hour < 0) {
                    hour = hour + 24;
                }
                int pos = 0;
                // The first and last columns and every hour divisible by 3 get a label, and their
                // tick starts 5 px lower.
                if ((i == 0) || (i == 23) || hour % 3 == 0) {
                    canvas.drawText("" + hour, margeL + (delw * 60 * i), mVertSize + (30), mPressText);
                    pos = 5;
                }

                canvas.drawLine(margeL + (delw * 60 * i), mVertSize - 1 + pos, margeL + (delw * 60 * i), mVertSize - 95 * mRate - 1, mNetPaint1);
            }


            // The baseline starts one whole tick left of margeL so it reaches under the first grid
            // line.
            canvas.drawLine(margeL - tik1, mVertSize, (tik * resCount) + margeL + 8, mVertSize, mNetPaint);

            userCursor = db.rawQuery(query, null);
            userCursor.getCount();
            Instant instant = Instant.now();
            // Math.toIntExact throws ArithmeticException if the epoch seconds no longer fit in an
            // int.
            int unixTime = Math.toIntExact(instant.getEpochSecond());
            int unixTime24 = unixTime - 86400;
            userCursor.close();

            String query1 = "SELECT SUM( steps ) AS sum FROM Steps WHERE ( timestamp = " + unixTime24 + " )";
            // The inner query picks rows inside the window, and the outer ORDER BY _id returns
            // them oldest first for drawing.
            String query = "SELECT * FROM (SELECT * FROM Steps WHERE timestamp BETWEEN " + unixTime24 + " AND " + unixTime + " ORDER BY _id DESC ) ORDER BY _id";

            userCursor = db.rawQuery(query1, null);
            userCursor.close();
            userCursor = db.rawQuery(query, null);
            int maxSteps = 0;

            // The first pass only finds the tallest count; maxSteps stays 0 when the window has no
            // rows.
            if (userCursor.moveToFirst()) {
                while (!userCursor.isAfterLast()) {
                    int steps = (userCursor.getInt(userCursor.getColumnIndex("steps")));
                    if (steps > maxSteps) maxSteps = steps;
                    userCursor.moveToNext();
                }
            }

            // For a non-negative count this equals maxSteps / 10. For 1234 it gives 123, so delH ≈
            // 0.756 and the tallest bar rises about 93 * mRate px. Math.max keeps the divisor at
            // least 1 when maxSteps is below 10.
            int maxDiagramm = ((maxSteps / 10) * 10) / 10; // варианты для деления 100, 200,300,400,500,600....
            float delH = 93f / Math.max(maxDiagramm, 1);

            // scale lines at the maximum, half and quarter of the step count
            float barH = (maxSteps * mRate * delH) / 10;
            int lineMax = (int) (mVertSize - 3 - barH);
            canvas.drawLine(margeL - delta, lineMax, margeL + 60 * delw * (24 - 1), lineMax, mNetPaint1);
            canvas.drawText("" + maxSteps, margeL - 35, lineMax + 5, mPressText);
            int lineHalf = (int) (mVertSize - 3 - barH / 2);
            canvas.drawLine(margeL - delta, lineHalf, margeL + 60 * delw * (24 - 1), lineHalf, mNetPaint1);
            // The half and quarter labels use integer division, so 1235 shows 617 and 308.
            canvas.drawText("" + maxSteps / 2, margeL - 35, lineHalf + 5, mPressText);
            int lineQuarter = (int) (mVertSize - 3 - barH / 4);
            canvas.drawLine(margeL - delta, lineQuarter, margeL + 60 * delw * (24 - 1), lineQuarter, mNetPaint1);
            canvas.drawText("" + maxSteps / 4, margeL - 35, lineQuarter + 5, mPressText);

            if (userCursor.moveToFirst()) {
                while (!userCursor.isAfterLast()) {
                    int steps = (userCursor.getInt(userCursor.getColumnIndex("steps")));
                    // The offset is minutes after the window start, less 60. A row at the window
                    // end gives 1440 - 60 = 1380 minutes, which lands on grid column 23 at 60 * 23
                    // * delw. Rows in the first hour fall left of margeL.
                    int minutes = (userCursor.getInt(userCursor.getColumnIndex("timestamp")) - unixTime24) / 60;
                    minutes -= 60;
                    int delKef = Math.round(minutes * delw);

                    canvas.drawLine(margeL + delKef, mVertSize - 3, margeL + delKef, mVertSize - 3 - (steps * mRate * delH) / 10, mBarPaint);

                    userCursor.moveToNext();
                }
            }


            // Decoded on every draw. Its left edge is at the horizontal centre and its top at
            // height / 21, for example 18 px on a 360 px view.
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.x24);
            canvas.drawBitmap(logo, (float) mWidth / 2, mHeight - (mHeight * 20 / 21), null);
            canvas.drawText(getString(R.string.steps_in_24), (float) mWidth / 2, mVertSize - 110 * mRate, mPressZag);

            // Both are closed at the end of each draw; the next onDraw opens them again.
            userCursor.close();
            db.close();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }


        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        public boolean onTouchEvent(MotionEvent event) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: {
                    // Only a touch-down in the top eighth closes the activity; with height 400
                    // that means y < 50. Every event is still passed to View.
                    if (event.getY() < (getHeight() - (getHeight() * 7 / 8))) {
                        StepActivity.this.finish();
                    } //закрываем
                }
            }
            return super.onTouchEvent(event);
        }
    }

}
