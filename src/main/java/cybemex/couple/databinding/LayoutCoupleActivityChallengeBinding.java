/*
 * Binds layout_couple_activity_challenge, a ConstraintLayout root holding a RecyclerView, four
 * Guidelines and a placeholder TextView. inflate creates the tree and delegates to bind, which
 * resolves the six children in order and throws naming the first id not found. Callers then fill
 * the RecyclerView themselves, as nothing here sets an adapter or layout manager.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;

/**
 * 挑战列表
 */

public final class LayoutCoupleActivityChallengeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView challengeList;

    /**
     * line1 to line4 are ConstraintLayout Guidelines, which position other views and are not
     * drawn. They are still looked up like any other child, so removing one from the layout makes
     * bind throw.
     */
    @NonNull
    public final Guideline line1;

    @NonNull
    public final Guideline line2;

    @NonNull
    public final Guideline line3;

    @NonNull
    public final Guideline line4;

    @NonNull
    public final TextView placeholder;

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private LayoutCoupleActivityChallengeBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView challengeList, @NonNull Guideline line1,
            @NonNull Guideline line2, @NonNull Guideline line3, @NonNull Guideline line4,
            @NonNull TextView placeholder) {
        this.rootView = rootView;
        this.challengeList = challengeList;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.placeholder = placeholder;
    }

    @NonNull
    public static LayoutCoupleActivityChallengeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment; the caller must add getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCoupleActivityChallengeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so parent only supplies layout params. Attachment
        // goes through addView, which fails on a null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_couple_activity_challenge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCoupleActivityChallengeBinding bind(@NonNull View rootView) {
        int id;
        // The order is challenge_list, line1 to line4, then placeholder. Breaking out while id
        // still holds the failed id is what lets the message below name it.
        missingId: {
            id = R.id.challenge_list;
            RecyclerView challengeList = (RecyclerView) rootView.findViewById(id);
            if (challengeList == null) {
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

            id = R.id.placeholder;
            TextView placeholder = (TextView) rootView.findViewById(id);
            if (placeholder == null) {
                break missingId;
            }

            // Only reached when all six lookups returned non-null; the cast requires the bound
            // root to be a ConstraintLayout.
            return new LayoutCoupleActivityChallengeBinding((ConstraintLayout) rootView, challengeList,
                    line1, line2, line3, line4, placeholder);
        }
        // Converts the failed int id to its resource name; for example, a layout without
        // placeholder yields a message ending in id/placeholder with its package prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
