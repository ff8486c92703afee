// Stand-in for Flutter's io.flutter.plugin.common.MethodCall (the home screen's Flutter host,
// which no registry serves): a method name with its arguments, a map or a JSON object.
package io.flutter.plugin.common;

import org.json.JSONObject;

import java.util.Map;

public class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The argument under key, or null when the arguments hold no such key.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        if (arguments instanceof JSONObject) {
            return (T) ((JSONObject) arguments).opt(key);
        }
        return null;
    }
}
