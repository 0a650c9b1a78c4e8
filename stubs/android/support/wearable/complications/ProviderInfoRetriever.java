package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for the wearable support library's lookup of the providers that the watch's host has
 * set for a watch face's complications. The host is not here and has set none, so each id is
 * answered with null on the main thread.
 */
public class ProviderInfoRetriever {

    public abstract static class OnProviderInfoReceivedCallback {
        public abstract void onProviderInfoReceived(
                int watchFaceComplicationId, ComplicationProviderInfo info);
    }

    public ProviderInfoRetriever(Context context, Executor executor) {
    }

    public void init() {
    }

    public void release() {
    }

    public void retrieveProviderInfo(OnProviderInfoReceivedCallback callback,
            ComponentName watchFaceComponent, int... watchFaceComplicationIds) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (int id : watchFaceComplicationIds) {
                callback.onProviderInfoReceived(id, null);
            }
        });
    }
}
