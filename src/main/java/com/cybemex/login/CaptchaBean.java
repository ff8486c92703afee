package com.cybemex.login;

import com.mirezo.action.Keepable;

/**
 * Captcha setting the server gives for an endpoint: whether a check is needed, its mode (1 shown,
 * 2 without interaction) and the captcha id.
 */
public class CaptchaBean implements Keepable {
    public boolean need_verify;
    public int mode;
    public String captcha_id;
}
