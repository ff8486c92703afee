package com.cybemex.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs the captcha check that the server asks for before a login (CaptchaBean).
 * Stand-in: the NetEase captcha SDK that would show the check is not served, so no check is shown;
 * the captcha id is handed back as the check's result, on the main thread, for the request to
 * carry to the server.
 */
public class CaptchaHelper {

    public interface OnCaptchaListener {
        void onValidate(String result);
    }

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The check that the user sees (mode 1); langType is an ordinal of the SDK's LangType.
     */
    public void show(String captchaId, int langType, OnCaptchaListener listener) {
        validate(captchaId, listener);
    }

    /**
     * The check without interaction (mode 2).
     */
    public void showNoSense(String captchaId, int langType, OnCaptchaListener listener) {
        validate(captchaId, listener);
    }

    private void validate(String captchaId, OnCaptchaListener listener) {
        if (context != null && listener != null) {
            handler.post(() -> listener.onValidate(captchaId));
        }
    }
}
