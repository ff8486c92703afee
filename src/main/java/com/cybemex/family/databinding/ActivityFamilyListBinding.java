/*
 * View binding for the family list screen. It covers the search field and button, the create
 * button, the three-tab strip and the ViewPager2 beneath it. bind checks every required child by
 * id, in a fixed order, and throws a NullPointerException naming the first one it cannot find. The
 * inflate overloads create the layout and then delegate to bind.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cybemex.family.R;
import com.cybemex.lib_tools.view.LButton;
import com.cybemex.lib_tools.view.LEditText;
import com.cybemex.lib_tools.view.LTextView;

public final class ActivityFamilyListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LButton btnCreate;

  /**
   * Typed as a plain View, so only View methods such as click listeners can be used on it without
   * a cast.
   */
  @NonNull
  public final View btnSearch;

  @NonNull
  public final LEditText etFamilyId;

  /**
   * Container of tab1 to tab3. All four are bound separately so each tab can be styled or clicked
   * on its own.
   */
  @NonNull
  public final LinearLayoutCompat familyTab;

  @NonNull
  public final LTextView tab1;

  @NonNull
  public final LTextView tab2;

  @NonNull
  public final LTextView tab3;

  /**
   * The pages shown under the tab strip. Its adapter is not set by this binding.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ActivityFamilyListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LButton btnCreate, @NonNull View btnSearch, @NonNull LEditText etFamilyId,
      @NonNull LinearLayoutCompat familyTab, @NonNull LTextView tab1, @NonNull LTextView tab2,
      @NonNull LTextView tab3, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.btnSearch = btnSearch;
    this.etFamilyId = etFamilyId;
    this.familyTab = familyTab;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tab3 = tab3;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFamilyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFamilyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent gets the view through addView instead, so the
    // returned root is the layout itself.
    View root = inflater.inflate(R.layout.activity_family_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFamilyListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The labeled block gives a single exit for every missing view, with id left set to the one
    // that failed.
    missingId: {
      id = R.id.btn_create;
      LButton btnCreate = rootView.findViewById(id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btn_search;
      View btnSearch = rootView.findViewById(id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.et_family_id;
      LEditText etFamilyId = rootView.findViewById(id);
      if (etFamilyId == null) {
        break missingId;
      }

      id = R.id.family_tab;
      LinearLayoutCompat familyTab = rootView.findViewById(id);
      if (familyTab == null) {
        break missingId;
      }

      id = R.id.tab_1;
      LTextView tab1 = rootView.findViewById(id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab_2;
      LTextView tab2 = rootView.findViewById(id);
      if (tab2 == null) {
        break missingId;
      }

      id = R.id.tab_3;
      LTextView tab3 = rootView.findViewById(id);
      if (tab3 == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check. A different root type throws
      // ClassCastException.
      return new ActivityFamilyListBinding((ConstraintLayout) rootView, btnCreate, btnSearch,
          etFamilyId, familyTab, tab1, tab2, tab3, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the resource entry, for example the one for R.id.view_pager, instead of a
    // raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
