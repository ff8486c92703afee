// Stand-in for the SVGA player's com.opensource.svgaplayer.SVGAImageView (an animation renderer
// that no registry serves): an ImageView that plays nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public SVGAImageView(Context context) {
        super(context);
    }

    public void setLoops(int loops) {
    }

    public void startAnimation() {
    }

    public void stopAnimation() {
    }

    public void stepToFrame(int frame, boolean andPlay) {
    }
}
