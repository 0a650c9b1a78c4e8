/*
 * Top-level settings menu with entries for complications, color, barometer, body sensors, about
 * and exit. It reads the "body" and "color" preferences, starts a BODY_SENSORS permission request
 * when body is 1 and that permission is missing, and gives the colors entry the swatch icon of the
 * stored color. Each tapped position opens the matching activity or shows a toast, and the color
 * and exit entries also close this menu.
 */
package com.brirador.italic1.menus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.brirador.italic1.MyWatchFace;
import com.brirador.italic1.PermissionRequestActivity;
import com.brirador.italic1.R;
import com.brirador.italic1.adapters.MainMenuAdapter;
import com.brirador.italic1.adapters.MenuItem;
import com.brirador.italic1.graphs.PressureActivity;

import java.util.ArrayList;
import java.util.List;

public class MainMenuActivity extends WearableActivity {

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

        //запрос цвет/получнеие задали цвета/разрешений
        SharedPreferences sharedPref = getSharedPreferences("main", Context.MODE_PRIVATE);
        // Both keys default to 0 when unset.
        int body = sharedPref.getInt("body", 0);
        int color = sharedPref.getInt("color", 0);

        if(body==1) {
            // The request activity starts in a new task, and menu setup continues without waiting
            // for the user's answer.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BODY_SENSORS) == PackageManager.PERMISSION_GRANTED) {
                Log.d("MainMenuActivity", "---->>>>> GRANTED");
            } else {
                Log.d("MainMenuActivity", "---->>>>> ask permissions");
                Intent intent = new Intent(getBaseContext(), PermissionRequestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_PERMISSIONS", Manifest.permission.BODY_SENSORS);
                startActivity(intent);
            }
        }


        // Now we create the list items for our main menu.
        List<MenuItem> menuList = new ArrayList<>();

        menuList.add(new MenuItem(R.drawable.sun1, getString(R.string.widget)));
        // At most one colors entry is added, and only for a stored value of 0..4. The switch below
        // expects it at position 1, so the later entries sit at positions 2 to 5.
        if(color==0){menuList.add(new MenuItem(R.drawable.green_sch, getString(R.string.colors)));}
        if(color==1){menuList.add(new MenuItem(R.drawable.blue_sch, getString(R.string.colors)));}
        if(color==2){menuList.add(new MenuItem(R.drawable.orange_sch, getString(R.string.colors)));}
        if(color==3){menuList.add(new MenuItem(R.drawable.red_sch, getString(R.string.colors)));}
        if(color==4){menuList.add(new MenuItem(R.drawable.white_sch, getString(R.string.colors)));}
        menuList.add(new MenuItem(R.drawable.dashboard24, getString(R.string.barometer)));
        menuList.add(new MenuItem(R.drawable.heart16, getString(R.string.BodySensors)));
        menuList.add(new MenuItem(R.drawable.question, getString(R.string.about)));

        menuList.add(new MenuItem(R.drawable.close16, getString(R.string.exit)));

        /*
         * MainMenuAdapter lists all menu items alongside a touch listener passed as
         * parameter.
         */
        MainMenuAdapter mainMenuAdapter = new MainMenuAdapter(this, menuList,
            position ->
            {
                // Each case number is the index of the entry added above in the same order.
                switch (position) {
                    case 0:
                        startActivityForResult(new Intent(this, ComplicationConfigActivity.class), 1);

                        break;

                    case 1:
                        // Finishing here keeps this menu, whose color icon was fixed at creation,
                        // from staying in the back stack behind the color menu.
                        startActivityForResult(new Intent(this, ColorMenuActivity.class), 1);
                        finish();
                        break;

                    case 2:
                        startActivityForResult(new Intent(this, PressureActivity.class), 1);
                        break;

                    case 3:
                        startActivityForResult(new Intent(this, SelectBodyActivity.class), 1);
                        break; // датчики тела

                    case 4:
                        // The about entry only shows the version string and opens no screen.
                        Toast.makeText(this, getString(R.string.version), Toast.LENGTH_SHORT).show();
                    break;

                    case 5:
                        // The last case has no break, so nothing can fall through from it.
                        MainMenuActivity.this.finish();
                }

            });

        mainMenuView.setAdapter(mainMenuAdapter);
    }

}
