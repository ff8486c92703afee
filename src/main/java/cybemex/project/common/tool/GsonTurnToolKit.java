/*
 * Converts between JSON text and Java objects, using the shared Gson instance from GsonHelper
 * first and fastjson as the fallback parser. Each method catches its own exceptions, prints the
 * stack trace and returns a fallback value (null, an empty string or an empty JSONObject) instead
 * of throwing.
 */
package cybemex.project.common.tool;

import cn.sytarex.support.GsonHelper;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonTurnToolKit {

    public static <T> T turn(String json, Class<T> clazz) {
        Object resBean = null;
        try {
            resBean = GsonHelper.getGson().fromJson(json, clazz);
        } catch (Exception ep) {
            ep.printStackTrace();
            // If Gson throws, the same text is retried with fastjson, so the result is null only
            // when both parsers fail.
            resBean = turnJson(json, clazz);
        }
        return ((T) resBean);
    }

    public static <T> T turnJson(String json, Class<T> clazz) {
        Object resBean = null;
        try {
            resBean = JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) resBean;
    }

    public static String turnToString(Object obj) {
        String json = "";
        try {
            json = GsonHelper.getGson().toJson(obj);
        } catch (Exception ep) {
            ep.printStackTrace();
        }
        return json;
    }

    public static JSONObject turnToJsonObject(Object obj) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(turnToString(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
