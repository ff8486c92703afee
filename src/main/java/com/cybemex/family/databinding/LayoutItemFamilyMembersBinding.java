/*
 * Binds the family members item layout, a ConstraintLayout root with eight required children: a
 * UserHeadView, a FrameLayout, five TextViews and an LImageView. inflate creates the hierarchy and
 * hands its root to bind. bind looks up each child by ID in field order and builds the instance
 * only when all eight are found. Otherwise it throws a NullPointerException naming the first
 * missing ID. The binding holds references only and sets nothing on the views, so text, images and
 * visibility are left to the caller.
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
import com.cybemex.lib_tools.view.LImageView;

import cybemex.project.common.view.UserHeadView;

public final class LayoutItemFamilyMembersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by its own ID from the root, not through idItemFamilyMembersHeadContainer, so bind does
   * not check that the head sits inside that container.
   */
  @NonNull
  public final UserHeadView idItemFamilyMembersHead;

  /**
   * Required even though the head is looked up separately; a layout without this ID fails bind.
   */
  @NonNull
  public final FrameLayout idItemFamilyMembersHeadContainer;

  @NonNull
  public final TextView idItemFamilyMembersLastLogin;

  @NonNull
  public final TextView idItemFamilyMembersLiveness;

  @NonNull
  public final TextView idItemFamilyMembersLivenessSum;

  @NonNull
  public final TextView idItemFamilyMembersName;

  @NonNull
  public final TextView idItemFamilyMembersPosition;

  /**
   * Typed as LImageView; the view with ID liv_gender must be that class or a subclass, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final LImageView livGender;

  private LayoutItemFamilyMembersBinding(@NonNull ConstraintLayout rootView,
      @NonNull UserHeadView idItemFamilyMembersHead,
      @NonNull FrameLayout idItemFamilyMembersHeadContainer,
      @NonNull TextView idItemFamilyMembersLastLogin, @NonNull TextView idItemFamilyMembersLiveness,
      @NonNull TextView idItemFamilyMembersLivenessSum, @NonNull TextView idItemFamilyMembersName,
      @NonNull TextView idItemFamilyMembersPosition, @NonNull LImageView livGender) {
    this.rootView = rootView;
    this.idItemFamilyMembersHead = idItemFamilyMembersHead;
    this.idItemFamilyMembersHeadContainer = idItemFamilyMembersHeadContainer;
    this.idItemFamilyMembersLastLogin = idItemFamilyMembersLastLogin;
    this.idItemFamilyMembersLiveness = idItemFamilyMembersLiveness;
    this.idItemFamilyMembersLivenessSum = idItemFamilyMembersLivenessSum;
    this.idItemFamilyMembersName = idItemFamilyMembersName;
    this.idItemFamilyMembersPosition = idItemFamilyMembersPosition;
    this.livGender = livGender;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemFamilyMembersBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are ignored; for rows placed in a
    // container, pass that container to the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemFamilyMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, run only when attachToParent is true; a null
    // parent in that case throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_item_family_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemFamilyMembersBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the ID that was not found.
    int id;
    // Eight lookups run in field order; any null breaks out past the return with id on that
    // failing ID, and later lookups are skipped.
    missingId: {
      id = R.id.id_item_family_members_head;
      UserHeadView idItemFamilyMembersHead = rootView.findViewById(id);
      if (idItemFamilyMembersHead == null) {
        break missingId;
      }

      id = R.id.id_item_family_members_head_container;
      FrameLayout idItemFamilyMembersHeadContainer = rootView.findViewById(id);
      if (idItemFamilyMembersHeadContainer == null) {
        break missingId;
      }

      id = R.id.id_item_family_members_last_login;
      TextView idItemFamilyMembersLastLogin = rootView.findViewById(id);
      if (idItemFamilyMembersLastLogin == null) {
        break missingId;
      }

      id = R.id.id_item_family_members_liveness;
      TextView idItemFamilyMembersLiveness = rootView.findViewById(id);
      if (idItemFamilyMembersLiveness == null) {
        break missingId;
      }

      id = R.id.id_item_family_members_liveness_sum;
      TextView idItemFamilyMembersLivenessSum = rootView.findViewById(id);
      if (idItemFamilyMembersLivenessSum == null) {
        break missingId;
      }

      id = R.id.id_item_family_members_name;
      TextView idItemFamilyMembersName = rootView.findViewById(id);
      if (idItemFamilyMembersName == null) {
        break missingId;
      }

      id = R.id.id_item_family_members_position;
      TextView idItemFamilyMembersPosition = rootView.findViewById(id);
      if (idItemFamilyMembersPosition == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all eight children were found.
      id = R.id.liv_gender;
      LImageView livGender = rootView.findViewById(id);
      if (livGender == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after every child was found; any other root type
      // throws ClassCastException here instead of the missing-view exception.
      return new LayoutItemFamilyMembersBinding((ConstraintLayout) rootView,
          idItemFamilyMembersHead, idItemFamilyMembersHeadContainer, idItemFamilyMembersLastLogin,
          idItemFamilyMembersLiveness, idItemFamilyMembersLivenessSum, idItemFamilyMembersName,
          idItemFamilyMembersPosition, livGender);
    }
    // Example: if the first six lookups succeed and id_item_family_members_position is absent, id
    // holds R.id.id_item_family_members_position and the message ends with that entry name.
    // liv_gender is never looked up in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
