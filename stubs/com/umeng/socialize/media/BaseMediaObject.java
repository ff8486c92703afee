// Stand-in for Umeng share's com.umeng.socialize.media.BaseMediaObject (a social share service that
// no registry serves): what a shared item carries.
package com.umeng.socialize.media;

public class BaseMediaObject {

    protected String title;
    protected String description;
    protected UMImage thumb;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return title + " | " + description;
    }
}
