/*
 * Holds typed references to the views of the activity_country_code layout, such as the search
 * field, the country list, the FasterLocationView, the back image and three text views. inflate
 * turns the layout into a view tree and hands it to bind. bind looks up each required view by id
 * and either builds the binding or throws, naming the first id it could not find. Once built, the
 * object never changes, and callers reach the tree through getRoot() and the public fields.
 */
package com.cybemex.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cybemex.lib_tools.view.LEditText;
import com.cybemex.lib_tools.view.LImageView;
import com.cybemex.lib_tools.view.LTextView;
import com.cybemex.login.R;

import cybemex.project.country_code.FasterLocationView;

public final class ActivityCountryCodeBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, cast to ConstraintLayout; getRoot() returns it and it
   * is never reassigned.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout currentCountryLayout;

  @NonNull
  public final LEditText etCountryCode;

  @NonNull
  public final FasterLocationView fastLocationView;

  @NonNull
  public final LImageView ivBack;

  @NonNull
  public final View line;

  @NonNull
  public final Guideline lineHorizontal01;

  @NonNull
  public final Guideline lineVertical006;

  @NonNull
  public final Guideline lineVertical094;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LTextView tvCurrentCountry;

  @NonNull
  public final LTextView tvSelectCountry;

  @NonNull
  public final LTextView tvTitle;

  /**
   * Private, so instances come only from bind, which passes each argument only after checking that
   * it is non-null.
   */
  private ActivityCountryCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout currentCountryLayout, @NonNull LEditText etCountryCode,
      @NonNull FasterLocationView fastLocationView, @NonNull LImageView ivBack, @NonNull View line,
      @NonNull Guideline lineHorizontal01, @NonNull Guideline lineVertical006,
      @NonNull Guideline lineVertical094, @NonNull RecyclerView recyclerView,
      @NonNull LTextView tvCurrentCountry, @NonNull LTextView tvSelectCountry,
      @NonNull LTextView tvTitle) {
    this.rootView = rootView;
    this.currentCountryLayout = currentCountryLayout;
    this.etCountryCode = etCountryCode;
    this.fastLocationView = fastLocationView;
    this.ivBack = ivBack;
    this.line = line;
    this.lineHorizontal01 = lineHorizontal01;
    this.lineVertical006 = lineVertical006;
    this.lineVertical094 = lineVertical094;
    this.recyclerView = recyclerView;
    this.tvCurrentCountry = tvCurrentCountry;
    this.tvSelectCountry = tvSelectCountry;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCountryCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout params from
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCountryCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. The parent is still passed so
    // the root gets layout params suited to it, and the attaching is done by hand next.
    View root = inflater.inflate(R.layout.activity_country_code, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    // Binding the inflated root rather than the parent keeps getRoot() pointing at the layout
    // itself.
    return bind(root);
  }

  @NonNull
  public static ActivityCountryCodeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    missingId: {
      // Each id is assigned before its lookup so that, after a break, id names the view that
      // failed. For example, if et_country_code is absent, id equals R.id.et_country_code when the
      // block exits. findViewById searches rootView and its descendants.
      id = R.id.current_country_layout;
      ConstraintLayout currentCountryLayout = rootView.findViewById(id);
      if (currentCountryLayout == null) {
        break missingId;
      }

      id = R.id.et_country_code;
      LEditText etCountryCode = rootView.findViewById(id);
      if (etCountryCode == null) {
        break missingId;
      }

      id = R.id.fast_location_view;
      FasterLocationView fastLocationView = rootView.findViewById(id);
      if (fastLocationView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      LImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line_horizontal_01;
      Guideline lineHorizontal01 = rootView.findViewById(id);
      if (lineHorizontal01 == null) {
        break missingId;
      }

      id = R.id.line_vertical_006;
      Guideline lineVertical006 = rootView.findViewById(id);
      if (lineVertical006 == null) {
        break missingId;
      }

      id = R.id.line_vertical_094;
      Guideline lineVertical094 = rootView.findViewById(id);
      if (lineVertical094 == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_current_country;
      LTextView tvCurrentCountry = rootView.findViewById(id);
      if (tvCurrentCountry == null) {
        break missingId;
      }

      id = R.id.tv_select_country;
      LTextView tvSelectCountry = rootView.findViewById(id);
      if (tvSelectCountry == null) {
        break missingId;
      }

      id = R.id.tv_title;
      LTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast assumes the layout's root is a
      // ConstraintLayout; any other root type throws ClassCastException.
      return new ActivityCountryCodeBinding((ConstraintLayout) rootView, currentCountryLayout,
          etCountryCode, fastLocationView, ivBack, line, lineHorizontal01, lineVertical006,
          lineVertical094, recyclerView, tvCurrentCountry, tvSelectCountry, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The id is resolved to its full resource name for the message, so reordering the lookups
    // above changes which id is reported when several are missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
