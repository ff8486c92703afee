/*
 * Gives typed access to the gender dialog layout: a hint FrameLayout, two LinearLayoutCompat
 * choices for female and male, and a close ImageView. inflate creates the view tree and passes it
 * to bind, which checks the four ids in order and throws on the first one that is absent.
 */
package com.cybemex.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cybemex.login.R;

public final class DialogGenderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flHintLayout;

  @NonNull
  public final LinearLayoutCompat genderFemale;

  @NonNull
  public final LinearLayoutCompat genderMale;

  @NonNull
  public final ImageView ivClose;

  /**
   * Only bind calls this, after all four lookups have returned non-null views.
   */
  private DialogGenderBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flHintLayout, @NonNull LinearLayoutCompat genderFemale,
      @NonNull LinearLayoutCompat genderMale, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.flHintLayout = flHintLayout;
    this.genderFemale = genderFemale;
    this.genderMale = genderMale;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGenderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the root is added to parent
    // afterwards, so parent must not be null.
    View root = inflater.inflate(R.layout.dialog_gender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGenderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    missingId: {
      // id is set before each lookup so the failing one is still held in id after a break.
      id = R.id.fl_hint_layout;
      FrameLayout flHintLayout = rootView.findViewById(id);
      if (flHintLayout == null) {
        break missingId;
      }

      id = R.id.gender_female;
      LinearLayoutCompat genderFemale = rootView.findViewById(id);
      if (genderFemale == null) {
        break missingId;
      }

      id = R.id.gender_male;
      LinearLayoutCompat genderMale = rootView.findViewById(id);
      if (genderMale == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // The cast assumes dialog_gender's root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new DialogGenderBinding((ConstraintLayout) rootView, flHintLayout, genderFemale,
          genderMale, ivClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the first missing id, such as one ending in
    // gender_male when only that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
