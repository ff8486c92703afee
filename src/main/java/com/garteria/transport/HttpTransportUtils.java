/*
 * Wraps one shared OkHttp client for blocking calls, queued calls and prepared Call objects, and
 * builds GET query strings from name-value pairs using URLEncodedUtils with UTF-8. The client is
 * created once, during class initialization, by getClient, which passes its builder through
 * TransportCompat.compatOkHttp before building; every request method then reuses that instance.
 */
package com.garteria.transport;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpTransportUtils {
    final private static String CHARSET_NAME = "UTF-8";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * While this initializer runs, the field is still null, so getClient takes its build branch;
     * later calls to getClient return this instance.
     */
    private static final OkHttpClient mOkHttpClient = getClient();
    public static Response execute(Request request) throws IOException {
        return mOkHttpClient.newCall(request).execute();
    }
    public static Call getCall(Request request) {
        return mOkHttpClient.newCall(request);
    }
    /**
     * Returns null instead of throwing when call is null.
     */
    public static Response executeCall(Call call) throws IOException {
        Response response = null;
        if(call != null) {
            response = call.execute();
        }
        return response;
    }

    public static void enqueue(Request request, Callback responseCallback) {
        mOkHttpClient.newCall(request).enqueue(responseCallback);
    }

    public static String formatParams(List<BasicNameValuePair> paramsList) {
        return URLEncodedUtils.format(paramsList, CHARSET_NAME);
    }

    public static String attachHttpGetParams(String url, List<BasicNameValuePair> paramsList) {
        return url + "?" + formatParams(paramsList);
    }

    /**
     * Name and value are appended as given, with no URL encoding, unlike attachHttpGetParams.
     */
    public static String attachHttpGetParam(String url, String name, String value) {
        return url + "?" + name + "=" + value;
    }

    public synchronized static OkHttpClient getClient(){
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TransportCompat.compatOkHttp(builder);
            return builder.build();
        }
        return mOkHttpClient;
    }
}
