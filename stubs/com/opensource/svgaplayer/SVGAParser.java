// Stand-in for the SVGA player's com.opensource.svgaplayer.SVGAParser (an animation renderer that
// no registry serves and that is not rebuilt here). It reads the stream and hands back an entity
// that holds no frames.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {

    public SVGAParser(Context context) {
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream, Object playCallback, String alias) {
        try {
            byte[] buffer = new byte[8192];
            while (inputStream.read(buffer) != -1) {
                // read to the end, as the parser would
            }
            if (closeInputStream) {
                inputStream.close();
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        if (callback != null) {
            callback.onComplete(new SVGAVideoEntity());
        }
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
