/*
 * Binds the family task item layout, a ConstraintLayout holding one ImageView and three TextViews.
 * inflate creates the hierarchy and hands its root to bind. bind finds the four children by ID in
 * order and returns a filled instance, or throws a NullPointerException naming the first ID it
 * could not find.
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

public final class LayoutFamilyTaskItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView item;

  @NonNull
  public final TextView itemContent;

  @NonNull
  public final TextView itemCount;

  @NonNull
  public final TextView itemName;

  private LayoutFamilyTaskItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView item,
      @NonNull TextView itemContent, @NonNull TextView itemCount, @NonNull TextView itemName) {
    this.rootView = rootView;
    this.item = item;
    this.itemContent = itemContent;
    this.itemCount = itemCount;
    this.itemName = itemName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFamilyTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are not applied; for an item placed in
    // a container, pass that container to the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFamilyTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView runs only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_family_task_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFamilyTaskItemBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the ID that was not found.
    int id;
    // Lookups run item, item_content, item_count, item_name; only the first null is reported, so
    // reordering changes which ID the message names when several are missing.
    missingId: {
      id = R.id.item;
      ImageView item = rootView.findViewById(id);
      if (item == null) {
        break missingId;
      }

      id = R.id.item_content;
      TextView itemContent = rootView.findViewById(id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.item_count;
      TextView itemCount = rootView.findViewById(id);
      if (itemCount == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = rootView.findViewById(id);
      if (itemName == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast only after all four children were
      // found.
      return new LayoutFamilyTaskItemBinding((ConstraintLayout) rootView, item, itemContent,
          itemCount, itemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
