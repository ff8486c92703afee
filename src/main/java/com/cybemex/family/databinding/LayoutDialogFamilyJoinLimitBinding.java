/*
 * Binds the family join-limit dialog layout, whose root must be a FrameLayout, to ten views: image
 * views, LEditText inputs, labels, a confirm TextView and an inner LinearLayout. The inflate
 * overloads inflate the layout, optionally add it to a parent, and pass the root to bind. bind
 * checks the IDs in field order, from btn_sure to pop, and builds the binding only when all ten
 * are found. Otherwise it throws NullPointerException naming the first absent ID, and nothing is
 * bound.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;
import com.cybemex.lib_tools.view.LEditText;

public final class LayoutDialogFamilyJoinLimitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnSure;

  @NonNull
  public final ImageView familyLevelMinus;

  @NonNull
  public final ImageView familyLevelPlus;

  @NonNull
  public final ImageView familyPopMinus;

  @NonNull
  public final ImageView familyPopPlus;

  /**
   * Typed as LEditText, so the layout must declare that class or a subclass under input_level;
   * another widget class fails with ClassCastException when bind assigns the lookup result.
   */
  @NonNull
  public final LEditText inputLevel;

  @NonNull
  public final LEditText inputPop;

  @NonNull
  public final TextView level;

  /**
   * Although typed as LinearLayout, this view is one of the looked-up descendants, not the root;
   * the root stays the private FrameLayout.
   */
  @NonNull
  public final LinearLayout llContentViewContainer;

  @NonNull
  public final TextView pop;

  private LayoutDialogFamilyJoinLimitBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnSure, @NonNull ImageView familyLevelMinus,
      @NonNull ImageView familyLevelPlus, @NonNull ImageView familyPopMinus,
      @NonNull ImageView familyPopPlus, @NonNull LEditText inputLevel, @NonNull LEditText inputPop,
      @NonNull TextView level, @NonNull LinearLayout llContentViewContainer,
      @NonNull TextView pop) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.familyLevelMinus = familyLevelMinus;
    this.familyLevelPlus = familyLevelPlus;
    this.familyPopMinus = familyPopMinus;
    this.familyPopPlus = familyPopPlus;
    this.inputLevel = inputLevel;
    this.inputPop = inputPop;
    this.level = level;
    this.llContentViewContainer = llContentViewContainer;
    this.pop = pop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogFamilyJoinLimitBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the dialog content is built detached and without container
    // layout params, ready for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogFamilyJoinLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so root is the FrameLayout from this layout and not a
    // parent.
    View root = inflater.inflate(R.layout.layout_dialog_family_join_limit, parent, false);
    // attachToParent true with a null parent makes the addView call throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogFamilyJoinLimitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // btn_sure is checked first, so a layout lacking both btn_sure and input_pop reports
      // btn_sure.
      id = R.id.btn_sure;
      TextView btnSure = rootView.findViewById(id);
      if (btnSure == null) {
        break missingId;
      }

      id = R.id.family_level_minus;
      ImageView familyLevelMinus = rootView.findViewById(id);
      if (familyLevelMinus == null) {
        break missingId;
      }

      id = R.id.family_level_plus;
      ImageView familyLevelPlus = rootView.findViewById(id);
      if (familyLevelPlus == null) {
        break missingId;
      }

      id = R.id.family_pop_minus;
      ImageView familyPopMinus = rootView.findViewById(id);
      if (familyPopMinus == null) {
        break missingId;
      }

      id = R.id.family_pop_plus;
      ImageView familyPopPlus = rootView.findViewById(id);
      if (familyPopPlus == null) {
        break missingId;
      }

      id = R.id.input_level;
      // A lookup can return null here, which breaks out like the others; a wrong widget type is
      // different and fails on the assignment with ClassCastException.
      LEditText inputLevel = rootView.findViewById(id);
      if (inputLevel == null) {
        break missingId;
      }

      id = R.id.input_pop;
      LEditText inputPop = rootView.findViewById(id);
      if (inputPop == null) {
        break missingId;
      }

      id = R.id.level;
      TextView level = rootView.findViewById(id);
      if (level == null) {
        break missingId;
      }

      id = R.id.ll_content_view_container;
      LinearLayout llContentViewContainer = rootView.findViewById(id);
      if (llContentViewContainer == null) {
        break missingId;
      }

      id = R.id.pop;
      TextView pop = rootView.findViewById(id);
      if (pop == null) {
        break missingId;
      }

      // Runs only after all ten lookups succeeded; the root cast to FrameLayout is the last check
      // and fails with ClassCastException.
      return new LayoutDialogFamilyJoinLimitBinding((FrameLayout) rootView, btnSure, familyLevelMinus,
          familyLevelPlus, familyPopMinus, familyPopPlus, inputLevel, inputPop, level,
          llContentViewContainer, pop);
    }
    // id still holds the value set just before the failed lookup, so its name identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
