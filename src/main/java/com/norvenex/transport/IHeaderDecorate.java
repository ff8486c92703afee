/*
 * Declares hooks that add headers or other values to OkHttp request builders, WebView and socket
 * header maps, URLs, user objects and React Native bundles. RequestTaskUtils gets one from
 * GlobalDecorateManager and applies decorateHttpRequestHeader to each request.
 */
package com.norvenex.transport;

import android.os.Bundle;

import cn.sytarex.sdk.model.User;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

public interface IHeaderDecorate {
    void setHeaderPrivacyKey(String key);

    Request.Builder decorateHttpRequestHeader(Request.Builder builder);

    Request.Builder decorateHttpRequestHeaderWithToken(Request.Builder builder);

    Map<String, String> decorateWebViewHeaderWithOutToken(Map<String, String> header);

    Map<String, String> decorateWebViewHeader(Map<String, String> header);

    Map<String, List<String>> decorateSocketHeader(Map<String, List<String>> header);

    String decorateUrl(String url);

    User decorateOliveUser(User user);

    Bundle decorateBundleForReactNative(Bundle bundle);
}
