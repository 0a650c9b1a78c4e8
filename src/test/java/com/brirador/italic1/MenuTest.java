/*
 * Robolectric tests for the settings screens: the main menu list, the colour picker, the
 * complication slot configuration and the body-sensor switch. Each test writes the "main" shared
 * preferences first, starts an activity, then clicks rows or buttons. It checks the next started
 * intent, the latest toast, the stored preferences and whether the activity is finishing. The row
 * helper scrolls the RecyclerView to a position and drains the main looper, so the holder exists
 * before it is clicked.
 */
package com.brirador.italic1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationProviderInfo;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirador.italic1.graphs.PressureActivity;
import com.brirador.italic1.menus.ColorMenuActivity;
import com.brirador.italic1.menus.ComplicationConfigActivity;
import com.brirador.italic1.menus.MainMenuActivity;
import com.brirador.italic1.menus.SelectBodyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("main", Context.MODE_PRIVATE);

    private static RecyclerView.ViewHolder row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.main_menu_view);
        list.scrollToPosition(position);
        // Idling the main looper lets the scroll and layout run; without that,
        // findViewHolderForAdapterPosition can return null for rows not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String clickRow(Activity activity, int position) {
        row(activity, position).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A row that starts nothing yields null instead of throwing, which the version and close
        // rows rely on.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static int iconOf(Activity activity, int position) {
        ImageView icon = row(activity, position).itemView.findViewById(R.id.menu_icon);
        // Compares the resource id the drawable was created from, since the bitmap alone cannot
        // tell which icon was set.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainMenuRowsOpenTheirScreens() {
        // Colour 3 makes the colour row show the red icon, so menu icons follow the saved theme.
        prefs.edit().putInt("color", 3).commit();
        Activity menu = Robolectric.setupActivity(MainMenuActivity.class);
        RecyclerView list = menu.findViewById(R.id.main_menu_view);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(R.drawable.red_sch, iconOf(menu, 1));
        assertEquals(ComplicationConfigActivity.class.getName(), clickRow(menu, 0));
        assertEquals(PressureActivity.class.getName(), clickRow(menu, 2));
        assertEquals(SelectBodyActivity.class.getName(), clickRow(menu, 3));
        // Row 4 starts no screen; it only shows the version toast and keeps the menu open.
        assertNull(clickRow(menu, 4));
        assertEquals("Version 1.0", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        assertEquals(ColorMenuActivity.class.getName(), clickRow(menu, 1));
        // Opening the colour picker also finishes the menu, unlike the rows checked before it.
        assertTrue(menu.isFinishing());

        Activity another = Robolectric.setupActivity(MainMenuActivity.class);
        // The last row closes the menu.
        clickRow(another, 5);
        assertTrue(another.isFinishing());
    }

    @Test
    public void colorMenuMarksTheSavedColourAndStoresATappedOne() {
        prefs.edit().putInt("color", 2).commit();
        Activity picker = Robolectric.setupActivity(ColorMenuActivity.class);
        TextView marked = row(picker, 2).itemView.findViewById(R.id.menu_text);
        TextView other = row(picker, 0).itemView.findViewById(R.id.menu_text);
        // The saved colour's row, index 2 for colour 2, reads "Selected", while the other rows
        // show an empty label.
        assertEquals("Selected", marked.getText().toString());
        assertEquals("", other.getText().toString());
        // Row 1 of the picker is the blue theme.
        assertEquals(R.drawable.blue_sch, iconOf(picker, 1));

        clickRow(picker, 3);
        assertEquals(3, prefs.getInt("color", -1));
        assertEquals("Selected", ShadowToast.getTextOfLatestToast());
        // A tap stores the row index as the colour, toasts "Selected" and closes the picker.
        assertTrue(picker.isFinishing());

        Activity closing = Robolectric.setupActivity(ColorMenuActivity.class);
        clickRow(closing, 5);
        assertTrue(closing.isFinishing());
        // Row 5 only closes the picker; the colour stored by the previous tap stays 3.
        assertEquals(3, prefs.getInt("color", -1));
    }

    @Test
    public void complicationConfigOpensTheChooserForASlotAndShowsTheChosenIcon() {
        ComplicationConfigActivity config = Robolectric.setupActivity(ComplicationConfigActivity.class);
        ImageButton left = config.findViewById(R.id.left_complication);
        ImageButton bottom = config.findViewById(R.id.bottom_complication);
        // An empty slot shows the add_complication placeholder.
        assertEquals(R.drawable.add_complication, shadowOf(bottom.getDrawable()).getCreatedFromResId());

        left.performClick();
        Intent chooser = shadowOf(config).getNextStartedActivity();
        assertEquals("android.support.wearable.complications.ACTION_START_PROVIDER_CHOOSER", chooser.getAction());
        // The left slot is complication id 0, and the chooser offers the ranged value, short text
        // and small image types.
        assertEquals(0, chooser.getIntExtra("android.support.wearable.complications.EXTRA_COMPLICATION_ID", -1));
        assertArrayEquals(new int[] {ComplicationData.TYPE_RANGED_VALUE, ComplicationData.TYPE_SHORT_TEXT,
                ComplicationData.TYPE_SMALL_IMAGE}, chooser.getIntArrayExtra("android.support.wearable.complications.EXTRA_SUPPORTED_TYPES"));

        Intent chosen = new Intent().putExtra("android.support.wearable.complications.EXTRA_PROVIDER_INFO",
                new ComplicationProviderInfo(Icon.createWithResource(config, R.drawable.sun1)));
        // Feeds a result back as if a provider had been picked; the slot then shows that
        // provider's icon.
        shadowOf(config).receiveResult(chooser, Activity.RESULT_OK, chosen);
        assertEquals(R.drawable.sun1, shadowOf(left.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void complicationConfigLeavesTheBottomSlotAloneWhileBodySensorsAreOn() {
        // With body sensors switched on and granted, the bottom slot has no image and a tap on it
        // starts no chooser.
        prefs.edit().putInt("body", 1).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BODY_SENSORS);
        ComplicationConfigActivity config = Robolectric.setupActivity(ComplicationConfigActivity.class);
        ImageButton bottom = config.findViewById(R.id.bottom_complication);
        assertNull(bottom.getDrawable());
        bottom.performClick();
        assertNull(shadowOf(config).getNextStartedActivity());
    }

    @Test
    public void selectBodySwitchStoresTheChoiceAndAsksForThePermission() {
        SelectBodyActivity select = Robolectric.setupActivity(SelectBodyActivity.class);
        Switch body = select.findViewById(R.id.use1);
        assertFalse(body.isChecked());
        // The first click turns the switch on, stores 1 under "body" and asks for BODY_SENSORS;
        // the second click stores 0.
        body.performClick();
        assertEquals(1, prefs.getInt("body", -1));
        assertArrayEquals(new String[] {Manifest.permission.BODY_SENSORS},
                shadowOf(select).getLastRequestedPermission().requestedPermissions);
        body.performClick();
        assertEquals(0, prefs.getInt("body", -1));

        ViewGroup layout = (ViewGroup) body.getParent();
        // The layout's second child acts as a close button and finishes the screen.
        layout.getChildAt(1).performClick();
        assertTrue(select.isFinishing());
    }
}
