package com.quavonor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The target of the foreground notification: it brings the app's task back to the front, and
 * starts the app through its launcher when no task of it is left.
 */
public class FakeLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTaskRoot()) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                startActivity(launch);
            }
        }
        finish();
    }
}
