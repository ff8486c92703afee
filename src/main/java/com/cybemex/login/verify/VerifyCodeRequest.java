package com.cybemex.login.verify;

/**
 * A request to send or check an SMS code: dialing code and phone, and for the check the code, the
 * password and, when registering, its confirmation.
 */
public class VerifyCodeRequest {

    private final String countryCode;
    private final String phone;
    private String code;
    private String psw;
    private String confirm;
    private boolean register;
    private String adId;
    private String googleAdId;
    private String androidId;

    public VerifyCodeRequest(String countryCode, String phone) {
        this.countryCode = countryCode;
        this.phone = phone;
    }

    public VerifyCodeRequest(String countryCode, String phone, String code, String psw) {
        this(countryCode, phone);
        this.code = code;
        this.psw = psw;
    }

    public VerifyCodeRequest(String countryCode, String phone, String code, String psw, String confirm) {
        this(countryCode, phone, code, psw);
        this.confirm = confirm;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The phone number with its dialing code in front, as the server knows it.
     */
    public String getAllPhone() {
        return (countryCode == null ? "" : countryCode) + phone;
    }

    public String getCode() {
        return code;
    }

    public String getPsw() {
        return psw;
    }

    public String getConfirm() {
        return confirm;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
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
}
