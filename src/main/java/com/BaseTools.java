package com;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers for paths and links.
 */
public class BaseTools {

    /**
     * The file path of an image the picker hands over as "file://" + path.
     */
    public static String wipeImagePath(String path) {
        return path.replace("file://", "");
    }

    /**
     * The parameters of a link's query ("a?x=1&y=2", or just "x=1&y=2"), decoded. A null link, or
     * one without parameters, gives an empty map; a name without "=" is left out.
     */
    public static Map<String, String> parseUrlToMap(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        String query = start >= 0 ? url.substring(start + 1) : url;
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
