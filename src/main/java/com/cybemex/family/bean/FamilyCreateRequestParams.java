/*
 * Holds the fields of a create-family request. Name and description are fixed by the constructor.
 * The image, image id and token are filled in through setters afterwards.
 */
package com.cybemex.family.bean;

/**
 * What creating a family sends: name, description, icon and the creator's token.
 */
public class FamilyCreateRequestParams {

    /**
     * Final and set only by the constructor; every other field starts null until something assigns
     * it.
     */
    private final String name;
    private final String desc;
    private String image;
    private String image_id;
    private String country_code;
    private String token;

    public FamilyCreateRequestParams(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
