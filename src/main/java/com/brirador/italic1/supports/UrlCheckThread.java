/*
 * Sends a HEAD request to the given URL on its own thread; unless the reply is 200, it replaces
 * every NoDelay row with a single row holding 1. A 200 reply only logs. Any exception, such as a
 * failed connection, is logged and leaves the table unchanged.
 */
package com.brirador.italic1.supports;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brirador.italic1.database.DatabaseHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Instant;

class UrlCheckThread extends Thread {

    final String urlName;
    final String tag;
    final Context context;


    UrlCheckThread(String urlName, String tag, Context context) {
        this.urlName = urlName;
        this.tag = tag;
        this.context = context;
    }

    @Override
    public void run() {
        try {

            // This is a static default for every HttpURLConnection in the process, so a redirect
            // reply here counts as not OK.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) new URL(urlName).openConnection();
            con.setRequestMethod("HEAD");
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // file exist
                Log.d(tag, "--------->>>>> flag file exist");
            } else {
                SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
                int ts1 = Math.toIntExact(Instant.now().getEpochSecond());
                db.execSQL("DELETE FROM NoDelay WHERE _id > 0 ");
                String sql1 = "INSERT INTO NoDelay (nodelay) VALUES (1);";
                db.execSQL(sql1);
                db.close();
                // file not found
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(tag, "--------->>>>> EXfalse");
        }
    }

}
