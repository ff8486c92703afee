package cybemex.project.common.tool;

import cn.sytarex.support.GsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * JSON to and from beans, on the app's shared Gson.
 */
public class GsonParser {

    public static <T> T parseToBean(String json, Class<T> clazz) {
        return GsonHelper.parseJsonToBean(json, clazz);
    }

    public static <T> List<T> parseToList(String json, Class<T> clazz) {
        return GsonHelper.parseJsonToList(json, clazz);
    }

    public static String createJson(Object bean) {
        return GsonHelper.createJson(bean);
    }

    /**
     * The bean as a JSONObject, or null when it does not make a JSON object.
     */
    public static JSONObject createJSONObject(Object bean) {
        try {
            return new JSONObject(createJson(bean));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
