package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.view.SurfaceHolder;

/**
 * Stand-in for the watch's host: the wearable support library's canvas watch-face framework, which
 * no registry serves. Plain: the host drives the Engine's callbacks; invalidate() leads to one
 * onDraw(Canvas, Rect) on a canvas taken from the SurfaceHolder the engine was created with.
 */
public abstract class CanvasWatchFaceService extends Service {

    public static final int TAP_TYPE_TAP = 2;

    /** The kind of a tap that the host hands to onTapCommand. */
    public @interface TapType {
    }

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private SurfaceHolder holder;
        private boolean visible;
        private boolean drawPending;

        public void onCreate(SurfaceHolder holder) {
            this.holder = holder;
        }

        public void onDestroy() {
            handler.removeCallbacksAndMessages(null);
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            this.holder = holder;
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public void onComplicationDataUpdate(int complicationId, ComplicationData data) {
        }

        public void onTapCommand(@TapType int tapType, int x, int y, long eventTime) {
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
        }

        public void setActiveComplications(int... complicationIds) {
        }

        /** Asks for a frame: it is drawn once the main looper runs, as the host's next frame. */
        public void invalidate() {
            if (drawPending) {
                return;
            }
            drawPending = true;
            handler.post(() -> {
                drawPending = false;
                Canvas canvas = holder == null ? null : holder.lockCanvas();
                if (canvas != null) {
                    onDraw(canvas, holder.getSurfaceFrame());
                    holder.unlockCanvasAndPost(canvas);
                }
            });
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }
    }
}
