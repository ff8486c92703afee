/*
 * Turns a RequestTaskBuilder into an OkHttp Request and Call. The URL is either the custom URL as
 * given, or URLManager's base for the builder's intent followed by the relative path. GET payloads
 * become a query string, while POST sends the JSON payload as the body. Each request carries the
 * access-token and app headers, then passes through the global header decorator and the builder's
 * own head decorator, in that order. APP_TYPE is process-wide state set by initAppType.
 */
package com.norvenex.transport;

import android.net.Uri;
import android.text.TextUtils;

import com.garteria.PLog;
import com.garteria.transport.HttpTransportUtils;
import com.mirezo.ToolKit;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RequestTaskUtils {
    /**
     * Sent as the "app" header on each request; it stays empty until initAppType runs.
     */
    public static String APP_TYPE = "";

    private static final String TAG = "RequestTask";

    public static Request createRequest(RequestTask.RequestTaskBuilder builder) {
        if (builder == null) {
            return null;
        }
        Request request;
        Request.Builder request_builder;
        JSONObject postPayload = null;

        RequestTaskHeadDecorator headDecorator = builder.getHeadDecorator();

        String bodyUrl = "";
        // Custom and parent modes are exclusive; for any other urlMode, bodyUrl stays empty and
        // the check below throws.
        if(builder.urlModeIsCustom()){
            bodyUrl = builder.getCustomUrl();
        }

        if(builder.urlModeIsParent()){
            // For example, intent "type_default" with requestUrl "/server/escape" gives
            // Constant.HTTP_URL followed by "/server/escape".
            bodyUrl = URLManager.GetRequestURL(builder.getIntent()) + builder.getRequestUrl();
        }

        if(TextUtils.isEmpty(bodyUrl)){
            throw new IllegalArgumentException("url is empty");
        }

        if(builder.isGet()){
            Map<String,String> map = builder.getGetPayload();
            // When ToolKit.isEmpty reports the map empty, the URL is used as it is.
            if(!ToolKit.isEmpty(map)){
                // Keys and values are appended percent-encoded, in the map's iteration order, e.g.
                // {a=1, b=2} gives "?a=1&b=2".
                StringBuilder sb = new StringBuilder(bodyUrl);
                sb.append("?");
                ToolKit.travelMap(map,(index,key,value)->{
                    if(index == 0){
                        sb.append(Uri.encode(key)).append("=").append(Uri.encode(value));
                    }else{
                        sb.append("&");
                        sb.append(Uri.encode(key)).append("=").append(Uri.encode(value));
                    }
                });
                bodyUrl = sb.toString();
            }
            request_builder = new Request.Builder().url(
                    bodyUrl)
                    .addHeader("x-access-token", builder.getToken())
                    .addHeader("app", APP_TYPE);

        }else{
            request_builder = new Request.Builder().url(
                    bodyUrl)
                    .addHeader("x-access-token", builder.getToken())
                    .addHeader("app", APP_TYPE);
            postPayload = builder.getPostPayload();
            // A missing POST payload is sent as an empty JSON object, the body "{}", so each POST
            // has a body.
            if(null == postPayload) {
                postPayload = new JSONObject();
            }
            request_builder.post(RequestBody.create(HttpTransportUtils.JSON,
                    postPayload.toString()));
        }

        // The global decorator runs first; the per-request decorator then works on the builder the
        // global one returned.
        request_builder = (GlobalDecorateManager.INSTANCE.getHeaderDecorate() == null ?
                request_builder : GlobalDecorateManager.INSTANCE.getHeaderDecorate().decorateHttpRequestHeader(request_builder));

        request = headDecorator == null ? request_builder.build() : headDecorator.decorateHead(request_builder).build();
        // Logging failures are ignored, so they cannot stop the request from being returned.
        try {
            PLog.d(TAG, "request Url " + request.url().toString());
            // the access token is left out of the logged headers
            PLog.d(TAG, "request Header " + request.headers().newBuilder().removeAll("x-access-token").build().toString());
            PLog.d(TAG, "request body " + postPayload);
        } catch (Exception e) {

        }
        return request;
    }

    /**
     * Returns null for a null request, which createRequest returns only for a null builder.
     */
    public static Call createCallByRequest(Request request) {
        if (request == null) {
            return null;
        }

        return HttpTransportUtils.getCall(request);
    }

    /**
     * Stores the app type both here, for the request header, and in TransportConfig.
     */
    public static void initAppType(String app_type){
        APP_TYPE = app_type;
        TransportConfig.initAppType(APP_TYPE);
    }
}
