package com.cybemex.lib_tools.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a request: a JSON object whose puts need no try. A value JSON cannot hold (a NaN or
 * infinite number) throws IllegalArgumentException.
 */
public class RequestParams extends JSONObject {

    @Override
    public RequestParams put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public RequestParams put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public RequestParams put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public RequestParams put(String name, boolean value) {
        return put(name, (Object) value);
    }

    @Override
    public RequestParams put(String name, double value) {
        return put(name, (Object) value);
    }
}
