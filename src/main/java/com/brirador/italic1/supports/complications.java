/*
 * Holds the complication setup for the watch face in static fields that are shared across the app:
 * three slot ids (left 0, right 1, bottom 2), the data types each slot accepts, and one styled
 * ComplicationDrawable per slot. getComplicationId and getSupportedComplicationTypes turn a
 * ComplicationConfigActivity location into its id or its type list. initializeComplications must
 * run before either SparseArray is read, because both stay null until it does. The data array it
 * creates starts empty.
 */
package com.brirador.italic1.supports;

import android.content.Context;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.rendering.ComplicationDrawable;
import android.util.SparseArray;

import androidx.core.content.res.ResourcesCompat;

import com.brirador.italic1.R;
import com.brirador.italic1.menus.ComplicationConfigActivity;

public class complications {
    private static final int MSG_UPDATE_TIME = 0;

    /* Complication ids for each of the supported complicationLocations. */
    public static final int LEFT_COMPLICATION_ID = 0;
    public static final int RIGHT_COMPLICATION_ID = 1;
    public static final int BOTTOM_COMPLICATION_ID = 2;

    /* Unique IDs for each complication. */
    public static final int[] COMPLICATION_IDS = {
            LEFT_COMPLICATION_ID,
            RIGHT_COMPLICATION_ID,
            BOTTOM_COMPLICATION_ID
    };
    /**
     * Any location other than the three listed yields -1, which matches no entry in
     * COMPLICATION_IDS.
     */
    public static int getComplicationId(
            ComplicationConfigActivity.ComplicationLocation complicationLocation) {
        switch (complicationLocation) {
            case LEFT:
                return LEFT_COMPLICATION_ID;
            case RIGHT:
                return RIGHT_COMPLICATION_ID;
            case BOTTOM:
                return BOTTOM_COMPLICATION_ID;
            default:
                return -1;
        }
    }
    /**
     * Returns the shared static array itself, so a caller that writes into it changes the ids for
     * every other caller.
     */
    public static int[] getComplicationIds() {
        return COMPLICATION_IDS;
    }


    /* Maps complication id to complication data. */
    public static SparseArray<ComplicationData> mActiveComplicationDataSparseArray;


    // Maps complication ids to corresponding ComplicationDrawable.
    public static SparseArray<ComplicationDrawable> mComplicationDrawableSparseArray;


