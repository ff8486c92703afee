/*
 * Binds a layout whose FrameLayout root contains two WrapContentGridView grids, two
 * ConstraintLayout containers and two TextViews. inflate builds the hierarchy and passes its root
 * to bind. bind resolves the six IDs in order and returns a binding holding them, or throws a
 * NullPointerException naming the first ID not found. The binding sets nothing on the views;
 * callers fill the grids and texts through the public fields.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

import cybemex.project.common.tool.WrapContentGridView;

public final class LayoutFragmentFamilyBackgroundBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the project's WrapContentGridView, so the XML must declare that class or a subclass
   * for this ID, or bind throws ClassCastException.
   */
  @NonNull
  public final WrapContentGridView backgroudGridview;

  @NonNull
  public final ConstraintLayout container2;

  @NonNull
  public final ConstraintLayout container3;

  @NonNull
  public final WrapContentGridView customBgGridview;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  private LayoutFragmentFamilyBackgroundBinding(@NonNull FrameLayout rootView,
      @NonNull WrapContentGridView backgroudGridview, @NonNull ConstraintLayout container2,
      @NonNull ConstraintLayout container3, @NonNull WrapContentGridView customBgGridview,
      @NonNull TextView text2, @NonNull TextView text3) {
    this.rootView = rootView;
    this.backgroudGridview = backgroudGridview;
    this.container2 = container2;
    this.container3 = container3;
    this.customBgGridview = customBgGridview;
    this.text2 = text2;
    this.text3 = text3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentFamilyBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's XML layout parameters unapplied; pass the container through
    // the other overload when they matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFragmentFamilyBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the view is added only when attachToParent is
    // true, which then needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.layout_fragment_family_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentFamilyBackgroundBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the ID that was not found.
    int id;
    // Lookups run in field order; a break jumps past the return, so the throw below runs only for
    // a null lookup.
    missingId: {
      id = R.id.backgroud_gridview;
      WrapContentGridView backgroudGridview = rootView.findViewById(id);
      if (backgroudGridview == null) {
        break missingId;
      }

      id = R.id.container2;
      ConstraintLayout container2 = rootView.findViewById(id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.container3;
      ConstraintLayout container3 = rootView.findViewById(id);
      if (container3 == null) {
        break missingId;
      }

      id = R.id.custom_bg_gridview;
      WrapContentGridView customBgGridview = rootView.findViewById(id);
      if (customBgGridview == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = rootView.findViewById(id);
      if (text3 == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all six children were found; any other root type
      // throws ClassCastException here.
      return new LayoutFragmentFamilyBackgroundBinding((FrameLayout) rootView, backgroudGridview,
          container2, container3, customBgGridview, text2, text3);
    }
    // Example: if both grids and container2 are found but container3 is not, id holds
    // R.id.container3 and the message ends with that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
