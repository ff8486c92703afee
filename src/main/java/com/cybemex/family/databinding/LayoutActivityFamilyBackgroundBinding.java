/*
 * Binds the background-settings layout, whose root is a LinearLayout, to typed references. Inflate
 * builds the tree and then calls bind, which finds the four required children in a fixed order and
 * throws on the first one that is absent.
 */
package com.cybemex.family.databinding;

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
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

public final class LayoutActivityFamilyBackgroundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flFragmentContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout llSettingTitle;

  @NonNull
  public final TextView save;

  private LayoutActivityFamilyBackgroundBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flFragmentContainer, @NonNull ImageView ivBack,
      @NonNull ConstraintLayout llSettingTitle, @NonNull TextView save) {
    this.rootView = rootView;
    this.flFragmentContainer = flFragmentContainer;
    this.ivBack = ivBack;
    this.llSettingTitle = llSettingTitle;
    this.save = save;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityFamilyBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout params from the XML are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityFamilyBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens afterwards, and only when
    // requested.
    View root = inflater.inflate(R.layout.layout_activity_family_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityFamilyBackgroundBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing, only fl_fragment_container,
      // the earliest, is reported.
      id = R.id.fl_fragment_container;
      FrameLayout flFragmentContainer = rootView.findViewById(id);
      if (flFragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_setting_title;
      ConstraintLayout llSettingTitle = rootView.findViewById(id);
      if (llSettingTitle == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      // This line is reached only when all four lookups succeeded. The root cast is the last
      // check, after every child has been found.
      return new LayoutActivityFamilyBackgroundBinding((LinearLayout) rootView, flFragmentContainer,
          ivBack, llSettingTitle, save);
    }
    // id still holds the failed lookup, for example id/save when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
