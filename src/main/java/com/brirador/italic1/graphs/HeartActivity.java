/*
 * Shows a histogram of stored heart rates from 55 to 139, with one bar per whole value on a
 * logarithmic vertical scale. onCreate builds the paints once and installs a DrawView. Each onDraw
 * opens the database, reads the ticpro3 setting, counts the rows for each heart-rate value, and
 * draws the axes, gridlines, bars and total. The inner view shares the activity's paints, cursor
 * and database fields, so onCreate must run before any drawing. Tapping near the top of the view
 * closes the activity.
 */
package com.brirador.italic1.graphs;

import android.app.Activity;
import android.content.Context;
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

public class HeartActivity extends Activity {
    Paint mBarPaint, mNetPaint, mPressText,mPressZag, mDevName;
    SQLiteDatabase db;
    Cursor userCursor;
    /**
     * Number of horizontal slots. It sets the x-axis length and the limit of the recent-row query.
     * Bar spacing uses a literal 85, so the two agree only while this stays 85.
     */
    Integer resCount = 85;
    /**
     * Copy of ticpro3 from the newest Settings2 row, refreshed on every draw. A nonzero value
     * excludes buckets 55 and 110.
     */
    Integer ticerr=0;
    DatabaseHelper databaseHelper = new DatabaseHelper(this);
    /**
     * Selects the newest resCount rows in ascending _id order; onDraw uses it only to test whether
     * any row exists. resCount is read when this field is initialised, so a later change does not
     * alter the string.
     */
    String query = "SELECT * FROM (SELECT * FROM Heartrate ORDER BY _id DESC LIMIT " +resCount+ ") ORDER BY _id";
    String query1 = "SELECT * FROM Heartrate";
    /**
     * The heart-rate value is appended as an integer. For example, query2 + 72 selects every row
     * whose heartrate equals 72.
     */
    String query2 = "SELECT * FROM Heartrate WHERE heartrate =";
    String queryT = "SELECT * FROM Settings2 ORDER BY _id DESC LIMIT 1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // создаем холст
        int colorRed = Color.rgb(255, 100, 0);

        int colorWhite = Color.rgb(255, 255, 255);
        int colorKtul = Color.rgb(255, 100, 100);

        mBarPaint = new Paint();
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(1);
        mBarPaint.setAntiAlias(true);
        mBarPaint.setColor(colorRed);

        mNetPaint = new Paint();
        mNetPaint.setStyle(Paint.Style.STROKE);
        // This sets the cap on mBarPaint, not mNetPaint, so the bars get round ends.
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

        mDevName = new Paint();
        mDevName.setTextSize(22);
        mDevName.setColor(colorKtul);
        mDevName.setTextAlign(Paint.Align.CENTER);
        mDevName.setTypeface(heeboFont);

