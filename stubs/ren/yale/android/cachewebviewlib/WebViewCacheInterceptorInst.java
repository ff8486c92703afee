// Replacement for the WebView cache library's ren.yale.android.cachewebviewlib.
// WebViewCacheInterceptorInst (no registry serves it). It keeps no cache: every request passes
// through to the WebView's own loading (null means "not intercepted"), and there is nothing to
// clear.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
    }

    public WebResourceResponse interceptRequest(String url) {
        return null;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return null;
    }

    public void clearCache() {
    }
}
