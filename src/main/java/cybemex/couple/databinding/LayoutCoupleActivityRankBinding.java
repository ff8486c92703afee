/*
 * Binds layout_couple_activity_rank: a FrameLayout root with a LinearLayout coupleRankBottom,
 * three TextViews dailyRank, monthRank and totleRank, and a ViewPager. inflate builds the tree and
 * calls bind, which resolves the five ids in that order. It either returns the holder or throws a
 * NullPointerException naming the first missing id.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import cybemex.couple.R;

/**
 * 榜单窗口
 */

public final class LayoutCoupleActivityRankBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout coupleRankBottom;

    @NonNull
    public final TextView dailyRank;

    @NonNull
    public final TextView monthRank;

    @NonNull
    public final TextView totleRank;

    /**
     * The androidx.viewpager ViewPager, not ViewPager2; bind attaches no adapter, so pages appear
     * only after the caller sets one.
     */
    @NonNull
    public final ViewPager viewpager;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    private LayoutCoupleActivityRankBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout coupleRankBottom, @NonNull TextView dailyRank,
            @NonNull TextView monthRank, @NonNull TextView totleRank,
            @NonNull ViewPager viewpager) {
        this.rootView = rootView;
        this.coupleRankBottom = coupleRankBottom;
        this.dailyRank = dailyRank;
        this.monthRank = monthRank;
        this.totleRank = totleRank;
        this.viewpager = viewpager;
    }

    @NonNull
    public static LayoutCoupleActivityRankBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, leaving the caller to place getRoot().
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCoupleActivityRankBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached, with the optional parent providing layout params. Attachment
        // happens below through addView, which needs a non-null parent when requested.
        View root = inflater.inflate(R.layout.layout_couple_activity_rank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCoupleActivityRankBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so when one returns null the break leaves id
        // pointing at it; with dailyRank and monthRank both missing, only dailyRank is reported.
        missingId: {
            id = R.id.couple_rank_bottom;
            LinearLayout coupleRankBottom = (LinearLayout) rootView.findViewById(id);
            if (coupleRankBottom == null) {
                break missingId;
            }

            id = R.id.dailyRank;
            TextView dailyRank = (TextView) rootView.findViewById(id);
            if (dailyRank == null) {
                break missingId;
            }

            id = R.id.monthRank;
            TextView monthRank = (TextView) rootView.findViewById(id);
            if (monthRank == null) {
                break missingId;
            }

            id = R.id.totleRank;
            TextView totleRank = (TextView) rootView.findViewById(id);
            if (totleRank == null) {
                break missingId;
            }

            id = R.id.viewpager;
            ViewPager viewpager = (ViewPager) rootView.findViewById(id);
            if (viewpager == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed; the FrameLayout cast rejects any other
            // root class.
            return new LayoutCoupleActivityRankBinding((FrameLayout) rootView, coupleRankBottom,
                    dailyRank, monthRank, totleRank, viewpager);
        }
        // getResourceName converts the saved id to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
