/*
 * Wraps the views of the family task fragment layout, whose root is a ScrollView, so callers reach
 * its six child views through final fields instead of repeated lookups. Both inflate overloads end
 * in bind. bind finds each child by ID in a fixed order and builds the instance through the
 * private constructor, or throws a NullPointerException naming the first ID it could not find. The
 * instance only holds references and does no further work, so the fields are valid for as long as
 * the inflated hierarchy is kept.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

public final class LayoutFamilyTaskFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as ScrollView rather than plain View, so callers
   * need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RecyclerView activeReward;

  @NonNull
  public final ConstraintLayout activeRewardContainer;

  @NonNull
  public final TextView currentWeekActive;

  @NonNull
  public final TextView currentWeekActiveRefresh;

  @NonNull
  public final RecyclerView taskReward;

  @NonNull
  public final TextView tvFamilyTask;

  private LayoutFamilyTaskFragmentBinding(@NonNull ScrollView rootView,
      @NonNull RecyclerView activeReward, @NonNull ConstraintLayout activeRewardContainer,
      @NonNull TextView currentWeekActive, @NonNull TextView currentWeekActiveRefresh,
      @NonNull RecyclerView taskReward, @NonNull TextView tvFamilyTask) {
    this.rootView = rootView;
    this.activeReward = activeReward;
    this.activeRewardContainer = activeRewardContainer;
    this.currentWeekActive = currentWeekActive;
    this.currentWeekActiveRefresh = currentWeekActiveRefresh;
    this.taskReward = taskReward;
    this.tvFamilyTask = tvFamilyTask;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFamilyTaskFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout parameters for, so the
    // root's layout_ attributes from the XML are ignored; pass the real container through the
    // three-argument overload when those matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFamilyTaskFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added below only on request; a
    // non-null parent still lets the inflater build matching layout parameters. Calling with
    // attachToParent true and a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.layout_family_task_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFamilyTaskFragmentBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the ID that was not found.
    int id;
    // Each break leaves this block and skips the return, so the throw after it runs only when a
    // lookup returned null, with id holding the first missing ID.
    missingId: {
      id = R.id.active_reward;
      // findViewById searches the root and all its descendants; a view with this ID that is not a
      // RecyclerView throws ClassCastException here instead of reaching the null check.
      RecyclerView activeReward = rootView.findViewById(id);
      if (activeReward == null) {
        break missingId;
      }

      id = R.id.active_reward_container;
      ConstraintLayout activeRewardContainer = rootView.findViewById(id);
      if (activeRewardContainer == null) {
        break missingId;
      }

      id = R.id.current_week_active;
      TextView currentWeekActive = rootView.findViewById(id);
      if (currentWeekActive == null) {
        break missingId;
      }

      id = R.id.current_week_active_refresh;
      TextView currentWeekActiveRefresh = rootView.findViewById(id);
      if (currentWeekActiveRefresh == null) {
        break missingId;
      }

      id = R.id.task_reward;
      RecyclerView taskReward = rootView.findViewById(id);
      if (taskReward == null) {
        break missingId;
      }

      id = R.id.tv_family_task;
      TextView tvFamilyTask = rootView.findViewById(id);
      if (tvFamilyTask == null) {
        break missingId;
      }

      // The cast assumes a ScrollView root; any other root passes every lookup above and then
      // fails here with ClassCastException.
      return new LayoutFamilyTaskFragmentBinding((ScrollView) rootView, activeReward,
          activeRewardContainer, currentWeekActive, currentWeekActiveRefresh, taskReward,
          tvFamilyTask);
    }
    // Example: if active_reward and active_reward_container are found but current_week_active is
    // not, id still holds R.id.current_week_active and the message ends with its full name in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
