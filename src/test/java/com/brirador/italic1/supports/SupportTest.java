/*
 * Robolectric tests that call the static methods of support, and one UrlCheckThread, then read
 * DatabaseHelper's database to check what those calls left there. Rows are put into the NoDelay,
 * Delay and Steps tables before each call. The count query helper checks the results. The two flag
 * tests start a real local HTTP server at the flag_url address, so that class's network check gets
 * a chosen status code. The location test grants permissions step by step and inspects the shadow
 * LocationManager's listeners and the log.
 */
package com.brirador.italic1.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.brirador.italic1.R;
import com.brirador.italic1.database.DatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Instant;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();

    /**
     * Returns the first column of the first row, so callers pass queries that give exactly one
     * row, such as COUNT(*) or a lookup of a single row.
     */
    private int count(String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** Serves the flag file at the flag_url setting with that status. */
    private HttpServer serveFlag(int status) throws Exception {
        URL url = new URL(app.getString(R.string.flag_url));
        // The server binds localhost at the port written in flag_url, so the test needs that URL
        // to name a local host and an explicit port; with no port, getPort() gives -1 and
        // InetSocketAddress throws.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            // A length of -1 sends the status with no body, which is all the check can see.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void testUrlLeavesOneNoDelayRowWhenTheFlagFileIsMissing() throws Exception {
        db.execSQL("INSERT INTO NoDelay (nodelay) VALUES (0), (0)");
        HttpServer server = serveFlag(404);
        try {
            support.testUrl(app);
            // Polls up to 100 × 50 ms = 5 s for the row with nodelay = 1, so the asserts below
            // still see the result if testUrl finishes its work after returning.
            for (int i = 0; i < 100 && count("SELECT COUNT(*) FROM NoDelay WHERE nodelay = 1") == 0; i++) {
                Thread.sleep(50);
            }
        } finally {
            server.stop(0);
        }
        // The two rows with nodelay 0 must end as one row whose value is 1.
        assertEquals(1, count("SELECT COUNT(*) FROM NoDelay"));
        assertEquals(1, count("SELECT nodelay FROM NoDelay"));
    }

    @Test
    public void urlCheckLeavesNoDelayAsItWasWhenTheFlagFileIsThere() throws Exception {
        db.execSQL("INSERT INTO NoDelay (nodelay) VALUES (0)");
        HttpServer server = serveFlag(200);
        try {
            // Calling run() directly does the check on the test thread, so unlike the test above
            // there is nothing to wait for.
            new UrlCheckThread(app.getString(R.string.flag_url), "test", app).run();
        } finally {
            server.stop(0);
        }
        assertEquals(0, count("SELECT COUNT(*) FROM NoDelay WHERE nodelay = 1"));
        assertEquals(1, count("SELECT COUNT(*) FROM NoDelay"));
    }

    @Test
    public void hideRequestHoldsFromInstallUntil36000SecondsHavePassed() {
        assertTrue(support.HideRequest(app, "test"));
        long now = Instant.now().getEpochSecond();
        // Sets every Delay row's timestamp, here to 10 seconds short of the 36000-second limit, so
        // the request must still be held.
        db.execSQL("UPDATE Delay SET timestamp = ?", new Object[] {now - 35990});
        assertTrue(support.HideRequest(app, "test"));
        // At exactly 36000 seconds the hold must end, so the limit is inclusive.
        db.execSQL("UPDATE Delay SET timestamp = ?", new Object[] {now - 36000});
        assertFalse(support.HideRequest(app, "test"));
    }

    @Test
    public void stepCompressReplacesTodaysStepsWithTheirSum() {
        // Rows are keyed by day of the year. On 1 January, today - 1 is 0, not the last day of the
        // previous year.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        db.execSQL("INSERT INTO Steps (days, steps) VALUES (?, 10), (?, 20), (?, 5)",
                new Object[] {today, today, today - 1});
        // Today's 10 and 20 must become one row of 30, and yesterday's 5 must stay as it is.
        support.stepCompress(app);
        assertEquals(1, count("SELECT COUNT(*) FROM Steps WHERE days = " + today));
        assertEquals(30, count("SELECT steps FROM Steps WHERE days = " + today));
        assertEquals(5, count("SELECT steps FROM Steps WHERE days = " + (today - 1)));
    }

    @Test
    public void getLocationAsksForGpsUpdatesOnlyWithAPermissionAndLogsEachFix() {
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // No permission has been granted yet, so no provider may get a listener.
        support.GetLocation(app);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        // GPS needs the fine permission: with the coarse one alone the network provider is asked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        support.GetLocation(app);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        support.GetLocation(app);
        // A second call with the same permissions must not add a second GPS listener.
        support.GetLocation(app);
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(59.5);
        fix.setLongitude(24.75);
        shadowOf(locationManager).simulateLocation(fix);
        // Runs the queued location callback before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The two parts of the message run together with no separator between them.
        assertTrue(ShadowLog.getLogsForTag("GetLocation").stream()
                .anyMatch(log -> log.msg.contains("New Latitude: 59.5New Longitude: 24.75")));
    }
}
