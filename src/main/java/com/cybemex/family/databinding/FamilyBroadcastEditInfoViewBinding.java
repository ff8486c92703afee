/*
 * Binds the family_broadcast_edit_info_view layout to final fields. It is a LinearLayout holding a
 * checkbox, an LEditText, a back image, a save label and a subtitle. inflate builds the tree and
 * passes its root to bind. bind can also be called on a view that already exists. Lookups run in a
 * fixed order and stop at the first missing ID, which becomes the exception message, so the object
 * is built only when all five views are present.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;
import com.cybemex.lib_tools.view.LEditText;

public final class FamilyBroadcastEditInfoViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox checkbox;

    @NonNull
    public final LEditText familyTopicContent;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView save;

    @NonNull
    public final TextView subTitle;

    private FamilyBroadcastEditInfoViewBinding(@NonNull LinearLayout rootView,
                                               @NonNull CheckBox checkbox, @NonNull LEditText familyTopicContent,
                                               @NonNull ImageView ivBack, @NonNull TextView save, @NonNull TextView subTitle) {
        this.rootView = rootView;
        this.checkbox = checkbox;
        this.familyTopicContent = familyTopicContent;
        this.ivBack = ivBack;
        this.save = save;
        this.subTitle = subTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FamilyBroadcastEditInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attachment, so the root it returns has no parent yet.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FamilyBroadcastEditInfoViewBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach flag is forced to false, because true would make inflate return the parent
        // instead of the new root. The root is added by hand afterwards, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.family_broadcast_edit_info_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FamilyBroadcastEditInfoViewBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: a failed lookup breaks to the code after it and skips building the
        // object.
        missingId:
        {
            id = R.id.checkbox;
            CheckBox checkbox = rootView.findViewById(id);
            if (checkbox == null) {
                break missingId;
            }

            id = R.id.family_topic_content;
            LEditText familyTopicContent = rootView.findViewById(id);
            if (familyTopicContent == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.save;
            TextView save = rootView.findViewById(id);
            if (save == null) {
                break missingId;
            }

            id = R.id.sub_title;
            TextView subTitle = rootView.findViewById(id);
            if (subTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root given to bind is not a LinearLayout.
            return new FamilyBroadcastEditInfoViewBinding((LinearLayout) rootView, checkbox, familyTopicContent, ivBack, save, subTitle);
        }
        // id still holds the last ID tried. For example, it is save when checkbox, the content
        // field and back were found but save was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
