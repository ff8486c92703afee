/*
 * Carries one login attempt from the screen to the login model. A request is made either by user
 * id or by country code and phone, and useID tells the reader which set of fields to send. The
 * device ids and captcha_result are optional and are filled through setters after construction.
 */
package com.cybemex.login.model;

/**
 * One login attempt: by user id and password, or by country code, phone number and password.
 */
public class LoginRequest {

    /**
     * Fixed at construction; the uid constructor always sets it true, while the phone constructor
     * takes it from the caller.
     */
    private final boolean useID;
    private String uid;
    private String countryCode;
    private String phone;
    private final String psw;
    private String adId;
    private String googleAdId;
    private String androidId;
    private String captcha_result;

    public LoginRequest(String uid, String psw) {
        this.useID = true;
        this.uid = uid;
        this.psw = psw;
    }

    /**
     * Leaves uid null, so a caller passing useID true here gets a request whose getUid returns
     * null.
     */
    public LoginRequest(String countryCode, String phone, String psw, boolean useID) {
        this.useID = useID;
        this.countryCode = countryCode;
        this.phone = phone;
        this.psw = psw;
    }

    public boolean isUseID() {
        return useID;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The phone number with its dialing code in front, as the server knows it.
     */
    public String getAllPhone() {
        // Joins the two strings with no separator: countryCode "44" and phone "7700" give
        // "447700"; a null countryCode gives just the phone, and a null phone is appended as the
        // text "null".
        return (countryCode == null ? "" : countryCode) + phone;
    }

    public String getPsw() {
        return psw;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getGoogleAdId() {
        return googleAdId;
    }

    public void setGoogleAdId(String googleAdId) {
        this.googleAdId = googleAdId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getCaptcha_result() {
        return captcha_result;
    }

    public void setCaptcha_result(String captcha_result) {
        this.captcha_result = captcha_result;
    }
}
