package cybemex.project.voice.component;

import android.content.Context;
import android.util.AttributeSet;

import cybemex.project.common.view.HeadDecorView;

/**
 * The head of a member on the anonymous room's stage (layout_anonymous_item's member_show, which
 * AnonymousMemberImpl casts to HeadDecorView.HeadDecorateImageView), under a name a layout tag can carry.
 */
public class AnonymousMemberHeadView extends HeadDecorView.HeadDecorateImageView {

    public AnonymousMemberHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
