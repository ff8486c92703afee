/*
 * Plain data holder for a path, url and gift_type; the constructor takes them in url, gift_type,
 * path order.
 */
package com.cybemex.bubbleshoot.bridge;

public class FlutterMsgBean {

    public String path;
    public String url;
    public String gift_type;

    public FlutterMsgBean(String url, String gift_type, String path) {
        this.path = path;
        this.url = url;
        this.gift_type = gift_type;
    }
}
