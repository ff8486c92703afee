package com.garteria;

import com.garteria.transport.HttpTransportUtils;

import okhttp3.Request;
import okhttp3.Response;

public class HttpToolkit {
    private static final String TAG = "HttpToolkit";

    /**
     * Blocking GET through the shared OkHttp client. Returns the body, or null for a non-2xx reply
     * or any failure.
     */
    public static byte[] doGet(String url) {
        try (Response response = HttpTransportUtils.execute(new Request.Builder().url(url).get().build())) {
            if (!response.isSuccessful() || response.body() == null) {
                PLog.d(TAG, "doGet failed: " + response.code() + " " + url);
                return null;
            }
            return response.body().bytes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
