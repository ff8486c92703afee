/*
 * Holds typed references to the five child views of the layout_family_daynamic_item layout, whose
 * root is a ConstraintLayout, so callers can reach them without looking them up again. Both
 * inflate overloads end in bind, and callers can also pass a view they have already inflated
 * straight to bind. bind looks up each view once, in a fixed order. It either returns an instance
 * with every field filled or throws, so no field of a returned object is ever null.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garteria.view.ExpandableTextView;
import com.cybemex.family.R;
import com.cybemex.lib_tools.view.LTextView;

import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.VipNameView;

public final class LayoutFamilyDaynamicItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExpandableTextView etvFamilyText;

  @NonNull
  public final LTextView ltvTime;

  @NonNull
  public final RecyclerView tvFamilyDynamicPhotos;

  @NonNull
  public final HeadDecorView userHead;

  @NonNull
  public final VipNameView userName;

  private LayoutFamilyDaynamicItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExpandableTextView etvFamilyText, @NonNull LTextView ltvTime,
      @NonNull RecyclerView tvFamilyDynamicPhotos, @NonNull HeadDecorView userHead,
      @NonNull VipNameView userName) {
    this.rootView = rootView;
    this.etvFamilyText = etvFamilyText;
    this.ltvTime = ltvTime;
    this.tvFamilyDynamicPhotos = tvFamilyDynamicPhotos;
    this.userHead = userHead;
    this.userName = userName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFamilyDaynamicItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is never attached.
    // Callers that need the parent's sizing rules use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFamilyDaynamicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, even when attachToParent is true, so the parent
    // only supplies the root's layout params. Attaching is done by hand below, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_family_daynamic_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFamilyDaynamicItemBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block and overwritten before each lookup, so after a
    // break it still holds the ID of the first view that was not found.
    int id;
    missingId: {
      id = R.id.etv_family_text;
      ExpandableTextView etvFamilyText = rootView.findViewById(id);
      if (etvFamilyText == null) {
        break missingId;
      }

      id = R.id.ltv_time;
      LTextView ltvTime = rootView.findViewById(id);
      if (ltvTime == null) {
        break missingId;
      }

      id = R.id.tv_family_dynamic_photos;
      RecyclerView tvFamilyDynamicPhotos = rootView.findViewById(id);
      if (tvFamilyDynamicPhotos == null) {
        break missingId;
      }

      id = R.id.user_head;
      HeadDecorView userHead = rootView.findViewById(id);
      if (userHead == null) {
        break missingId;
      }

      id = R.id.user_name;
      VipNameView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new LayoutFamilyDaynamicItemBinding((ConstraintLayout) rootView, etvFamilyText,
          ltvTime, tvFamilyDynamicPhotos, userHead, userName);
    }
    // Example: if user_head is absent, the lookup at that step breaks out, id still equals
    // R.id.user_head, and the message ends with that ID's full resource name. user_name is then
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
