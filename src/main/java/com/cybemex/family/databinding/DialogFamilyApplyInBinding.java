/*
 * View binding for the dialog used to apply to join a family. The dialog has a FrameLayout root,
 * an input field, a round image, a level label, and cancel and confirm texts. bind looks up each
 * of these children by id and throws a NullPointerException that names the first missing one. The
 * inflate overloads create the layout and route it through bind.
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
import com.cybemex.lib_tools.view.LEditText;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * All views are public final fields, so the dialog code reads them directly after bind returns.
 */
public final class DialogFamilyApplyInBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LEditText etInput;

  /**
   * The type comes from the circle image view library, so the layout must declare that same class.
   */
  @NonNull
  public final CircleImageView idFamilyInfoImage;

  @NonNull
  public final TextView idFamilyInfoLevel;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSure;

  private DialogFamilyApplyInBinding(@NonNull FrameLayout rootView, @NonNull LEditText etInput,
      @NonNull CircleImageView idFamilyInfoImage, @NonNull TextView idFamilyInfoLevel,
      @NonNull TextView tvCancel, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.idFamilyInfoImage = idFamilyInfoImage;
    this.idFamilyInfoLevel = idFamilyInfoLevel;
    this.tvCancel = tvCancel;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFamilyApplyInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFamilyApplyInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to the parent only when asked, which keeps the return value
    // the layout root.
    View root = inflater.inflate(R.layout.dialog_family_apply_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFamilyApplyInBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Every lookup that fails breaks here to the shared throw, with id holding the one not found.
    missingId: {
      id = R.id.et_input;
      LEditText etInput = rootView.findViewById(id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.id_family_info_image;
      CircleImageView idFamilyInfoImage = rootView.findViewById(id);
      if (idFamilyInfoImage == null) {
        break missingId;
      }

      id = R.id.id_family_info_level;
      TextView idFamilyInfoLevel = rootView.findViewById(id);
      if (idFamilyInfoLevel == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = rootView.findViewById(id);
      if (tvSure == null) {
        break missingId;
      }

      // The root is cast to FrameLayout. If the layout root changes type, this becomes a
      // ClassCastException.
      return new DialogFamilyApplyInBinding((FrameLayout) rootView, etInput, idFamilyInfoImage,
          idFamilyInfoLevel, tvCancel, tvSure);
    }
    // The resource name is looked up from id so the error message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
