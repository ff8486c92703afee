// Stand-in for VAP's com.tencent.qgame.animplayer.AnimConfig (an animation video renderer that no
// registry serves): the size of an animation.
package com.tencent.qgame.animplayer;

public class AnimConfig {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
