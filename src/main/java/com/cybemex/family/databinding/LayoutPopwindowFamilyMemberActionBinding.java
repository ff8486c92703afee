/*
 * Binds the member-action popup layout, whose root is an ArrowRectangleViewGroup, to four buttons
 * so callers get typed fields instead of looking views up themselves. Both inflate overloads end
 * in bind, which looks up each button by id in a fixed order. It builds the binding only when all
 * four are present, and otherwise throws with the resource name of the first id that was not
 * found.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

import cybemex.project.common.view.ArrowRectangleViewGroup;

/**
 * Layout for cybemex.project.common.view.ArrowRectangleViewGroup.
 */
public final class LayoutPopwindowFamilyMemberActionBinding implements ViewBinding {
  /**
   * Root of the inflated layout, handed out by getRoot.
   */
  @NonNull
  private final ArrowRectangleViewGroup rootView;

  @NonNull
  public final Button idFamilyMembersActionCheck;

  @NonNull
  public final Button idFamilyMembersActionKickout;

  @NonNull
  public final Button idFamilyMembersActionRename;

  @NonNull
  public final Button idFamilyMembersActionTransfer;

  /**
   * Private, so instances come only from bind, which has already checked that every button exists.
   */
  private LayoutPopwindowFamilyMemberActionBinding(@NonNull ArrowRectangleViewGroup rootView,
      @NonNull Button idFamilyMembersActionCheck, @NonNull Button idFamilyMembersActionKickout,
      @NonNull Button idFamilyMembersActionRename, @NonNull Button idFamilyMembersActionTransfer) {
    this.rootView = rootView;
    this.idFamilyMembersActionCheck = idFamilyMembersActionCheck;
    this.idFamilyMembersActionKickout = idFamilyMembersActionKickout;
    this.idFamilyMembersActionRename = idFamilyMembersActionRename;
    this.idFamilyMembersActionTransfer = idFamilyMembersActionTransfer;
  }

  @Override
  @NonNull
  public ArrowRectangleViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopwindowFamilyMemberActionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopwindowFamilyMemberActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the root by hand afterwards; when attachToParent is true,
    // parent must be non-null or addView fails with a NullPointerException.
    View root = inflater.inflate(R.layout.layout_popwindow_family_member_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopwindowFamilyMemberActionBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Labeled block: each failed lookup breaks out with id still holding the id that was being
    // searched, and only a complete set of buttons reaches the return inside.
    missingId: {
      id = R.id.id_family_members_action_check;
      Button idFamilyMembersActionCheck = rootView.findViewById(id);
      if (idFamilyMembersActionCheck == null) {
        break missingId;
      }

      id = R.id.id_family_members_action_kickout;
      Button idFamilyMembersActionKickout = rootView.findViewById(id);
      if (idFamilyMembersActionKickout == null) {
        break missingId;
      }

      id = R.id.id_family_members_action_rename;
      Button idFamilyMembersActionRename = rootView.findViewById(id);
      if (idFamilyMembersActionRename == null) {
        break missingId;
      }

      id = R.id.id_family_members_action_transfer;
      Button idFamilyMembersActionTransfer = rootView.findViewById(id);
      if (idFamilyMembersActionTransfer == null) {
        break missingId;
      }

      // The cast needs the layout root to be an ArrowRectangleViewGroup; binding any other view
      // throws ClassCastException here.
      return new LayoutPopwindowFamilyMemberActionBinding((ArrowRectangleViewGroup) rootView,
          idFamilyMembersActionCheck, idFamilyMembersActionKickout, idFamilyMembersActionRename,
          idFamilyMembersActionTransfer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
