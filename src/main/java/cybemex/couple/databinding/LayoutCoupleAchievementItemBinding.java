/*
 * Holds typed references to the views of layout_couple_achievement_item: an LConstraintLayout
 * root, the achievement ImageView and the achievementName TextView. Both inflate overloads end in
 * bind, which resolves each child by id and either builds the holder or throws naming the first id
 * it could not find.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.lib_tools.view.LConstraintLayout;

import cybemex.couple.R;

/**
 * 成就单项
 */

public final class LayoutCoupleAchievementItemBinding implements ViewBinding {
    @NonNull
    private final LConstraintLayout rootView;

    @NonNull
    public final ImageView achievement;

    @NonNull
    public final TextView achievementName;

    @NonNull
    @Override
    public LConstraintLayout getRoot() {
        return rootView;
    }

    private LayoutCoupleAchievementItemBinding(@NonNull LConstraintLayout rootView,
            @NonNull ImageView achievement, @NonNull TextView achievementName) {
        this.rootView = rootView;
        this.achievement = achievement;
        this.achievementName = achievementName;
    }

    @NonNull
    public static LayoutCoupleAchievementItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCoupleAchievementItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent, if any, only lends layout params. The
        // explicit addView below does the attaching, so attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.layout_couple_achievement_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCoupleAchievementItemBinding bind(@NonNull View rootView) {
        int id;
        // id is overwritten before each lookup, so a break out of this labelled block leaves it
        // holding the first id that was not found.
        missingId: {
            id = R.id.achievement;
            ImageView achievement = (ImageView) rootView.findViewById(id);
            if (achievement == null) {
                break missingId;
            }

            id = R.id.achievement_name;
            TextView achievementName = (TextView) rootView.findViewById(id);
            if (achievementName == null) {
                break missingId;
            }

            // The root cast means bind throws ClassCastException unless the view passed in is an
            // LConstraintLayout.
            return new LayoutCoupleAchievementItemBinding((LConstraintLayout) rootView, achievement,
                    achievementName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
