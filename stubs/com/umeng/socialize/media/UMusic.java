// Stand-in for Umeng share's com.umeng.socialize.media.UMusic (a social share service that no registry
// serves): a piece of music to share, by its URL, with the page it links to.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {

    private final String url;
    private String targetUrl;

    public UMusic(String url) {
        this.url = url;
    }

    /** The page the shared music links to. */
    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
