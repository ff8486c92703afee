/*
 * Binds the family title list item layout, a FrameLayout root holding two TextViews, an ImageView
 * and a RadioButton. bind looks up from, icon, name and titles in that order and returns an
 * instance only when all four exist. inflate routes through bind, so both entry points apply the
 * same checks.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

public final class LayoutFamilyTitleListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView from;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as RadioButton, so the view with this ID must be a RadioButton or a subclass; a plain
   * TextView there makes bind throw ClassCastException.
   */
  @NonNull
  public final RadioButton name;

  @NonNull
  public final TextView titles;

  private LayoutFamilyTitleListItemBinding(@NonNull FrameLayout rootView, @NonNull TextView from,
      @NonNull ImageView icon, @NonNull RadioButton name, @NonNull TextView titles) {
    this.rootView = rootView;
    this.from = from;
    this.icon = icon;
    this.name = name;
    this.titles = titles;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFamilyTitleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFamilyTitleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView runs only when requested, and then parent must not be
    // null.
    View root = inflater.inflate(R.layout.layout_family_title_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFamilyTitleListItemBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.from;
      TextView from = rootView.findViewById(id);
      if (from == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      RadioButton name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.titles;
      TextView titles = rootView.findViewById(id);
      if (titles == null) {
        break missingId;
      }

      return new LayoutFamilyTitleListItemBinding((FrameLayout) rootView, from, icon, name, titles);
    }
    // Example: if from, icon and name are found but titles is not, id holds R.id.titles and its
    // full resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
