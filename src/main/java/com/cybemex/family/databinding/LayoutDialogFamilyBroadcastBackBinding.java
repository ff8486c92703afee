/*
 * Binds the broadcast-back dialog layout, whose root must be a FrameLayout, to two TextViews under
 * the btn_cancel and btn_save IDs. Both inflate overloads finish in bind, which checks btn_cancel
 * before btn_save and stops at the first one absent, throwing NullPointerException with that ID's
 * resource name.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

public final class LayoutDialogFamilyBroadcastBackBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnSave;

  private LayoutDialogFamilyBroadcastBackBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnSave) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogFamilyBroadcastBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogFamilyBroadcastBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps inflate from returning the parent; if attachToParent is true, the
    // root is added below by addView.
    View root = inflater.inflate(R.layout.layout_dialog_family_broadcast_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogFamilyBroadcastBackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // Each lookup searches the root's whole subtree, so the two TextViews may sit at any depth
      // under the FrameLayout.
      TextView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      return new LayoutDialogFamilyBroadcastBackBinding((FrameLayout) rootView, btnCancel, btnSave);
    }
    // Only reached through a break, when id still holds the unresolved ID, so the message names
    // the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
