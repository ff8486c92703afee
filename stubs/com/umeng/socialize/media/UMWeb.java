// Stand-in for Umeng share's com.umeng.socialize.media.UMWeb (a social share service that no registry
// serves): a web page to share, by its URL.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url + " | " + super.toString();
    }
}
