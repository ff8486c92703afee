/*
 * Holds the views of the dialog_family_task_reward layout in final fields: a background layout, a
 * confirm button, two guidelines and a reward list. Callers reach them without repeated lookups.
 * The single-argument inflate calls the three-argument one, which passes the new root to bind.
 * bind finds every child by ID and builds the object only when all five exist; otherwise it throws
 * and names the first ID it could not find.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

public final class DialogFamilyTaskRewardBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bg;

  @NonNull
  public final Button confirm;

  @NonNull
  public final Guideline line1;

  @NonNull
  public final Guideline line2;

  @NonNull
  public final RecyclerView reward;

  private DialogFamilyTaskRewardBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull ConstraintLayout bg, @NonNull Button confirm,
                                        @NonNull Guideline line1, @NonNull Guideline line2,
                                        @NonNull RecyclerView reward) {
    this.rootView = rootView;
    this.bg = bg;
    this.confirm = confirm;
    this.line1 = line1;
    this.line2 = line2;
    this.reward = reward;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFamilyTaskRewardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the new root gets no layout params from a parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFamilyTaskRewardBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
    // The attach flag is always false here, because inflating with true would return the parent
    // instead of the new root. The root is added by hand below, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_family_task_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFamilyTaskRewardBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it holds the ID that failed. For example, if bg,
    // confirm and line1 are found but line2 is not, the message names line2.
    int id;
    missingId: {
      id = R.id.bg;
      ConstraintLayout bg = rootView.findViewById(id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.line1;
      Guideline line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      Guideline line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.reward;
      RecyclerView reward = rootView.findViewById(id);
      if (reward == null) {
        break missingId;
      }

      // All five lookups succeeded; the cast still throws ClassCastException if the root itself is
      // not a ConstraintLayout.
      return new DialogFamilyTaskRewardBinding((ConstraintLayout) rootView, bg, confirm, line1,
          line2, reward);
    }
    // getResourceName turns the int ID into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
