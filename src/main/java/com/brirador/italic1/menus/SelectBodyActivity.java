/*
 * Shows one switch for the body-sensor setting, loads it from the "main" preferences when the
 * screen opens and saves it when the switch is tapped. onCreate turns the stored "body" value into
 * the switch state and copies that state into a "use" key. use() writes the switch state back as
 * "body" and asks for the body-sensors permission when the switch is on and that permission is
 * missing. Each handler buzzes for 50 ms first, and exit just closes the screen.
 */
package com.brirador.italic1.menus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Switch;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brirador.italic1.R;

public class SelectBodyActivity extends Activity {
    Switch SBody ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_body_activity);

        SharedPreferences.Editor editor;
        SharedPreferences prefs ;

        SBody = findViewById(R.id.use1);

        // Считываем значения данных из настроек
        prefs = getSharedPreferences("main", Context.MODE_PRIVATE);

        editor = prefs.edit();
        // A missing "body" key reads as 0, so the switch starts off; any stored value other than 1
        // also counts as off.
        int use = prefs.getInt("body", 0);
        if(use == 1 ) {
            editor.putInt("use", 1);
            SBody.setChecked(true);
        }else {
            editor.putInt("use", 0);
            SBody.setChecked(false);
        }
        editor.apply();

    }
    public void use(View view) {

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(50);

        SharedPreferences.Editor editor;
        SharedPreferences prefs ;


        // Считываем значения данных из настроек
        prefs = getSharedPreferences("main", Context.MODE_PRIVATE);

        editor = prefs.edit();

        if(SBody.isChecked()) {

            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.BODY_SENSORS)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request returns at once, before the user answers, so "body" is saved as 1
                // either way; 100 is the request code.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.BODY_SENSORS}, 100);
            }


            editor.putInt("body", 1);
            SBody.setChecked(true);
        } else {
            editor.putInt("body", 0);
            SBody.setChecked(false);
        }

        editor.apply();
    }
    public void exit(View view) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(50);
        finish();
    }
}
