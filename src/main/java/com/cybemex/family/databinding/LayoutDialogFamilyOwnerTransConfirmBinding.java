/*
 * Binds the owner-transfer confirmation dialog layout, whose root must be a FrameLayout, to two
 * Buttons and a content TextView. The inflate overloads inflate without attaching, optionally add
 * the root to a parent, and call bind. bind looks up btn_cancel, btn_sure, then content, and
 * throws NullPointerException naming the first one absent. The btn_cancel and btn_sure IDs are
 * also looked up by other bindings, but each binding searches only under its own root.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

public final class LayoutDialogFamilyOwnerTransConfirmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as Button, so the view under btn_cancel must be a Button or a subclass; a plain TextView
   * there fails with ClassCastException in bind.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final TextView content;

  private LayoutDialogFamilyOwnerTransConfirmBinding(@NonNull FrameLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnSure, @NonNull TextView content) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSure = btnSure;
    this.content = content;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogFamilyOwnerTransConfirmBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogFamilyOwnerTransConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning this layout's FrameLayout; addView below attaches it only when
    // asked.
    View root = inflater.inflate(R.layout.layout_dialog_family_owner_trans_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogFamilyOwnerTransConfirmBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // Lookups are limited to rootView's subtree, so an identical ID elsewhere on screen, for
      // example in another dialog, is never matched.
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_sure;
      Button btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast then requires the root to be a
      // FrameLayout.
      return new LayoutDialogFamilyOwnerTransConfirmBinding((FrameLayout) rootView, btnCancel,
          btnSure, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
