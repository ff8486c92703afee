/*
 * View binding for the family honor list screen, whose root is a ConstraintLayout. The inflate
 * overloads build the layout and pass it to bind. bind checks the required children one at a time
 * and throws a NullPointerException naming the first id it cannot find.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

public final class ActivityFamilyHonorListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivToH5;

  /**
   * The same object as rootView, exposed publicly under its layout id name.
   */
  @NonNull
  public final ConstraintLayout mRoot;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTitle;

  private ActivityFamilyHonorListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivToH5, @NonNull ConstraintLayout mRoot,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivToH5 = ivToH5;
    this.mRoot = mRoot;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFamilyHonorListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFamilyHonorListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added to the parent only when attachToParent is true. A null parent
    // with true throws.
    View root = inflater.inflate(R.layout.activity_family_honor_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFamilyHonorListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each break jumps to the throw after the block, carrying the id of the view that was not
    // found.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_to_h5;
      ImageView ivToH5 = rootView.findViewById(id);
      if (ivToH5 == null) {
        break missingId;
      }

      // The root itself holds this id, so no lookup or null check is needed. The id from the
      // earlier check is left unchanged.
      ConstraintLayout mRoot = (ConstraintLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Both casts assume the layout root is a ConstraintLayout.
      return new ActivityFamilyHonorListBinding((ConstraintLayout) rootView, ivBack, ivToH5, mRoot,
          recyclerView, tvTitle);
    }
    // Converts the numeric id to its resource name so the exception message can be read.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
