/*
 * Binds the layout_family_honor_brief layout, whose root is a LinearLayout, to typed fields for
 * its icon, title, entry text, empty-state text and a BanScrollRecyclerView. The inflate overloads
 * inflate without attaching, add the root to the parent only when asked, and then hand off to
 * bind. bind resolves the children in a fixed order and either returns a complete instance or
 * throws, naming the first ID it could not find. The root is exposed twice, through getRoot and
 * through mRoot.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garteria.view.BanScrollRecyclerView;
import com.cybemex.family.R;

public final class LayoutFamilyHonorBriefBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivToH5;

  /**
   * The same object as rootView, because bind takes it from the root itself rather than from a
   * lookup, so mRoot and getRoot() always return one LinearLayout.
   */
  @NonNull
  public final LinearLayout mRoot;

  @NonNull
  public final BanScrollRecyclerView recyclerView;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvEnter;

  @NonNull
  public final TextView tvTitle;

  private LayoutFamilyHonorBriefBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ImageView ivToH5, @NonNull LinearLayout mRoot,
      @NonNull BanScrollRecyclerView recyclerView, @NonNull TextView tvEmpty,
      @NonNull TextView tvEnter, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivToH5 = ivToH5;
    this.mRoot = mRoot;
    this.recyclerView = recyclerView;
    this.tvEmpty = tvEmpty;
    this.tvEnter = tvEnter;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFamilyHonorBriefBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFamilyHonorBriefBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. The parent only supplies layout params, and the
    // addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_family_honor_brief, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFamilyHonorBriefBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_to_h5;
      ImageView ivToH5 = rootView.findViewById(id);
      if (ivToH5 == null) {
        break missingId;
      }

      // No lookup and no null check happen here, so id keeps R.id.iv_to_h5, and mRoot can never be
      // the view reported as missing. The cast requires the root to be a LinearLayout.
      LinearLayout mRoot = (LinearLayout) rootView;

      id = R.id.recycler_view;
      BanScrollRecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = rootView.findViewById(id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_enter;
      TextView tvEnter = rootView.findViewById(id);
      if (tvEnter == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutFamilyHonorBriefBinding((LinearLayout) rootView, ivIcon, ivToH5, mRoot,
          recyclerView, tvEmpty, tvEnter, tvTitle);
    }
    // Example: if tv_enter is missing, the breaks leave id at R.id.tv_enter, and the message ends
    // with its resource name. The tv_title lookup is never reached.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
