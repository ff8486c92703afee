// Replacement for the WebView cache library's ren.yale.android.cachewebviewlib.config.
// CacheExtensionConfig (no registry serves it): the file extensions that may be cached.
package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {

    private final Set<String> extensions = new HashSet<>();

    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(extension);
        return this;
    }
}
