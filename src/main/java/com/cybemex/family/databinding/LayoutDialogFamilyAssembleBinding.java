/*
 * Binds the family-assemble dialog layout, whose root must be a FrameLayout, to its two TextViews.
 * Both inflate overloads end in bind, which looks up assemble_content first and then btn_sure, and
 * throws NullPointerException naming the first ID it cannot find.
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

public final class LayoutDialogFamilyAssembleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView assembleContent;

  @NonNull
  public final TextView btnSure;

  private LayoutDialogFamilyAssembleBinding(@NonNull FrameLayout rootView,
      @NonNull TextView assembleContent, @NonNull TextView btnSure) {
    this.rootView = rootView;
    this.assembleContent = assembleContent;
    this.btnSure = btnSure;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogFamilyAssembleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogFamilyAssembleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets inflate attach, so the returned root is the new view; attaching is done by
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_dialog_family_assemble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogFamilyAssembleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Because assemble_content is checked first, a layout missing both IDs reports
      // assemble_content.
      id = R.id.assemble_content;
      TextView assembleContent = rootView.findViewById(id);
      if (assembleContent == null) {
        break missingId;
      }

      id = R.id.btn_sure;
      TextView btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, even when both
      // lookups succeeded.
      return new LayoutDialogFamilyAssembleBinding((FrameLayout) rootView, assembleContent, btnSure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
