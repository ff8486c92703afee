/*
 * Static builders for the gift board animators. Each one returns an Animator without starting it,
 * so the caller must start it.
 */
package cybemex.project.common.exhibition.gift.giftboard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.PointF;
import android.view.View;

public class GiftBoardAnimFactory {

    /**
     * Fades the view from transparent to opaque in 200 ms while scaling both axes from 0 to scale
     * in 300 ms, so the whole set runs for 300 ms.
     */
    public static Animator CreateAlphaOut(View view, float scale) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F);
        alpha.setDuration(200);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0F, scale),
                PropertyValuesHolder.ofFloat("scaleY", 0F, scale)).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alpha).with(scaleAnim);
        return animatorSet;
    }

    /**
     * Fades the view from opaque to transparent over 300 ms.
     */
    public static Animator CreateAlphaIn(View view, float scale) {
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(view, "alpha", 1F, 0F);
        alphaIn.setDuration(300);
        return alphaIn;
    }

    public static Animator CreatePathAnimator(View giftBoardView, PointF lastPoint, PointF modifyPoint, long duration) {
        // Alpha is forced to 1 when the animator is built, not when it starts.
        giftBoardView.setAlpha(1);
        return ObjectAnimator.ofPropertyValuesHolder(giftBoardView,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, lastPoint.x, modifyPoint.x),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, lastPoint.y, modifyPoint.y)).setDuration(duration);
    }

    /**
     * The keyframes pass through 2.5 at the midpoint, so with duration 400 the count peaks at 200
     * ms and then returns to normal size.
     */
    public static Animator CreateTextAddAnimator(View giftViewCount, long duration) {
        return ObjectAnimator.ofPropertyValuesHolder(giftViewCount,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 2.5f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 2.5f, 1.0f)
        ).setDuration(duration);
    }
}
