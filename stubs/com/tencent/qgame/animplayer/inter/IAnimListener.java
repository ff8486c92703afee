// Stand-in for VAP's com.tencent.qgame.animplayer.inter.IAnimListener (an animation video renderer
// that no registry serves).
package com.tencent.qgame.animplayer.inter;

import com.tencent.qgame.animplayer.AnimConfig;

public interface IAnimListener {
    void onFailed(int errorType, String errorMsg);

    void onVideoComplete();

    void onVideoDestroy();

    boolean onVideoConfigReady(AnimConfig config);

    void onVideoStart();

    void onVideoRender(int frameIndex, AnimConfig config);
}
