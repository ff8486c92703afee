/*
 * Binds one row of the family approve list layout, whose root must be a ConstraintLayout, to eight
 * descendant views, including a HeadDecorView and a VipNameView. Each inflate overload inflates
 * without attaching, adds the row to a parent only when asked, and passes the root to bind. bind
 * resolves the IDs in field order, from fl_opt_layout to user_name, and either returns a full
 * binding or throws NullPointerException with the first missing ID's resource name. The fields are
 * final, so a binding stays tied to the row it was made for, and a new row needs a new binding.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.VipNameView;

public final class LayoutFamilyApproveListItemBinding implements ViewBinding {
  /**
   * The root is cast to ConstraintLayout in bind, so the layout's top element must be that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flOptLayout;

  @NonNull
  public final TextView tvApprove;

  @NonNull
  public final TextView tvApproveReason;

  @NonNull
  public final TextView tvApproveStatus;

  @NonNull
  public final TextView tvApproveUserName;

  @NonNull
  public final TextView tvIgnore;

  /**
   * Typed as HeadDecorView, so the view under user_head must be that class or a subclass, or bind
   * fails with ClassCastException.
   */
  @NonNull
  public final HeadDecorView userHead;

  /**
   * VipNameView follows the same cast rule under the user_name ID.
   */
  @NonNull
  public final VipNameView userName;

  private LayoutFamilyApproveListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flOptLayout, @NonNull TextView tvApprove,
      @NonNull TextView tvApproveReason, @NonNull TextView tvApproveStatus,
      @NonNull TextView tvApproveUserName, @NonNull TextView tvIgnore,
      @NonNull HeadDecorView userHead, @NonNull VipNameView userName) {
    this.rootView = rootView;
    this.flOptLayout = flOptLayout;
    this.tvApprove = tvApprove;
    this.tvApproveReason = tvApproveReason;
    this.tvApproveStatus = tvApproveStatus;
    this.tvApproveUserName = tvApproveUserName;
    this.tvIgnore = tvIgnore;
    this.userHead = userHead;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFamilyApproveListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFamilyApproveListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a caller passes a parent with attachToParent false, the row gets that parent's layout
    // params but is not added to it, so the caller decides where it goes.
    View root = inflater.inflate(R.layout.layout_family_approve_list_item, parent, false);
    // A null parent with attachToParent true throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so on a missing ID the row may already sit inside parent when
    // the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static LayoutFamilyApproveListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // fl_opt_layout is checked first, so a row missing both it and user_name reports
      // fl_opt_layout.
      id = R.id.fl_opt_layout;
      FrameLayout flOptLayout = rootView.findViewById(id);
      if (flOptLayout == null) {
        break missingId;
      }

      id = R.id.tv_approve;
      TextView tvApprove = rootView.findViewById(id);
      if (tvApprove == null) {
        break missingId;
      }

      id = R.id.tv_approve_reason;
      TextView tvApproveReason = rootView.findViewById(id);
      if (tvApproveReason == null) {
        break missingId;
      }

      id = R.id.tv_approve_status;
      TextView tvApproveStatus = rootView.findViewById(id);
      if (tvApproveStatus == null) {
        break missingId;
      }

      id = R.id.tv_approve_user_name;
      TextView tvApproveUserName = rootView.findViewById(id);
      if (tvApproveUserName == null) {
        break missingId;
      }

      id = R.id.tv_ignore;
      TextView tvIgnore = rootView.findViewById(id);
      if (tvIgnore == null) {
        break missingId;
      }

      id = R.id.user_head;
      // A view found under user_head but of another class fails on this assignment with
      // ClassCastException, not through the break.
      HeadDecorView userHead = rootView.findViewById(id);
      if (userHead == null) {
        break missingId;
      }

      id = R.id.user_name;
      VipNameView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the ConstraintLayout cast is the final
      // check.
      return new LayoutFamilyApproveListItemBinding((ConstraintLayout) rootView, flOptLayout,
          tvApprove, tvApproveReason, tvApproveStatus, tvApproveUserName, tvIgnore, userHead,
          userName);
    }
    // id holds the value set before the failed lookup, so the message names exactly the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
