// Stand-in for VAP's com.tencent.qgame.animplayer.mix.Resource (an animation video renderer that no
// registry serves): a tagged image or text of an animation.
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

public class Resource {

    private String tag;
    private Bitmap bitmap;

    public String getTag() {
        return tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
