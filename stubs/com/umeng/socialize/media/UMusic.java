// Stand-in for Umeng share's com.umeng.socialize.media.UMusic (a social share service that no registry
// serves): a piece of music to share, by its URL.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {

    private final String url;

    public UMusic(String url) {
        this.url = url;
    }
}
