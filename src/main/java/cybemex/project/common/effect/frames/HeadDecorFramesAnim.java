package cybemex.project.common.effect.frames;

import android.widget.ImageView;

import java.io.InputStream;

import cybemex.project.common.effect.EffectsMainFestManager;

/**
 * Frame animation for (user) head decorations: the room variant reading its frames from the head
 * decoration store. A listener set from outside is told of this animation's steps, while the
 * animation keeps listening to itself so that a chained next link still starts when this one stops.
 */
public class HeadDecorFramesAnim extends RoomHeadDecorFramesAnim {

    private BitmapFramesAnim.BitmapFramesAnimListener mOuterListener;

    public HeadDecorFramesAnim(ImageView imageView) {
        super(imageView);
    }

    @Override
    public void setListener(BitmapFramesAnimListener listener) {
        if (listener == this) {
            super.setListener(listener);
        } else {
            mOuterListener = listener;
        }
    }

    @Override
    protected InputStream openFrameStream(String remote) {
        return EffectsMainFestManager.GetHeadDecorImageInputStream(remote);
    }

    @Override
    public void onFirstFrame() {
        super.onFirstFrame();
        if (mOuterListener != null) {
            mOuterListener.onFirstFrame();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mOuterListener != null) {
            mOuterListener.onStart();
        }
    }

    @Override
    public void onStop() {
        if (mOuterListener != null) {
            mOuterListener.onStop();
        }
        super.onStop();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (mOuterListener != null) {
            mOuterListener.onRelease();
        }
        mOuterListener = null;
    }
}
