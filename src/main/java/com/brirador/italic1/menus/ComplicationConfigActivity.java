/*
 * Lets the user pick data providers for the watch face's left, right and bottom complication
 * slots. When the "body" preference is 1, it starts a BODY_SENSORS permission request if that
 * permission is missing, and never sets up or updates the bottom slot. On creation it asks a
 * ProviderInfoRetriever for the current provider of every slot ID from complications and shows
 * each provider's icon on its button. A tap stores the slot ID in mSelectedComplicationId and
 * opens the provider chooser, and onActivityResult uses that stored ID to update the matching
 * button. The retriever is initialised in onCreate and released in onDestroy.
 */
package com.brirador.italic1.menus;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.wearable.complications.ComplicationHelperActivity;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.support.wearable.complications.ProviderInfoRetriever;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.brirador.italic1.MyWatchFace;
import com.brirador.italic1.PermissionRequestActivity;
import com.brirador.italic1.R;
import com.brirador.italic1.supports.complications;

import java.util.concurrent.Executors;

/**
 * The watch-side config activity for {@link MyWatchFace}, which allows for setting the left,
 * right and bottom complications of watch face.
 */
public class ComplicationConfigActivity extends Activity implements View.OnClickListener {

    /**
     * Lets onActivityResult tell chooser results apart from other activity results.
     */
    static final int COMPLICATION_CONFIG_REQUEST_CODE = 1001;

