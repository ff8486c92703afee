/*
 * Converts objects to and from JSON text through one shared Gson instance that is built on first
 * use with HTML escaping turned off. Every public method goes through getGson(), so all
 * conversions share that configuration.
 */
package cn.sytarex.support;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonHelper {
    private static Gson sGson;

    /**
     * The instance is created on the first call and returned again on every later call.
     */
    public static Gson getGson() {
        if (sGson == null) {
            sGson = new GsonBuilder().disableHtmlEscaping().create();
        }
        return sGson;
    }

    public static String createJson(Object bean) {
        return getGson().toJson(bean);
    }

    public static <T> T parseJsonToBean(String json, Class<T> type) {
        return getGson().fromJson(json, type);
    }

    /**
     * Reads the text as a list of generic JSON objects first, then converts each element into the
     * given class, because a list type built from a runtime Class cannot be written as a TypeToken
     * here.
     */
    public static <T> ArrayList<T> parseJsonToList(String json, Class<T> type) {
        Type listType = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjs = getGson().fromJson(json,listType);
        ArrayList<T> beans = new ArrayList<T>();
        for (JsonObject jsonObj : jsonObjs) {
        	T bean = getGson().fromJson(jsonObj, type);
            beans.add(bean);
        }
        return beans;
    }

    /**
     * T is not known at run time, so the value type Gson sees is the type variable itself, not any
     * class the caller expects.
     */
    public static <T> List<Map<String, T>> parseJsonToMaps(String json) {
        Type type = new TypeToken<List<Map<String, T>>>() {
        }.getType();
        return getGson().fromJson(json, type);
    }

    public static <T> Map<String, T> parseJsonToMap(String json) {
        Type type = new TypeToken<Map<String, T>>() {
        }.getType();
        return getGson().fromJson(json, type);
    }
}
