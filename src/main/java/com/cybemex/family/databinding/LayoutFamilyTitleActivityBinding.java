/*
 * Binds a layout whose root is a LinearLayout holding an ImageView, a FrameLayout, a TextView and
 * a RecyclerView, each found by ID. The container field is not looked up: bind reuses the root
 * itself, so container and getRoot return the same object. inflate builds the hierarchy and passes
 * it to bind. bind throws a NullPointerException naming the first of the four looked-up IDs that
 * is absent.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

public final class LayoutFamilyTitleActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * Same object as rootView, not a separate child view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout llSettingTitle;

  @NonNull
  public final TextView result;

  @NonNull
  public final RecyclerView titleList;

  private LayoutFamilyTitleActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout container, @NonNull FrameLayout llSettingTitle,
      @NonNull TextView result, @NonNull RecyclerView titleList) {
    this.rootView = rootView;
    this.back = back;
    this.container = container;
    this.llSettingTitle = llSettingTitle;
    this.result = result;
    this.titleList = titleList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFamilyTitleActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's XML layout parameters unapplied; use the three-argument
    // overload to supply the container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFamilyTitleActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below, never by the inflater; attachToParent true with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.layout_family_title_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFamilyTitleActivityBinding bind(@NonNull View rootView) {
    // When a required view is missing, id holds the ID that was not found.
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      // No lookup or null check here: the root is used directly and id is left as R.id.back. A
      // root that is not a LinearLayout therefore fails with ClassCastException here, after back
      // was found but before the remaining lookups.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.ll_setting_title;
      FrameLayout llSettingTitle = rootView.findViewById(id);
      if (llSettingTitle == null) {
        break missingId;
      }

      id = R.id.result;
      TextView result = rootView.findViewById(id);
      if (result == null) {
        break missingId;
      }

      id = R.id.title_list;
      RecyclerView titleList = rootView.findViewById(id);
      if (titleList == null) {
        break missingId;
      }

      return new LayoutFamilyTitleActivityBinding((LinearLayout) rootView, back, container,
          llSettingTitle, result, titleList);
    }
    // Example: if back and ll_setting_title exist but result does not, id holds R.id.result and
    // that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
