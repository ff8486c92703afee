/*
 * Binds the approval detail layout to typed fields. It holds a back image, a title frame,
 * approve-all and ignore-all labels, reason, status and family name texts, a HeadDecorView and a
 * VipNameView, all under a ConstraintLayout root. Both inflate overloads end in bind, which finds
 * each child by ID in a fixed order and throws on the first missing one. The container field is
 * never looked up: it is the root itself, so container and getRoot give the same object.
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
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.VipNameView;

public final class LayoutActivityFamilyApproveDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * The same ConstraintLayout as rootView. bind sets it by a cast, not a lookup, so it can never
   * be missing.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout flTitleLayout;

  @NonNull
  public final TextView idFamilyApproveAll;

  @NonNull
  public final TextView idFamilyIgnoreAll;

  @NonNull
  public final TextView tvApproveReason;

  @NonNull
  public final TextView tvApproveStatus;

  @NonNull
  public final TextView tvFamilyName;

  @NonNull
  public final HeadDecorView userHead;

  @NonNull
  public final VipNameView userName;

  private LayoutActivityFamilyApproveDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView back, @NonNull ConstraintLayout container,
      @NonNull FrameLayout flTitleLayout, @NonNull TextView idFamilyApproveAll,
      @NonNull TextView idFamilyIgnoreAll, @NonNull TextView tvApproveReason,
      @NonNull TextView tvApproveStatus, @NonNull TextView tvFamilyName,
      @NonNull HeadDecorView userHead, @NonNull VipNameView userName) {
    this.rootView = rootView;
    this.back = back;
    this.container = container;
    this.flTitleLayout = flTitleLayout;
    this.idFamilyApproveAll = idFamilyApproveAll;
    this.idFamilyIgnoreAll = idFamilyIgnoreAll;
    this.tvApproveReason = tvApproveReason;
    this.tvApproveStatus = tvApproveStatus;
    this.tvFamilyName = tvFamilyName;
    this.userHead = userHead;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityFamilyApproveDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityFamilyApproveDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the call returns the new root; the manual addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_activity_family_approve_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityFamilyApproveDetailBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so a break leaves the failed ID here. If back and
    // fl_title_layout are found but id_family_approve_all is not, that ID is reported.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      // No lookup and no null check here, and id is left as is, so a failure message never names
      // container. A root that is not a ConstraintLayout throws ClassCastException at this cast,
      // before the lookups that follow.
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

      id = R.id.tv_family_name;
      TextView tvFamilyName = rootView.findViewById(id);
      if (tvFamilyName == null) {
        break missingId;
      }

      // findViewById is generic, so this line casts at the call site; a view of another type under
      // this ID throws ClassCastException.
      id = R.id.user_head;
      HeadDecorView userHead = rootView.findViewById(id);
      if (userHead == null) {
        break missingId;
      }

      id = R.id.user_name;
      VipNameView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // rootView goes in twice, once as the root and once as container.
      return new LayoutActivityFamilyApproveDetailBinding((ConstraintLayout) rootView, back,
          container, flTitleLayout, idFamilyApproveAll, idFamilyIgnoreAll, tvApproveReason,
          tvApproveStatus, tvFamilyName, userHead, userName);
    }
    // Converts the last ID tried into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
