/*
 * Binds the family_edit_info_view layout to public final fields. Its LinearLayout root holds an
 * LEditText for content, a back image, a subtitle and a title. inflate builds the tree and passes
 * the root to bind, which can also wrap a view made elsewhere. Each ID is looked up in turn, and
 * the first missing one stops with an exception, so a built object never holds a null view.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;
import com.cybemex.lib_tools.view.LEditText;

public final class FamilyEditInfoViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LEditText familyTopicContent;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private FamilyEditInfoViewBinding(@NonNull LinearLayout rootView,
      @NonNull LEditText familyTopicContent, @NonNull ImageView ivBack, @NonNull TextView subTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.familyTopicContent = familyTopicContent;
    this.ivBack = ivBack;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FamilyEditInfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, since no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FamilyEditInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the call returns the new root. When attachToParent is true,
    // the root is added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.family_edit_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyEditInfoViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which ID is reported when several are missing: the content field is
    // checked first and title last.
    missingId: {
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

      id = R.id.sub_title;
      TextView subTitle = rootView.findViewById(id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other type throws ClassCastException.
      return new FamilyEditInfoViewBinding((LinearLayout) rootView, familyTopicContent, ivBack,
          subTitle, title);
    }
    // Builds the error text from the resource name of the last ID tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
