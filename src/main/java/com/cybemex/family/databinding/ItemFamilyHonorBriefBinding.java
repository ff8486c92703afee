/*
 * Binds the honor icon and honor name views of the item_family_honor_brief layout under a
 * LinearLayout root. inflate builds the layout and passes the root to bind. bind finds both
 * children by ID and throws on the first one missing. getRoot returns the same LinearLayout that
 * bind got.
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

public final class ItemFamilyHonorBriefBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFamilyHonorIcon;

  @NonNull
  public final TextView tvFamilyHonorName;

  private ItemFamilyHonorBriefBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFamilyHonorIcon, @NonNull TextView tvFamilyHonorName) {
    this.rootView = rootView;
    this.ivFamilyHonorIcon = ivFamilyHonorIcon;
    this.tvFamilyHonorName = tvFamilyHonorName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFamilyHonorBriefBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFamilyHonorBriefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the item root; it is added to parent only when asked,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_family_honor_brief, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFamilyHonorBriefBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; if the icon is found but the name is not, the message names
    // tv_family_honor_name.
    int id;
    missingId: {
      id = R.id.iv_family_honor_icon;
      ImageView ivFamilyHonorIcon = rootView.findViewById(id);
      if (ivFamilyHonorIcon == null) {
        break missingId;
      }

      id = R.id.tv_family_honor_name;
      TextView tvFamilyHonorName = rootView.findViewById(id);
      if (tvFamilyHonorName == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, else ClassCastException.
      return new ItemFamilyHonorBriefBinding((LinearLayout) rootView, ivFamilyHonorIcon,
          tvFamilyHonorName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
