/*
 * Application subclass whose onCreate only defers to the parent class.
 */
package com.cybemex.login;

import cybemex.project.MainApplication;

public class LoginApplication extends MainApplication {
    private static final String TAG = "LoginApplication";
    private ILoginContext mContext;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
