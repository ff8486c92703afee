/*
 * Binds the two views of a reward item, an image and a text, inside a ConstraintLayout root.
 * inflate builds the root from family_dialog_reward_item and passes it to bind. bind checks both
 * IDs in order and throws on the first one that is missing.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

public final class FamilyDialogRewardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivReward;

  @NonNull
  public final TextView tvReward;

  private FamilyDialogRewardItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivReward, @NonNull TextView tvReward) {
    this.rootView = rootView;
    this.ivReward = ivReward;
    this.tvReward = tvReward;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FamilyDialogRewardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form: no parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FamilyDialogRewardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the call returns the item root; when attachToParent is true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.family_dialog_reward_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyDialogRewardItemBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so the failure path can name it. If iv_reward is found
    // but tv_reward is not, the message names tv_reward.
    int id;
    missingId: {
      id = R.id.iv_reward;
      ImageView ivReward = rootView.findViewById(id);
      if (ivReward == null) {
        break missingId;
      }

      id = R.id.tv_reward;
      TextView tvReward = rootView.findViewById(id);
      if (tvReward == null) {
        break missingId;
      }

      return new FamilyDialogRewardItemBinding((ConstraintLayout) rootView, ivReward, tvReward);
    }
    // Reached only through a break; the int ID becomes its text resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
