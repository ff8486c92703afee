/*
 * Binds the layout_family_photos_fragment layout, whose ConstraintLayout root holds a photo
 * RecyclerView and a tvNoData text view, to typed fields. The inflate overloads inflate the
 * layout, attach it to the parent only on request, and pass the root to bind. bind requires both
 * children to be present and throws, naming the missing ID, if either is absent.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

public final class LayoutFamilyPhotosFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView photoWallRecyclerview;

  @NonNull
  public final TextView tvNoData;

  private LayoutFamilyPhotosFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView photoWallRecyclerview, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.photoWallRecyclerview = photoWallRecyclerview;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFamilyPhotosFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFamilyPhotosFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so the parent is used only for layout params. Attaching
    // happens below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_family_photos_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFamilyPhotosFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.photo_wall_recyclerview;
      RecyclerView photoWallRecyclerview = rootView.findViewById(id);
      if (photoWallRecyclerview == null) {
        break missingId;
      }

      id = R.id.tvNoData;
      TextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      // Built only after both lookups succeed, and the cast requires the root to be a
      // ConstraintLayout.
      return new LayoutFamilyPhotosFragmentBinding((ConstraintLayout) rootView, photoWallRecyclerview, tvNoData);
    }
    // Example: if the RecyclerView is present but tvNoData is not, id is still R.id.tvNoData, and
    // the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