        setContentView(new DrawView(this));
    }








    /**
     * Plain View that redraws the whole chart, including every database query, each time onDraw
     * runs. The SurfaceHolder callbacks below are empty.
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
            // Layout example for a 700 by 960 view: pix = 4, left = 141, right = 600 - 141 = 459,
            // qparty and hparty are about 5.4 px per slot, qparx = 5, and the baseline h1 = 640.
            float pix = (float) h / 240; // 1/240 высоты холста
            int left = w / 6 + 25;
            int right = w * 6 / 7 - left;

            float qparty = (float) right/resCount;
            float hparty = (float) right/85;
            int qparx = right/resCount;
            h1 = h * 4 / 6;

            // число значений, исключённых из подсчёта
            int excludedCount = 0;

            // Each bar is one slot wide, so neighbouring bars touch.
            mBarPaint.setStrokeWidth(hparty);
            canvas.drawLine(left-qparx, h1, left + resCount*qparty + 8, h1, mNetPaint);
            canvas.drawText("0", left - 35, h1+5, mPressText);
            canvas.drawText("BPS", w / 2f, h1 + 60, mPressText);
            canvas.drawLine(left-qparx, h1, left-qparx, h1 - pix * 108, mNetPaint);
            canvas.drawText("Heart Rate", w / 2f, h1 - pix * 110,
                    mPressZag);
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.x24);
            canvas.drawBitmap(logo, w / 2f, h -h*20/21, null);

            mNetPaint.setAlpha(80);
            // Vertical ticks are drawn every 5 slots. Labels appear where (i - 5) % 20 == 0, that
            // is i = 5, 25, 45, 65, 85 with text 60, 80, 100, 120, 140. Slot i stands for heart
            // rate i + 55, the same x the bar loop uses for that rate.
            for (int i = 0; i <= resCount; i++) {
                if (i % 5 == 0) {
                    canvas.drawLine(left + i * qparty -1 , h1-1, left + i * qparty -1,
                            h1 - pix * 90 - 4, mNetPaint);
                }
                if ((i-5) % 20 == 0) {
                    canvas.drawText("" + (i + 55), left + i * qparty, h1 + 30,
                            mPressText);
                }
            }


            // The setting is read first because both the counting loop and the drawing loop depend
            // on ticerr.
            db = databaseHelper.getWritableDatabase();
            userCursor =  db.rawQuery(queryT, null);
            userCursor.moveToFirst();

            ticerr = userCursor.getInt(userCursor.getColumnIndex("ticpro3"));
            userCursor.close();

            // Total row count, used for the caption at the bottom.
            userCursor = db.rawQuery(query1, null);
            int count = userCursor.getCount();
            userCursor.close();

            userCursor = db.rawQuery(query, null);


            int maxH;

            userCursor.moveToFirst();


            // With no Heartrate rows no bars or scale are drawn, and the total shows the full
            // count because excludedCount is still 0.
            if (userCursor.moveToFirst()) {
                userCursor.close();
                maxH = 0;
                // First pass over rates 55 to 139 finds the largest per-rate count. Each rate
                // costs one query.
                for(int i=55; i!=140; i++)
                        {
                    userCursor =  db.rawQuery(query2+i, null);
                    int rateCount = userCursor.getCount();
                    userCursor.close();
                    // When ticpro3 is nonzero, buckets 55 and 110 are left out of the maximum.
                    // Their counts are gathered in excludedCount and later taken off the total. The
                    // drawing loop below skips the same two buckets, so keep both tests in step.
                    if((i ==55 || i ==110) && ticerr != 0){
                         excludedCount=excludedCount+rateCount;
                    }else {
                        if (rateCount > maxH) maxH = rateCount;
                    }
                }
                // Heights are ln(count) * testq, so a count equal to maxH reaches h*90/240, the
                // height of the tick marks (pix * 90). Example: h = 960 and maxH = 100 give ln 100
                // ≈ 4.61 and testq ≈ 360 / 4.61 ≈ 78.2.
                double t = Math.log(maxH);
                int h3 = maxH * 3 / 10;
                int h4 = maxH * 1 / 10;


                canvas.drawText("" + maxH, left-35, h1 - pix * 90+5, mPressText);
                float testq = ((float)(h*90/240))/(float)t;
                // The 30% and 10% labels are printed only when maxH is above 40. For example, maxH
                // = 50 prints 15 and 5.
                if(maxH > 40){
                    canvas.drawText("" + h3, left-35, h1 - (float)Math.log(maxH*3f/10f)*testq - 3 +5, mPressText);
                    canvas.drawText("" + h4, left-35,h1 - (float)Math.log(maxH*1f/10f)*testq - 3 +5, mPressText);
                }




                // Six gridlines at 100, 90, 70, 50, 30 and 10 percent of maxH, on the same log
                // scale as the bars. Each sits 3 px above its computed height.
                canvas.drawLine(left-qparx, h1 - (float)Math.log(maxH*10f/10f)*testq - 3, left +  qparty * (resCount-1) + 2,
                        h1 - (float)Math.log(maxH*10f/10f)*testq - 3, mNetPaint);
                canvas.drawLine(left-qparx, h1 - (float)Math.log(maxH*9f/10f)*testq - 3, left +  qparty * (resCount-1) + 2,
                        h1 - (float)Math.log(maxH*9f/10f)*testq - 3, mNetPaint);
                canvas.drawLine(left-qparx, h1 - (float)Math.log(maxH*7f/10f)*testq - 3, left +  qparty * (resCount-1) + 2,
                        h1 - (float)Math.log(maxH*7f/10f)*testq - 3, mNetPaint);
                canvas.drawLine(left-qparx, h1 - (float)Math.log(maxH*5f/10f)*testq - 3, left +  qparty * (resCount-1) + 2,
                        h1 - (float)Math.log(maxH*5f/10f)*testq - 3, mNetPaint);
                canvas.drawLine(left-qparx, h1 - (float)Math.log(maxH*3f/10f)*testq - 3, left +  qparty * (resCount-1) + 2,
                        h1 - (float)Math.log(maxH*3f/10f)*testq - 3, mNetPaint);
                canvas.drawLine(left-qparx, h1 - (float)Math.log(maxH*1f/10f)*testq - 3, left +  qparty * (resCount-1) + 2,
                        h1 - (float)Math.log(maxH*1f/10f)*testq - 3, mNetPaint);


                // Second pass re-queries each rate and draws its bar at x = left + (i - 55) *
                // hparty; rate 60 lands on slot 5, under the label 60. A count of 1 gives ln 1 =
                // 0, which is a zero-height bar.
                for(int i=55; i!=140; i++)
                {

                    if(i != 55 && i != 110 || ticerr == 0){

                        userCursor = db.rawQuery(query2 + i, null);
                        int rateCount = userCursor.getCount();
                        userCursor.close();

                        canvas.drawLine(left + (i - 55) * hparty, h1 - 2, left + (i - 55) * hparty, h1 - (float) Math.log(rateCount) * testq - 2, mBarPaint);
                    }
                }




            }
            // Caption total is every Heartrate row minus the rows in the excluded buckets.
            canvas.drawText("Number Of Values: "+" "+(count-excludedCount), w / 2f, h1 + 90, mDevName);

            // Closes the cursor from the last query. The database is opened again on the next
            // draw.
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
            // The mask strips the pointer index, so only the action type is compared.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Finishes when the press lands in the top eighth. For height 800 that band is
                    // 800 - 700 = 100 px, and the logo is drawn there at h - h*20/21.
                    if (event.getY() < getHeight() - getHeight() * 7 / 8) {
                        finish();
                    }
                    break;
            }
            return super.onTouchEvent(event);
        }
    }


}
