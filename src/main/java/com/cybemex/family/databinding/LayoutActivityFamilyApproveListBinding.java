/*
 * Binds the approve-list screen layout to typed view references. Inflate builds the view tree from
 * the layout resource, and bind looks up each required child by id and passes them all to the
 * private constructor. After that the instance only holds these references: callers read the
 * public fields and use getRoot as the content view. If any child cannot be found, binding stops
 * with an exception that names its id, so a built instance has no null fields.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

import cybemex.project.voice.view.FlexibleRecycleView;

public final class LayoutActivityFamilyApproveListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout clBottomLayout;

  /**
   * The same object as rootView, not a separate child. Bind takes it from the root cast instead of
   * a lookup, so it can never be reported missing.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout flTitleLayout;

  @NonNull
  public final TextView idFamilyApproveAll;

  @NonNull
  public final TextView idFamilyIgnoreAll;

  /**
   * Bind casts the lookup result to this type, so if the id belongs to a different view class,
   * binding fails instead of returning an instance.
   */
  @NonNull
  public final FlexibleRecycleView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private LayoutActivityFamilyApproveListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView back, @NonNull ConstraintLayout clBottomLayout,
      @NonNull ConstraintLayout container, @NonNull FrameLayout flTitleLayout,
      @NonNull TextView idFamilyApproveAll, @NonNull TextView idFamilyIgnoreAll,
      @NonNull FlexibleRecycleView recyclerView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.back = back;
    this.clBottomLayout = clBottomLayout;
    this.container = container;
    this.flTitleLayout = flTitleLayout;
    this.idFamilyApproveAll = idFamilyApproveAll;
    this.idFamilyIgnoreAll = idFamilyIgnoreAll;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityFamilyApproveListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityFamilyApproveListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent to supplying layout params only. Attaching is done by hand
    // below so that root is always the inflated layout, not the parent.
    View root = inflater.inflate(R.layout.layout_activity_family_approve_list, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true. The one-argument inflate
      // never reaches this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityFamilyApproveListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still holds the id that failed. For
      // example, if back exists but cl_bottom_layout does not, the message names cl_bottom_layout.
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.cl_bottom_layout;
      ConstraintLayout clBottomLayout = rootView.findViewById(id);
      if (clBottomLayout == null) {
        break missingId;
      }

      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.fl_title_layout;
      FrameLayout flTitleLayout = rootView.findViewById(id);
      if (flTitleLayout == null) {
        break missingId;
      }

      id = R.id.id_family_approve_all;
      TextView idFamilyApproveAll = rootView.findViewById(id);
      if (idFamilyApproveAll == null) {
        break missingId;
      }

      id = R.id.id_family_ignore_all;
      TextView idFamilyIgnoreAll = rootView.findViewById(id);
      if (idFamilyIgnoreAll == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      FlexibleRecycleView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new LayoutActivityFamilyApproveListBinding((ConstraintLayout) rootView, back,
          clBottomLayout, container, flTitleLayout, idFamilyApproveAll, idFamilyIgnoreAll,
          recyclerView, swipeRefreshLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message ends
    // in something like id/cl_bottom_layout instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
