// Stand-in for VAP's com.tencent.qgame.animplayer.AnimView (an animation video renderer that no
// registry serves and that is not rebuilt here). No video is decoded: a readable source plays as
// an animation of no frames, so the listener hears start and completion at once; a missing one
// fails. Each file it plays is logged under the tag "AnimView".
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.View;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AnimView extends View {

    private IAnimListener listener;
    private volatile boolean running;

    public AnimView(Context context) {
        super(context);
    }

    public void setAnimListener(IAnimListener listener) {
        this.listener = listener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
    }

    public void setFps(int fps) {
    }

    public void setLoop(int loop) {
    }

    public void startPlay(AssetManager assetManager, String assetsPath) {
        try (InputStream ignored = assetManager.open(assetsPath)) {
            play();
        } catch (IOException e) {
            fail("asset not found: " + assetsPath);
        }
    }

    public void startPlay(File file) {
        if (file.isFile() && file.canRead()) {
            Log.i("AnimView", "play " + file);
            play();
        } else {
            fail("file not found: " + file);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void stopPlay() {
        running = false;
    }

    private void play() {
        running = true;
        if (listener != null) {
            listener.onVideoStart();
        }
        running = false;
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    private void fail(String message) {
        if (listener != null) {
            listener.onFailed(-1, message);
        }
    }
}
