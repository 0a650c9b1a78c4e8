/*
 * Shows five color swatches and an exit entry, and saves the tapped swatch as the "color"
 * preference that StepActivity and MainMenuActivity read. The swatch matching the stored index
 * gets the "selected" label and the others have empty labels. Tapping a swatch stores its index
 * through ColorWrite, which closes the screen; the last entry closes it without saving.
 */
package com.brirador.italic1.menus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.widget.Toast;

import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.brirador.italic1.MyWatchFace;
import com.brirador.italic1.R;
import com.brirador.italic1.adapters.MainMenuAdapter;
import com.brirador.italic1.adapters.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ColorMenuActivity extends WearableActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyWatchFace.getDeviceName();
        setContentView(R.layout.heart_sample_menu);

        // Get the list component from the layout of the activity.
        WearableRecyclerView mainMenuView = findViewById(R.id.main_menu_view);
        mainMenuView.setHasFixedSize(true);
        // A recommended adjustment for curving edges is setEdgeItemsCenteringEnabled to 'true' since it
        // makes the last item in a scrollable list vertically center-able.
        mainMenuView.setEdgeItemsCenteringEnabled(true);

        /*
         * A linear layout lists its items with the same width along a
         * scrollable y-axis, based on the ListView design pattern.
         */
        mainMenuView.setLayoutManager(new WearableLinearLayoutManager(this));

        SharedPreferences sharedPref = getSharedPreferences("main", Context.MODE_PRIVATE);
        // Default 0 matches the green default used by the other readers of this key.
        int color = sharedPref.getInt("color", 0);

        // Only the swatch whose index equals the stored value gets a label; a value outside 0..4
        // leaves every label empty.
        String greenLabel = "";
        String blueLabel = "";
        String orangeLabel = "";
        String redLabel = "";
        String whiteLabel = "";
        if (color == 0) greenLabel = getString(R.string.selected);
        if (color == 1) blueLabel = getString(R.string.selected);
        if (color == 2) orangeLabel = getString(R.string.selected);
        if (color == 3) redLabel = getString(R.string.selected);
        if (color == 4) whiteLabel = getString(R.string.selected);

        // The insertion order must match the switch cases below: 0 green through 4 white, then 5
        // exit.
        List<MenuItem> menuList = new ArrayList<>();

        menuList.add(new MenuItem(R.drawable.green_sch, greenLabel));
        menuList.add(new MenuItem(R.drawable.blue_sch, blueLabel));
        menuList.add(new MenuItem(R.drawable.orange_sch, orangeLabel));
        menuList.add(new MenuItem(R.drawable.red_sch, redLabel));
        menuList.add(new MenuItem(R.drawable.white_sch, whiteLabel));
        menuList.add(new MenuItem(R.drawable.close16, getString(R.string.exit)));

        // The adapter calls this lambda with the tapped row's position in menuList.
        MainMenuAdapter mainMenuAdapter = new MainMenuAdapter(this, menuList, position ->
        {
            switch (position) {
                case 0:
                    ColorWrite(0, "green");
                    break;

                case 1:
                    ColorWrite(1, "blue");
                    break;

                case 2:
                    ColorWrite(2, "orange");
                    break;

                case 3:
                    ColorWrite(3, "red");
                    break;

                case 4:
                    ColorWrite(4, "white");
                    break;

                case 5:
                    ColorMenuActivity.this.finish();
                    break;
            }

        });

        mainMenuView.setAdapter(mainMenuAdapter);
    }


    /**
     * Shows a toast, stores colorCode under "color" and closes the activity.
     */
    private void ColorWrite(int colorCode, String colorName) {
        //SharedPref сохранение любимого цвета
        String text = getString(R.string.selected);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        SharedPreferences sharedPref = getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("color", colorCode);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later reads in this process see the new index.
        editor.apply();
        finish();
    }
}
