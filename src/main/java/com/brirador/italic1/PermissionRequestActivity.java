/*
 * Shows the system permission prompt for the single permission named by the launching intent's
 * "KEY_PERMISSIONS" extra, then finishes as soon as an answer arrives.
 */
package com.brirador.italic1;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

/**
 * Asks for the one permission named in the extra "KEY_PERMISSIONS", then closes.
 */
public class PermissionRequestActivity extends Activity {
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String permission = getIntent().getStringExtra("KEY_PERMISSIONS");
        // The array holds exactly that one permission, and the result callback finishes whatever
        // the request code or grant.
        ActivityCompat.requestPermissions(this, new String[] {permission}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
