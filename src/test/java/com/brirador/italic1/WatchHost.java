package com.brirador.italic1;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

/**
 * Does the watch's host part: creates the MyWatchFace service, its engine and a surface of the
 * screen's size whose canvas draws into a Bitmap, and shows it. Each frame's texts and arc colours
 * are kept too.
 */
public class WatchHost implements SurfaceHolder {
    public final MyWatchFace service = Robolectric.setupService(MyWatchFace.class);
    public final CanvasWatchFaceService.Engine engine = service.onCreateEngine();
    public final int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
    public final int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
    public final Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    /** The texts of the last frame. */
    public List<String> texts;
    /** The colours of the arcs of the last frame. */
    public List<Integer> arcs;

    public WatchHost() {
        engine.onCreate(this);
        engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        idle();
    }

    /** The watch's sensors of these types. */
    public static void addSensors(int... types) {
        for (int type : types) {
            shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(type));
        }
    }

    /** One reading of the watch's sensor of that type, to the listeners registered for it. */
    public static void sendSensorEvent(int type, float value) {
        Sensor sensor = sensorManager().getDefaultSensor(type);
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {value}).build(), sensor);
    }

    private static SensorManager sensorManager() {
        return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    }

    /** Runs what the host's main thread has due: a frame the engine asked for is drawn. */
    public WatchHost idle() {
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    public WatchHost draw() {
        engine.invalidate();
        return idle();
    }

    @Override
    public Canvas lockCanvas() {
        RecordingCanvas canvas = new RecordingCanvas(frame);
        texts = canvas.texts;
        arcs = canvas.arcs;
        return canvas;
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, width, height);
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
