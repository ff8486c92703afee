/*
 * Holds the fields of a new account as it is built across the register steps. It has no
 * constructor arguments, so every field is null until its setter runs, and each step fills only
 * its own fields. It is Serializable, so the whole object can be put into an Intent or Bundle
 * between screens.
 */
package com.cybemex.login.register;

import java.io.Serializable;

/**
 * The new account: filled by the phone step (phone, code, passwords, country) and completed by the
 * profile step (name, gender, avatar, device ids).
 */
public class RegisterRequest implements Serializable {

    private String name;
    private String password;
    /**
     * Kept next to password and set on its own; nothing in this class compares the two.
     */
    private String rPassword;
    /**
     * The phone number alone; the dialing code is held separately in country_code and, unlike the
     * login and verify requests, no getter joins the two.
     */
    private String phone;
    /**
     * A free string with no range checked here.
     */
    private String gender;
    private String code;
    /**
     * Set in the profile step; stays null when no image is chosen.
     */
    private String image;
    private String adId;
    private String googleAdId;
    private String androidId;
    /**
     * Named with an underscore, so its getter and setter are getCountry_code and setCountry_code.
     */
    private String country_code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getrPassword() {
        return rPassword;
    }

    public void setrPassword(String rPassword) {
        this.rPassword = rPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
