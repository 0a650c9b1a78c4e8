package com.brirador.italic1;

import android.graphics.Bitmap;
import android.hardware.Sensor;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the watch face under Robolectric as the watch does: androidx.startup's provider, then the
 * service, its engine and a 454x454 surface, shown; writes the drawn frame to a PNG.
 * Run: mvn -B -ntp test -Dtest=WatchFaceStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.brirador.italic1.androidx-startup");
        WatchHost.addSensors(Sensor.TYPE_PRESSURE);
        WatchHost host = new WatchHost();
        WatchHost.sendSensorEvent(Sensor.TYPE_PRESSURE, 1013.25f);
        host.draw();
        File png = new File(System.getProperty("user.dir"), "target/watchface.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            host.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Watch face frame: " + png.getAbsolutePath());
    }
}