    /* Array of complication types for each of the various complicationLocations. */
    private static final int[][] COMPLICATION_SUPPORTED_TYPES = {
            {
                    ComplicationData.TYPE_RANGED_VALUE,
                    ComplicationData.TYPE_SHORT_TEXT,
                    ComplicationData.TYPE_SMALL_IMAGE
            },
            {
                    ComplicationData.TYPE_RANGED_VALUE,
                    ComplicationData.TYPE_SHORT_TEXT,
                    ComplicationData.TYPE_SMALL_IMAGE
            },
            {
                    ComplicationData.TYPE_RANGED_VALUE,
                    ComplicationData.TYPE_SHORT_TEXT,
                    ComplicationData.TYPE_SMALL_IMAGE
            }
    };
    /**
     * Row i of COMPLICATION_SUPPORTED_TYPES belongs to slot id i, and every row accepts ranged
     * value, short text and small image. An unknown location gets an empty array, meaning no type
     * is allowed. The rows returned are the shared arrays, not copies.
     */
    public static int[] getSupportedComplicationTypes(
            ComplicationConfigActivity.ComplicationLocation complicationLocation) {
        switch (complicationLocation) {
            case LEFT:
                return COMPLICATION_SUPPORTED_TYPES[0];
            case RIGHT:
                return COMPLICATION_SUPPORTED_TYPES[1];
            case BOTTOM:
                return COMPLICATION_SUPPORTED_TYPES[2];
            default:
                return new int[] {};
        }
    }
    /**
     * Each call builds both arrays anew and reloads all three drawables, replacing whatever an
     * earlier call stored.
     */
    public static void initializeComplications(Context context) {
        // The length is only a capacity hint; the array holds no entries yet.
        mActiveComplicationDataSparseArray = new SparseArray<>(COMPLICATION_IDS.length);

        ComplicationDrawable leftComplicationDrawable =
                (ComplicationDrawable) context.getDrawable(R.drawable.custom_complication_styles);
        // The drawable needs a context before it can render, so this comes before the styling
        // calls.
        leftComplicationDrawable.setContext(context);
        leftComplicationDrawable.setTextTypefaceActive( ResourcesCompat.getFont(context, R.font.rubik_semibolditalic));
        leftComplicationDrawable.setTextTypefaceAmbient(ResourcesCompat.getFont(context, R.font.rubik_semibolditalic));
        leftComplicationDrawable.setTitleTypefaceActive(ResourcesCompat.getFont(context, R.font.rubik_semibolditalic));
        leftComplicationDrawable.setTitleTypefaceAmbient(ResourcesCompat.getFont(context, R.font.rubik_semibolditalic));
        // 0xffffffff is opaque white in ARGB; it is set for active mode only, so the ambient icon
        // color stays as the resource defines it.
        leftComplicationDrawable.setIconColorActive(0xffffffff);
        // The left slot uses size 28 for text and title, while right and bottom use 30.
        leftComplicationDrawable.setTextSizeActive(28);
        leftComplicationDrawable.setTitleSizeActive(28);

        ComplicationDrawable rightComplicationDrawable =
                (ComplicationDrawable) context.getDrawable(R.drawable.custom_complication_styles);
        rightComplicationDrawable.setContext(context);
        rightComplicationDrawable.setTextTypefaceActive( ResourcesCompat.getFont(context, R.font.rubik_semibolditalic));
        rightComplicationDrawable.setTextTypefaceAmbient(ResourcesCompat.getFont(context, R.font.rubik_semibolditalic));
        rightComplicationDrawable.setTitleTypefaceActive(ResourcesCompat.getFont(context, R.font.rubik_semibolditalic));
        rightComplicationDrawable.setTitleTypefaceAmbient(ResourcesCompat.getFont(context, R.font.rubik_semibolditalic));
        rightComplicationDrawable.setIconColorActive(0xffffffff);
        rightComplicationDrawable.setTextSizeActive(30);
        rightComplicationDrawable.setTitleSizeActive(30);

        ComplicationDrawable bottomComplicationDrawable =
                (ComplicationDrawable) context.getDrawable(R.drawable.custom_complication_styles);
        bottomComplicationDrawable.setContext(context);
        bottomComplicationDrawable.setTextTypefaceActive( ResourcesCompat.getFont(context, R.font.rubik_semibolditalic));
        bottomComplicationDrawable.setTextTypefaceAmbient(ResourcesCompat.getFont(context, R.font.rubik_semibolditalic));
        bottomComplicationDrawable.setTitleTypefaceActive(ResourcesCompat.getFont(context, R.font.rubik_semibolditalic));
        bottomComplicationDrawable.setTitleTypefaceAmbient(ResourcesCompat.getFont(context, R.font.rubik_semibolditalic));
        bottomComplicationDrawable.setIconColorActive(0xffffffff);
        bottomComplicationDrawable.setTextSizeActive(30);
        bottomComplicationDrawable.setTitleSizeActive(30);

        // Keys are the slot ids, so get(RIGHT_COMPLICATION_ID), for example, returns the right
        // drawable.
        mComplicationDrawableSparseArray = new SparseArray<>(COMPLICATION_IDS.length);

        mComplicationDrawableSparseArray.put(LEFT_COMPLICATION_ID, leftComplicationDrawable);
        mComplicationDrawableSparseArray.put(RIGHT_COMPLICATION_ID, rightComplicationDrawable);
        mComplicationDrawableSparseArray.put(BOTTOM_COMPLICATION_ID, bottomComplicationDrawable);

    }
}
