package com.cybemex.login.component;

import android.content.Intent;

import cybemex.project.common.activity.SafeActivity;

/**
 * Base of the login module's screens.
 */
public abstract class BaseActivity extends SafeActivity {

    /**
     * Opens an activity named by its class, so that a module can open a screen it does not
     * compile against.
     */
    public void startActivity(String targetClazz) {
        try {
            startActivity(new Intent(this, Class.forName(targetClazz)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
