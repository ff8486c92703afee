// Stand-in for Umeng share's com.umeng.socialize.media.UMVideo (a social share service that no registry
// serves): a video to share, by its URL.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {

    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }
}
