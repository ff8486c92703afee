/*
 * Holds an app type set through initAppType, which RequestTaskUtils.initAppType forwards to, plus
 * a fixed "sv" key and value; both URL attribute getters return empty strings.
 */
package com.norvenex.transport;

public class TransportConfig {
    public static String APP_TYPE = "";

    public static void initAppType(String app_type){
        APP_TYPE = app_type;
    }

    public static final String SV_KEY = "sv";
    public static final String SV_VALUE = "135";

    public static final String getUrlAttrs1(){
        return "";
    }

    public static final String getUrlAttrs2(){
        return "";
    }

}
