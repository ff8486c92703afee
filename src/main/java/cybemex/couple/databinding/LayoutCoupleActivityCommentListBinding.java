/*
 * Binds layout_couple_activity_comment_list: a ConstraintLayout root with twelve required
 * children, among them the project's AnimationViewGroup and SecondAnimationViewGroup, four
 * Guidelines, a FrameLayout commentListContainer and an editComment TextView. inflate produces the
 * view tree and passes it to bind, which checks the twelve ids one after another and returns a
 * holder only if all are present. The first absent id aborts with a NullPointerException carrying
 * its resource name.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;
import cybemex.project.common.effect.AnimationViewGroup;
import cybemex.project.common.effect.SecondAnimationViewGroup;

/**
 * 留言墙
 */

public final class LayoutCoupleActivityCommentListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as AnimationViewGroup, so the animationViewGroup id must map to that class in the
     * layout or bind fails with ClassCastException.
     */
    @NonNull
    public final AnimationViewGroup animationViewGroup;

    @NonNull
    public final ImageView back;

    @NonNull
    public final LinearLayout bottom;

    /**
     * A FrameLayout that bind only fetches; whatever goes inside it is added by the caller.
     */
    @NonNull
    public final FrameLayout commentListContainer;

    @NonNull
    public final TextView editComment;

    /**
     * line1 to line4 are Guidelines and are required like every other child, so dropping one from
     * the layout breaks bind.
     */
    @NonNull
    public final Guideline line1;

    @NonNull
    public final Guideline line2;

    @NonNull
    public final Guideline line3;

    @NonNull
    public final Guideline line4;

    /**
     * A separate SecondAnimationViewGroup type, so the layout entry with this id must be that
     * class and not AnimationViewGroup.
     */
    @NonNull
    public final SecondAnimationViewGroup secondAnimationViewGroup;

    @NonNull
    public final ImageView sendGift;

    @NonNull
    public final TextView title;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private LayoutCoupleActivityCommentListBinding(@NonNull ConstraintLayout rootView,
            @NonNull AnimationViewGroup animationViewGroup, @NonNull ImageView back,
            @NonNull LinearLayout bottom, @NonNull FrameLayout commentListContainer,
            @NonNull TextView editComment, @NonNull Guideline line1, @NonNull Guideline line2,
            @NonNull Guideline line3, @NonNull Guideline line4,
            @NonNull SecondAnimationViewGroup secondAnimationViewGroup,
            @NonNull ImageView sendGift, @NonNull TextView title) {
        this.rootView = rootView;
        this.animationViewGroup = animationViewGroup;
        this.back = back;
        this.bottom = bottom;
        this.commentListContainer = commentListContainer;
        this.editComment = editComment;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.secondAnimationViewGroup = secondAnimationViewGroup;
        this.sendGift = sendGift;
        this.title = title;
    }

    @NonNull
    public static LayoutCoupleActivityCommentListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, leaving placement to the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCoupleActivityCommentListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is hard-wired to false, so the optional parent only shapes layout params.
        // The addView branch below does the attaching and dereferences parent.
        View root = inflater.inflate(R.layout.layout_couple_activity_comment_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCoupleActivityCommentListBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run animationViewGroup, back, bottom, comment_list_container, edit_comment,
        // line1 to line4, secondAnimationViewGroup, sendGift, then title. id always holds the id
        // just tried, so a break leaves the failing one.
        missingId: {
            id = R.id.animationViewGroup;
            AnimationViewGroup animationViewGroup = (AnimationViewGroup) rootView.findViewById(id);
            if (animationViewGroup == null) {
                break missingId;
            }

            id = R.id.back;
            ImageView back = (ImageView) rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.bottom;
            LinearLayout bottom = (LinearLayout) rootView.findViewById(id);
            if (bottom == null) {
                break missingId;
            }

            id = R.id.comment_list_container;
            FrameLayout commentListContainer = (FrameLayout) rootView.findViewById(id);
            if (commentListContainer == null) {
                break missingId;
            }

            id = R.id.edit_comment;
            TextView editComment = (TextView) rootView.findViewById(id);
            if (editComment == null) {
                break missingId;
            }

            id = R.id.line1;
            Guideline line1 = (Guideline) rootView.findViewById(id);
            if (line1 == null) {
                break missingId;
            }

            id = R.id.line2;
            Guideline line2 = (Guideline) rootView.findViewById(id);
            if (line2 == null) {
                break missingId;
            }

            id = R.id.line3;
            Guideline line3 = (Guideline) rootView.findViewById(id);
            if (line3 == null) {
                break missingId;
            }

            id = R.id.line4;
            Guideline line4 = (Guideline) rootView.findViewById(id);
            if (line4 == null) {
                break missingId;
            }

            id = R.id.secondAnimationViewGroup;
            // A view with this id of another class throws ClassCastException here instead of the
            // missing-view error below.
            SecondAnimationViewGroup secondAnimationViewGroup = (SecondAnimationViewGroup) rootView.findViewById(id);
            if (secondAnimationViewGroup == null) {
                break missingId;
            }

            id = R.id.sendGift;
            ImageView sendGift = (ImageView) rootView.findViewById(id);
            if (sendGift == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // All twelve references are non-null at this point; the root itself must be a
            // ConstraintLayout for the cast to succeed.
            return new LayoutCoupleActivityCommentListBinding((ConstraintLayout) rootView,
                    animationViewGroup, back, bottom, commentListContainer, editComment, line1,
                    line2, line3, line4, secondAnimationViewGroup, sendGift, title);
        }
        // For example, a layout lacking edit_comment passes the first four checks and breaks at
        // the fifth with id equal to R.id.edit_comment, and that name ends up in the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
