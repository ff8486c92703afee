/*
 * Wraps layout_couple_activity_bless_list: a FrameLayout root and nineteen required child views of
 * mixed types, including the project's HeadDecorView and RingDecorView, three LTextView items and
 * a ViewPager2. The inflate overloads create the tree and pass it to bind, which looks up every
 * child by id in a fixed sequence and casts each to its declared type. Construction succeeds only
 * when all nineteen resolve. Otherwise bind throws a NullPointerException naming the first missing
 * id, so code holding an instance may use every field without null checks.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cybemex.lib_tools.view.LTextView;

import cybemex.couple.R;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.RingDecorView;

/**
 * 祝福列表
 */

public final class LayoutCoupleActivityBlessListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView back;

    @NonNull
    public final FrameLayout blessListMore;

    @NonNull
    public final FrameLayout blessListMoreContainer;

    @NonNull
    public final ImageView coupleBlessHeart;

    @NonNull
    public final ConstraintLayout coupleBlessTitle;

    @NonNull
    public final TextView coupleBlessing;

    /**
     * Typed as the project's RingDecorView, so the couple_blessing_heart entry in the layout must
     * be that class or bind fails with ClassCastException; the similarly named coupleBlessHeart is
     * a plain ImageView.
     */
    @NonNull
    public final RingDecorView coupleBlessingHeart;

    @NonNull
    public final TextView coupleBlessingValue;

    @NonNull
    public final TextView coupleEdit;

    /**
     * A ViewPager2, not the older ViewPager; bind sets no adapter, so its pages come from whatever
     * the caller installs.
     */
    @NonNull
    public final ViewPager2 coupleListVp;

    /**
     * headLeft and headRight share the HeadDecorView type and differ only by id, head_left versus
     * head_right.
     */
    @NonNull
    public final HeadDecorView headLeft;

    @NonNull
    public final HeadDecorView headRight;

    @NonNull
    public final LinearLayoutCompat llTitle;

    /**
     * ltRecord, ltvAchievement and ltvPhotograph are all LTextView from lib_tools, not plain
     * TextView.
     */
    @NonNull
    public final LTextView ltRecord;

    @NonNull
    public final LTextView ltvAchievement;

    @NonNull
    public final LTextView ltvPhotograph;

    @NonNull
    public final ImageView moreBack;

    @NonNull
    public final ImageView setGift;

    @NonNull
    public final TextView titleContent;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null. The argument order must match the call at the end of bind, since several neighbouring
     * parameters share a type and a swap would still compile.
     */
    private LayoutCoupleActivityBlessListBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView back, @NonNull FrameLayout blessListMore,
            @NonNull FrameLayout blessListMoreContainer, @NonNull ImageView coupleBlessHeart,
            @NonNull ConstraintLayout coupleBlessTitle, @NonNull TextView coupleBlessing,
            @NonNull RingDecorView coupleBlessingHeart, @NonNull TextView coupleBlessingValue,
            @NonNull TextView coupleEdit, @NonNull ViewPager2 coupleListVp,
            @NonNull HeadDecorView headLeft, @NonNull HeadDecorView headRight,
            @NonNull LinearLayoutCompat llTitle, @NonNull LTextView ltRecord,
            @NonNull LTextView ltvAchievement, @NonNull LTextView ltvPhotograph,
            @NonNull ImageView moreBack, @NonNull ImageView setGift,
            @NonNull TextView titleContent) {
        this.rootView = rootView;
        this.back = back;
        this.blessListMore = blessListMore;
        this.blessListMoreContainer = blessListMoreContainer;
        this.coupleBlessHeart = coupleBlessHeart;
        this.coupleBlessTitle = coupleBlessTitle;
        this.coupleBlessing = coupleBlessing;
        this.coupleBlessingHeart = coupleBlessingHeart;
        this.coupleBlessingValue = coupleBlessingValue;
        this.coupleEdit = coupleEdit;
        this.coupleListVp = coupleListVp;
        this.headLeft = headLeft;
        this.headRight = headRight;
        this.llTitle = llTitle;
        this.ltRecord = ltRecord;
        this.ltvAchievement = ltvAchievement;
        this.ltvPhotograph = ltvPhotograph;
        this.moreBack = moreBack;
        this.setGift = setGift;
        this.titleContent = titleContent;
    }

    @NonNull
    public static LayoutCoupleActivityBlessListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes are not turned into layout
        // params and the view is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCoupleActivityBlessListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while forcing attachToRoot false lets the inflater build layout params
        // from it without adding the view. The addView below then attaches it, and needs parent to
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_couple_activity_bless_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCoupleActivityBlessListBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id first, then looks it up and breaks on null. After a break, id
        // names the first of the nineteen ids that failed, in the order back through
        // title_content.
        missingId: {
            id = R.id.back;
            ImageView back = (ImageView) rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }

            id = R.id.bless_list_more;
            FrameLayout blessListMore = (FrameLayout) rootView.findViewById(id);
            if (blessListMore == null) {
                break missingId;
            }

            id = R.id.bless_list_more_container;
            FrameLayout blessListMoreContainer = (FrameLayout) rootView.findViewById(id);
            if (blessListMoreContainer == null) {
                break missingId;
            }

            id = R.id.couple_bless_heart;
            ImageView coupleBlessHeart = (ImageView) rootView.findViewById(id);
            if (coupleBlessHeart == null) {
                break missingId;
            }

            id = R.id.couple_bless_title;
            ConstraintLayout coupleBlessTitle = (ConstraintLayout) rootView.findViewById(id);
            if (coupleBlessTitle == null) {
                break missingId;
            }

            id = R.id.couple_blessing;
            TextView coupleBlessing = (TextView) rootView.findViewById(id);
            if (coupleBlessing == null) {
                break missingId;
            }

            id = R.id.couple_blessing_heart;
            RingDecorView coupleBlessingHeart = (RingDecorView) rootView.findViewById(id);
            if (coupleBlessingHeart == null) {
                break missingId;
            }

            id = R.id.couple_blessing_value;
            TextView coupleBlessingValue = (TextView) rootView.findViewById(id);
            if (coupleBlessingValue == null) {
                break missingId;
            }

            id = R.id.couple_edit;
            TextView coupleEdit = (TextView) rootView.findViewById(id);
            if (coupleEdit == null) {
                break missingId;
            }

            id = R.id.couple_list_vp;
            // A view found under couple_list_vp that is not a ViewPager2 throws ClassCastException
            // here, before the remaining ids are checked.
            ViewPager2 coupleListVp = (ViewPager2) rootView.findViewById(id);
            if (coupleListVp == null) {
                break missingId;
            }

            id = R.id.head_left;
            HeadDecorView headLeft = (HeadDecorView) rootView.findViewById(id);
            if (headLeft == null) {
                break missingId;
            }

            id = R.id.head_right;
            HeadDecorView headRight = (HeadDecorView) rootView.findViewById(id);
            if (headRight == null) {
                break missingId;
            }

            id = R.id.ll_title;
            LinearLayoutCompat llTitle = (LinearLayoutCompat) rootView.findViewById(id);
            if (llTitle == null) {
                break missingId;
            }

            id = R.id.lt_record;
            LTextView ltRecord = (LTextView) rootView.findViewById(id);
            if (ltRecord == null) {
                break missingId;
            }

            id = R.id.ltv_achievement;
            LTextView ltvAchievement = (LTextView) rootView.findViewById(id);
            if (ltvAchievement == null) {
                break missingId;
            }

            id = R.id.ltv_photograph;
            LTextView ltvPhotograph = (LTextView) rootView.findViewById(id);
            if (ltvPhotograph == null) {
                break missingId;
            }

            id = R.id.more_back;
            ImageView moreBack = (ImageView) rootView.findViewById(id);
            if (moreBack == null) {
                break missingId;
            }

            id = R.id.set_gift;
            ImageView setGift = (ImageView) rootView.findViewById(id);
            if (setGift == null) {
                break missingId;
            }

            id = R.id.title_content;
            TextView titleContent = (TextView) rootView.findViewById(id);
            if (titleContent == null) {
                break missingId;
            }

            // Reached only after all nineteen lookups succeed; the root is cast to FrameLayout, so
            // bind rejects any other root type with ClassCastException.
            return new LayoutCoupleActivityBlessListBinding((FrameLayout) rootView, back,
                    blessListMore, blessListMoreContainer, coupleBlessHeart, coupleBlessTitle,
                    coupleBlessing, coupleBlessingHeart, coupleBlessingValue, coupleEdit,
                    coupleListVp, headLeft, headRight, llTitle, ltRecord, ltvAchievement,
                    ltvPhotograph, moreBack, setGift, titleContent);
        }
        // getResourceName turns the saved int id into its full resource name for the message, so
        // the failure points at the exact layout entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
