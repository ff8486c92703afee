/*
 * Describes a login state change as a type and a channel, with flag methods that compare each
 * against fixed strings. Other string constants name event kinds and keys.
 */
package com.cybemex.login.event;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

public class LoginEvent implements Keepable {
    public static final String LOG_IN = "LOG_IN";
    public static final String LOG_OUT = "LOG_OUT";

    public static final String LOGIN_1 = "LOGIN_1";
    public static final String LOGIN_2 = "LOGIN_2";
    public static final String LOGIN_3 = "LOGIN_3";

    public static String LOGIN_ID = "LOGIN_ID";
    public static String LOGIN_HEAD = "LOGIN_HEAD";
    public static String LOGIN_NAME = "LOGIN_NAME";
    public static String LOGIN_PASSWORD = "LOGIN_PASSWORD";
    public static String LOGIN_WAY = "LOGIN_WAY";
    public static String LOGIN_NAME_LIST = "LOGIN_ID_LIST";
    public static String LOGIN_COUNTRY_CODE_NEW = "LOGIN_COUNTRY_CODE_NEW";

    /**
     * Compared only against LOG_IN and LOG_OUT; any other value makes both isLogin and isLogout
     * false.
     */
    private final String type;
    private final String channel;

    public LoginEvent(String type, String channel) {
        this.type = type;
        this.channel = channel;
    }

    /**
     * TextUtils.equals is null-safe, so a null type gives false rather than throwing.
     */
    public boolean isLogin() {
        return TextUtils.equals(type, LOG_IN);
    }

    public boolean isLogout() {
        return TextUtils.equals(type, LOG_OUT);
    }

    /**
     * The channel checks match exact literals; a null or differently cased channel matches none of
     * the three.
     */
    public boolean isWX() {
        return TextUtils.equals(channel, "CHANNEL_WX");
    }

    public boolean isFB() {
        return TextUtils.equals(channel, "CHANNEL_FB");
    }

    public boolean isGoogle() {
        return TextUtils.equals(channel, "CHANNEL_GOOGLE");
    }
}
