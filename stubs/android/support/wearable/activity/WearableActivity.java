package android.support.wearable.activity;

import android.app.Activity;

/** Stand-in for the wearable support library's base activity: a plain Activity. */
public class WearableActivity extends Activity {
}
