/*
 * Binds the family applicant item layout, a ConstraintLayout holding a Button, a UserHeadView and
 * two TextViews, all required. inflate creates the hierarchy and hands its root to bind. bind
 * finds each child by ID in order and builds the instance, or throws a NullPointerException naming
 * the first missing ID. No listeners or values are set here; callers configure the views through
 * the public fields after binding.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

import cybemex.project.common.view.UserHeadView;

public final class LayoutItemFamilyApplicantBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button idItemFamilyApplicantAction;

  /**
   * Typed as the project's UserHeadView; the view with this ID must be that class or a subclass,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final UserHeadView idItemFamilyApplicantHead;

  @NonNull
  public final TextView idItemFamilyApplicantLevel;

  @NonNull
  public final TextView idItemFamilyApplicantName;

  private LayoutItemFamilyApplicantBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button idItemFamilyApplicantAction, @NonNull UserHeadView idItemFamilyApplicantHead,
      @NonNull TextView idItemFamilyApplicantLevel, @NonNull TextView idItemFamilyApplicantName) {
    this.rootView = rootView;
    this.idItemFamilyApplicantAction = idItemFamilyApplicantAction;
    this.idItemFamilyApplicantHead = idItemFamilyApplicantHead;
    this.idItemFamilyApplicantLevel = idItemFamilyApplicantLevel;
    this.idItemFamilyApplicantName = idItemFamilyApplicantName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemFamilyApplicantBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are ignored; for an item inside a
    // container, pass that container to the other overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemFamilyApplicantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens only through addView below, never in the inflater, and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_item_family_applicant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemFamilyApplicantBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the ID that was not found.
    int id;
    // Each failed lookup breaks out before the return, leaving id on the ID that failed; later
    // lookups are skipped.
    missingId: {
      id = R.id.id_item_family_applicant_action;
      Button idItemFamilyApplicantAction = rootView.findViewById(id);
      if (idItemFamilyApplicantAction == null) {
        break missingId;
      }

      id = R.id.id_item_family_applicant_head;
      UserHeadView idItemFamilyApplicantHead = rootView.findViewById(id);
      if (idItemFamilyApplicantHead == null) {
        break missingId;
      }

      id = R.id.id_item_family_applicant_level;
      TextView idItemFamilyApplicantLevel = rootView.findViewById(id);
      if (idItemFamilyApplicantLevel == null) {
        break missingId;
      }

      id = R.id.id_item_family_applicant_name;
      TextView idItemFamilyApplicantName = rootView.findViewById(id);
      if (idItemFamilyApplicantName == null) {
        break missingId;
      }

      // The ConstraintLayout cast is checked only after all four children exist; any other root
      // type throws ClassCastException here.
      return new LayoutItemFamilyApplicantBinding((ConstraintLayout) rootView,
          idItemFamilyApplicantAction, idItemFamilyApplicantHead, idItemFamilyApplicantLevel,
          idItemFamilyApplicantName);
    }
    // Example: if the action button and head are found but id_item_family_applicant_level is
    // missing, the message ends with that entry name and the name lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