    /*
     * Useful Constants
     */
    private static final String TAG = "ConfigActivity";
    /*
     * Enum to identify the Complication objects in this Activity.
     */
    public enum ComplicationLocation {
        /**
         * Passed to complications to look up each slot's watch-face ID and supported data types.
         */
        LEFT,
        RIGHT,
        BOTTOM
    }
    /*
     * ID for complication chosen by user.
     */
    private int mSelectedComplicationId;
    /*
     * ComponentName used to identify a specific service that renders the watch face.
     */
    private ComponentName mWatchFaceComponentName;
    private ImageButton mLeftComplication;
    private ImageButton mBottomComplication;
    private ImageButton mRightComplication;
    private ImageView mLeftComplicationBackground;
    private ImageView mRightComplicationBackground;
    private ImageView mBottomComplicationBackground;
    private Drawable mDefaultAddComplicationDrawable;
    /**
     * Cached in onCreate so updateComplicationViews can match incoming IDs to buttons.
     */
    private int mLeftComplicationId;
    private int mRightComplicationId;
    private int mBottomComplicationId;
    private ProviderInfoRetriever mProviderInfoRetriever;
    /**
     * True only when the "body" preference is 1. The bottom views are then never looked up and
     * stay null, so every use of them checks this flag first.
     */
    Boolean bodySwitch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = ComplicationConfigActivity.this.getSharedPreferences("main", Context.MODE_PRIVATE);
        int body = sharedPref.getInt("body", 0);
        // The permission request runs as a separate activity, and onCreate goes on building the
        // screen without waiting for its outcome.
        if(body==1) {
            bodySwitch=true;
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "---->>>>> GRANTED");
            } else {
                Log.d(TAG, "---->>>>> ask permissions");
                Intent intent = new Intent(getBaseContext(), PermissionRequestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_PERMISSIONS", Manifest.permission.BODY_SENSORS);
                startActivity(intent);
            }
        }else{
            bodySwitch=false;
        }

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_config);

        mDefaultAddComplicationDrawable = getDrawable(R.drawable.add_complication);

        // -1 means no slot has been chosen yet, and onActivityResult ignores results while it is
        // negative.
        mSelectedComplicationId = -1;

        mLeftComplicationId = complications.getComplicationId(ComplicationLocation.LEFT);
        mRightComplicationId = complications.getComplicationId(ComplicationLocation.RIGHT);
        mBottomComplicationId = complications.getComplicationId(ComplicationLocation.BOTTOM);


        mWatchFaceComponentName = new ComponentName(getApplicationContext(), MyWatchFace.class);

        // Sets up left complication preview.
        mLeftComplicationBackground = findViewById(R.id.left_complication_background);
        mLeftComplication = findViewById(R.id.left_complication);
        mLeftComplication.setOnClickListener(this);

        // Sets default as "Add Complication" icon.
        mLeftComplication.setImageDrawable(mDefaultAddComplicationDrawable);
        // The background stays invisible in every branch of updateComplicationViews as well.
        mLeftComplicationBackground.setVisibility(View.INVISIBLE);

        // Sets up right complication preview.
        mRightComplicationBackground = findViewById(R.id.right_complication_background);
        mRightComplication = findViewById(R.id.right_complication);
        mRightComplication.setOnClickListener(this);
        // Sets default as "Add Complication" icon.
        mRightComplication.setImageDrawable(mDefaultAddComplicationDrawable);
        mRightComplicationBackground.setVisibility(View.INVISIBLE);

        if (!bodySwitch) {
            // Sets up bottom complication preview.
            mBottomComplicationBackground = findViewById(R.id.bottom_complication_background);
            mBottomComplication = findViewById(R.id.bottom_complication);
            mBottomComplication.setOnClickListener(this);
            // Sets default as "Add Complication" icon.
            mBottomComplication.setImageDrawable(mDefaultAddComplicationDrawable);
            mBottomComplicationBackground.setVisibility(View.INVISIBLE);
        }

        // Initialization of code to retrieve active complication data for the watch face.
        mProviderInfoRetriever =
            new ProviderInfoRetriever(getApplicationContext(), Executors.newCachedThreadPool());
        mProviderInfoRetriever.init();

        // Called after every button exists because the callback writes to them.
        retrieveInitialComplicationsData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with init() in onCreate.
        mProviderInfoRetriever.release();
    }

    public void retrieveInitialComplicationsData() {

        // Each callback reports one of these IDs together with its provider info, which may be
        // null when no provider is set.
        final int[] complicationIds = complications.getComplicationIds();

        mProviderInfoRetriever.retrieveProviderInfo(
                new ProviderInfoRetriever.OnProviderInfoReceivedCallback() {

                    @Override
                    public void onProviderInfoReceived(
                        int watchFaceComplicationId,
                        ComplicationProviderInfo complicationProviderInfo) {

                        Log.d(TAG, "onProviderInfoReceived: " + complicationProviderInfo);

                        updateComplicationViews(watchFaceComplicationId, complicationProviderInfo);
                    }
                },
                mWatchFaceComponentName,
                complicationIds);
    }

    // Verifies the watch face supports the complication location, then launches the helper
    // class, so user can choose their complication data provider.
    @Override
    public void onClick(View view) {
        // When bodySwitch is true mBottomComplication is null, so only the left and right buttons
        // can match.
        if (view.equals(mLeftComplication)) {
            Log.d(TAG, "--->>>Left Complication click()");
            launchComplicationHelperActivity(ComplicationLocation.LEFT);

        } else if (view.equals(mRightComplication)) {
            Log.d(TAG, "--->>>Right Complication click()");
            launchComplicationHelperActivity(ComplicationLocation.RIGHT);


        } else if (view.equals(mBottomComplication)) {
            if (!bodySwitch) {
                Log.d(TAG, "--->>>Bottom Complication click()");
                launchComplicationHelperActivity(ComplicationLocation.BOTTOM);
            }
        }
    }

    // Verifies the watch face supports the complication location, then launches the helper
    // class, so user can choose their complication data provider.
    private void launchComplicationHelperActivity(ComplicationLocation complicationLocation) {

        // Stored so the chooser result can be applied to this slot; a negative ID means the watch
        // face does not support the location.
        mSelectedComplicationId = complications.getComplicationId(complicationLocation);

        if (mSelectedComplicationId >= 0) {

            int[] supportedTypes = complications.getSupportedComplicationTypes(complicationLocation);

            // The chooser only offers providers of the types returned for this location.
            startActivityForResult(
                ComplicationHelperActivity.createProviderChooserHelperIntent(
                    getApplicationContext(),
                    mWatchFaceComponentName,
                    mSelectedComplicationId,
                    supportedTypes),
                    COMPLICATION_CONFIG_REQUEST_CODE);

        } else {
            Log.d(TAG, "Complication not supported by watch face.");
        }
    }

    public void updateComplicationViews(
        int watchFaceComplicationId, ComplicationProviderInfo complicationProviderInfo) {

        Log.d(TAG, "updateComplicationViews(): id: " + watchFaceComplicationId);
        Log.d(TAG, "\tinfo: " + complicationProviderInfo);

        // IDs that match none of the three slots are ignored. Null info means no provider, so the
        // "add" icon is restored.
        if (watchFaceComplicationId == mLeftComplicationId) {
          if (complicationProviderInfo != null) {
                mLeftComplication.setImageIcon(complicationProviderInfo.providerIcon);
                mLeftComplicationBackground.setVisibility(View.INVISIBLE);
          } else {
                mLeftComplication.setImageDrawable(mDefaultAddComplicationDrawable);
                mLeftComplicationBackground.setVisibility(View.INVISIBLE);
          }

        } else if (watchFaceComplicationId == mRightComplicationId) {
          if (complicationProviderInfo != null) {

                mRightComplication.setImageIcon(complicationProviderInfo.providerIcon);
                mRightComplicationBackground.setVisibility(View.INVISIBLE);

          } else {
                mRightComplication.setImageDrawable(mDefaultAddComplicationDrawable);
                mRightComplicationBackground.setVisibility(View.INVISIBLE);
          }

        } else if (watchFaceComplicationId == mBottomComplicationId) {
            // The bottom views are null when bodySwitch is true, so this guard skips them.
            if (!bodySwitch) {

                if (complicationProviderInfo != null) {
                    mBottomComplication.setImageIcon(complicationProviderInfo.providerIcon);
                    mBottomComplicationBackground.setVisibility(View.INVISIBLE);
                } else {
                    mBottomComplication.setImageDrawable(mDefaultAddComplicationDrawable);
                    mBottomComplicationBackground.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser or another request code leaves the buttons as they are.
        if (requestCode == COMPLICATION_CONFIG_REQUEST_CODE && resultCode == RESULT_OK) {

            ComplicationProviderInfo complicationProviderInfo =
                data.getParcelableExtra(
                    "android.support.wearable.complications.EXTRA_PROVIDER_INFO");

            Log.d(TAG, "Provider: " + complicationProviderInfo);

            // Uses the slot saved by the last launchComplicationHelperActivity call.
            if (mSelectedComplicationId >= 0) {

                updateComplicationViews(mSelectedComplicationId, complicationProviderInfo);
            }
        }
    }
}
