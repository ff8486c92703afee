/*
 * Binds the family info members item layout, a FrameLayout root with a CircleImageView and two
 * TextViews. inflate builds the hierarchy and passes it to bind. bind resolves the three IDs in
 * order and returns the instance, or throws a NullPointerException naming the first one not found.
 * Callers set the image and texts through the public fields; this binding sets nothing itself.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class LayoutItemFamilyInfoMembersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Must be a CircleImageView from the de.hdodenhof library or a subclass; an ordinary ImageView
   * with this ID makes bind throw ClassCastException.
   */
  @NonNull
  public final CircleImageView idFamilyInfoShortListItemImage;

  @NonNull
  public final TextView idFamilyInfoShortListItemName;

  @NonNull
  public final TextView idFamilyInfoShortListItemTitle;

  private LayoutItemFamilyInfoMembersBinding(@NonNull FrameLayout rootView,
      @NonNull CircleImageView idFamilyInfoShortListItemImage,
      @NonNull TextView idFamilyInfoShortListItemName,
      @NonNull TextView idFamilyInfoShortListItemTitle) {
    this.rootView = rootView;
    this.idFamilyInfoShortListItemImage = idFamilyInfoShortListItemImage;
    this.idFamilyInfoShortListItemName = idFamilyInfoShortListItemName;
    this.idFamilyInfoShortListItemTitle = idFamilyInfoShortListItemTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemFamilyInfoMembersBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout parameters are not applied; supply the container
    // through the other overload when they matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemFamilyInfoMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView runs only when attachToParent is true, and then parent
    // must not be null.
    View root = inflater.inflate(R.layout.layout_item_family_info_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemFamilyInfoMembersBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the ID that was not found.
    int id;
    // The first lookup that returns null ends the block, so only one missing ID is ever reported
    // even if several are absent.
    missingId: {
      id = R.id.id_family_info_short_list_item_image;
      CircleImageView idFamilyInfoShortListItemImage = rootView.findViewById(id);
      if (idFamilyInfoShortListItemImage == null) {
        break missingId;
      }

      id = R.id.id_family_info_short_list_item_name;
      TextView idFamilyInfoShortListItemName = rootView.findViewById(id);
      if (idFamilyInfoShortListItemName == null) {
        break missingId;
      }

      id = R.id.id_family_info_short_list_item_title;
      TextView idFamilyInfoShortListItemTitle = rootView.findViewById(id);
      if (idFamilyInfoShortListItemTitle == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all three children were found; any other root type
      // throws ClassCastException.
      return new LayoutItemFamilyInfoMembersBinding((FrameLayout) rootView,
          idFamilyInfoShortListItemImage, idFamilyInfoShortListItemName,
          idFamilyInfoShortListItemTitle);
    }
    // Example: if the image is found but id_family_info_short_list_item_name is not, id holds that
    // ID, the title lookup is skipped, and the message ends with the name entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
