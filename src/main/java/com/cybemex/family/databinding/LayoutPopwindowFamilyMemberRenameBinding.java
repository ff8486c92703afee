/*
 * Binds the member-rename popup layout, rooted in an ArrowRectangleViewGroup, to four buttons
 * named for deputy, elder, elite and slave. Both inflate overloads funnel into bind, which checks
 * the ids in that order. It either returns a binding holding every button or throws, naming the
 * first id it could not find.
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
public final class LayoutPopwindowFamilyMemberRenameBinding implements ViewBinding {
  /**
   * The layout root, handed out by getRoot.
   */
  @NonNull
  private final ArrowRectangleViewGroup rootView;

  @NonNull
  public final Button idFamilyMembersRenameDeputy;

  @NonNull
  public final Button idFamilyMembersRenameElder;

  @NonNull
  public final Button idFamilyMembersRenameElite;

  @NonNull
  public final Button idFamilyMembersRenameSlave;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no field here is null.
   */
  private LayoutPopwindowFamilyMemberRenameBinding(@NonNull ArrowRectangleViewGroup rootView,
      @NonNull Button idFamilyMembersRenameDeputy, @NonNull Button idFamilyMembersRenameElder,
      @NonNull Button idFamilyMembersRenameElite, @NonNull Button idFamilyMembersRenameSlave) {
    this.rootView = rootView;
    this.idFamilyMembersRenameDeputy = idFamilyMembersRenameDeputy;
    this.idFamilyMembersRenameElder = idFamilyMembersRenameElder;
    this.idFamilyMembersRenameElite = idFamilyMembersRenameElite;
    this.idFamilyMembersRenameSlave = idFamilyMembersRenameSlave;
  }

  @Override
  @NonNull
  public ArrowRectangleViewGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopwindowFamilyMemberRenameBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopwindowFamilyMemberRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; attaching, if asked for, is done afterwards with addView
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_popwindow_family_member_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopwindowFamilyMemberRenameBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Every lookup writes id first, so after a break id names the view that came back null.
    missingId: {
      id = R.id.id_family_members_rename_deputy;
      Button idFamilyMembersRenameDeputy = rootView.findViewById(id);
      if (idFamilyMembersRenameDeputy == null) {
        break missingId;
      }

      id = R.id.id_family_members_rename_elder;
      Button idFamilyMembersRenameElder = rootView.findViewById(id);
      if (idFamilyMembersRenameElder == null) {
        break missingId;
      }

      id = R.id.id_family_members_rename_elite;
      Button idFamilyMembersRenameElite = rootView.findViewById(id);
      if (idFamilyMembersRenameElite == null) {
        break missingId;
      }

      id = R.id.id_family_members_rename_slave;
      Button idFamilyMembersRenameSlave = rootView.findViewById(id);
      if (idFamilyMembersRenameSlave == null) {
        break missingId;
      }

      // Throws ClassCastException when the root passed to bind is not an ArrowRectangleViewGroup.
      return new LayoutPopwindowFamilyMemberRenameBinding((ArrowRectangleViewGroup) rootView,
          idFamilyMembersRenameDeputy, idFamilyMembersRenameElder, idFamilyMembersRenameElite,
          idFamilyMembersRenameSlave);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
