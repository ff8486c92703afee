// Replacement for the WebView cache library's ren.yale.android.cachewebviewlib.
// WebViewCacheInterceptor (no registry serves it): the settings of the interceptor.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {

    public static class Builder {
        CacheExtensionConfig cacheExtensionConfig;

        public Builder(Context context) {
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            this.cacheExtensionConfig = config;
            return this;
        }
    }
}
