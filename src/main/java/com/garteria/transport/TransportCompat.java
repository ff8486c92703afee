/*
 * Supplies WebView request-interception helpers that fetch a URL themselves and wrap the body in a
 * WebResourceResponse, either through a plain URLConnection or through the shared OkHttp client in
 * HttpTransportUtils. It also has two hooks, applied to each URLConnection and to the OkHttp
 * builder before use, which currently leave them unchanged. Each fetch helper catches any failure
 * and returns null, and compatWebViewInterceptRequest returns null on every call.
 */
package com.garteria.transport;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TransportCompat {
    public static WebResourceResponse compatWebViewInterceptRequest(WebView view, String url) {
        return null;
    }

    public static WebResourceResponse compatWebViewInterceptRequestURL(WebView view, String url) {
        try {
            URL remoteUrl = new URL(url);
            URLConnection connection = remoteUrl.openConnection();
            compatURLConnection(connection);
            // The MIME type is guessed by sniffing the connection's input stream, and the encoding
            // comes from a response header named "encoding"; a null from either is passed on as
            // is.
            WebResourceResponse onlineResponse = new WebResourceResponse(
                    URLConnection.guessContentTypeFromStream(connection.getInputStream()),
                    connection.getHeaderField("encoding"),
                    connection.getInputStream()
            );
            return onlineResponse;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static WebResourceResponse compatWebViewInterceptRequestOkHttp(WebView view, String url) {
        WebResourceResponse onlineResponse = null;
        String mimeType;
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        if(url.startsWith("https")) {
            // 此方法只处理HTTPS的请求
            Request request = new Request.Builder().url(url).build();
            try {
                // Runs synchronously on the shared client, so the calling thread blocks until the
                // response arrives; the body stream is not closed here and is handed to the
                // WebResourceResponse to read.
                Response response = HttpTransportUtils.execute(request);
                InputStream stream = response.body().byteStream();
                // The MIME type is rebuilt as type/subtype, dropping parameters such as charset; a
                // missing body or content type throws and ends in the null return.
                mimeType = response.body().contentType().type() + "/" + response.body().contentType().subtype();
                String encoding = response.header("encoding", "UTF-8");
                onlineResponse = new WebResourceResponse(mimeType, encoding, stream);
                return onlineResponse;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void compatURLConnection(URLConnection connection) {

    }

    public static void compatOkHttp(OkHttpClient.Builder builder) {

    }
}
