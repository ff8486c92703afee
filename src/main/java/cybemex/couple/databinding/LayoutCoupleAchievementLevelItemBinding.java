/*
 * Binds layout_couple_achievement_level_item, whose ConstraintLayout root carries two TextViews,
 * achievementLvl and achievementLvlName, and two ImageViews, achievementLvlArrowLeft and
 * achievementLvlArrowRight. inflate builds the view tree and hands it to bind, which fetches the
 * four children in a fixed order and fails fast on the first absent one. A returned instance
 * therefore always has all four fields set.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;

/**
 * 成就等级单项
 */

public final class LayoutCoupleAchievementLevelItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView achievementLvl;

    @NonNull
    public final ImageView achievementLvlArrowLeft;

    @NonNull
    public final ImageView achievementLvlArrowRight;

    @NonNull
    public final TextView achievementLvlName;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private LayoutCoupleAchievementLevelItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView achievementLvl, @NonNull ImageView achievementLvlArrowLeft,
            @NonNull ImageView achievementLvlArrowRight, @NonNull TextView achievementLvlName) {
        this.rootView = rootView;
        this.achievementLvl = achievementLvl;
        this.achievementLvlArrowLeft = achievementLvlArrowLeft;
        this.achievementLvlArrowRight = achievementLvlArrowRight;
        this.achievementLvlName = achievementLvlName;
    }

    @NonNull
    public static LayoutCoupleAchievementLevelItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        // The single-argument form inflates with no parent and leaves the view detached, for
        // callers that add it themselves.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCoupleAchievementLevelItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument stays false, so the inflater never attaches; attachment happens only
        // through parent.addView when attachToParent is set.
        View root = inflater.inflate(R.layout.layout_couple_achievement_level_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCoupleAchievementLevelItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order achievement_lvl, left arrow, right arrow, name. If both arrows
        // are missing, only achievement_lvl_arrow_left is reported, because the first failed check
        // breaks out.
        missingId: {
            id = R.id.achievement_lvl;
            TextView achievementLvl = (TextView) rootView.findViewById(id);
            if (achievementLvl == null) {
                break missingId;
            }

            id = R.id.achievement_lvl_arrow_left;
            // Each cast assumes the view under that id has the declared type; a view of another
            // type with the same id gives ClassCastException rather than the missing-view error.
            ImageView achievementLvlArrowLeft = (ImageView) rootView.findViewById(id);
            if (achievementLvlArrowLeft == null) {
                break missingId;
            }

            id = R.id.achievement_lvl_arrow_right;
            ImageView achievementLvlArrowRight = (ImageView) rootView.findViewById(id);
            if (achievementLvlArrowRight == null) {
                break missingId;
            }

            id = R.id.achievement_lvl_name;
            TextView achievementLvlName = (TextView) rootView.findViewById(id);
            if (achievementLvlName == null) {
                break missingId;
            }

            return new LayoutCoupleAchievementLevelItemBinding((ConstraintLayout) rootView,
                    achievementLvl, achievementLvlArrowLeft, achievementLvlArrowRight,
                    achievementLvlName);
        }
        // Reached only through a break, when id holds the id of the failed lookup; getResourceName
        // converts it to its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
