/*
 * Binds the four views of an active-task item to typed fields: a reward image, a background image,
 * a finish label and a reward text. Both inflate overloads end in bind, which can also wrap a view
 * that was inflated elsewhere. bind looks up each child in a fixed order and stops at the first
 * missing one, so a finished object always has all four views.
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

public final class FamilyActiveTaskItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivReward;

  @NonNull
  public final ImageView rewardBg;

  @NonNull
  public final TextView rewardFinish;

  @NonNull
  public final TextView tvReward;

  private FamilyActiveTaskItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivReward, @NonNull ImageView rewardBg, @NonNull TextView rewardFinish,
      @NonNull TextView tvReward) {
    this.rootView = rootView;
    this.ivReward = ivReward;
    this.rewardBg = rewardBg;
    this.rewardFinish = rewardFinish;
    this.tvReward = tvReward;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FamilyActiveTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers without a parent; the item comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FamilyActiveTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for its layout params. Attaching happens below, so that bind
    // receives the item root and not the parent.
    View root = inflater.inflate(R.layout.family_active_task_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyActiveTaskItemBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so the exception below reports the first ID whose view was
    // missing.
    int id;
    missingId: {
      id = R.id.iv_reward;
      ImageView ivReward = rootView.findViewById(id);
      if (ivReward == null) {
        break missingId;
      }

      id = R.id.reward_bg;
      ImageView rewardBg = rootView.findViewById(id);
      if (rewardBg == null) {
        break missingId;
      }

      id = R.id.reward_finish;
      TextView rewardFinish = rootView.findViewById(id);
      if (rewardFinish == null) {
        break missingId;
      }

      id = R.id.tv_reward;
      TextView tvReward = rootView.findViewById(id);
      if (tvReward == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views.
      return new FamilyActiveTaskItemBinding((ConstraintLayout) rootView, ivReward, rewardBg,
          rewardFinish, tvReward);
    }
    // The message carries the resource name of the ID that failed, not its raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
