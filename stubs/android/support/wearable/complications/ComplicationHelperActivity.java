package android.support.wearable.complications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the wearable support library's helper activity, which hands over to the watch's
 * host: its provider chooser and its permission request. The host is not here, so it only builds
 * the intent that the watch face starts.
 */
public class ComplicationHelperActivity extends Activity {

    public static Intent createProviderChooserHelperIntent(Context context, ComponentName watchFace,
            int watchFaceComplicationId, int... supportedTypes) {
        Intent intent = new Intent(context, ComplicationHelperActivity.class);
        intent.setAction("android.support.wearable.complications.ACTION_START_PROVIDER_CHOOSER");
        intent.putExtra("android.support.wearable.complications.EXTRA_WATCH_FACE_COMPONENT_NAME",
                watchFace);
        intent.putExtra("android.support.wearable.complications.EXTRA_COMPLICATION_ID",
                watchFaceComplicationId);
        intent.putExtra("android.support.wearable.complications.EXTRA_SUPPORTED_TYPES",
                supportedTypes);
        return intent;
    }
}
