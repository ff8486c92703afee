/*
 * Binds the family-members layout to typed references: a list inside a swipe-refresh container, a
 * custom title view, a Guideline, two LImageView instances and three TextViews. Inflate builds the
 * tree and hands it to bind. Bind finds the nine children in a fixed order, then either builds the
 * instance or throws, naming the first id it could not find. The root is cast to ConstraintLayout
 * but is not exposed as a separate field.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;
import com.cybemex.lib_tools.view.LImageView;

import cybemex.project.common.view.TitleView;

public final class LayoutActivityFamilyMembersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView idFamilyMembersDetailList;

  /**
   * Only the reference is kept. This binding sets no refresh listener or colors.
   */
  @NonNull
  public final SwipeRefreshLayout idFamilyMembersSwipeLayout;

  @NonNull
  public final TitleView idFamilyMembersTitle;

  @NonNull
  public final Guideline idTop;

  /**
   * Bind casts the lookup result to LImageView, so the id must sit on a view of that class or a
   * subclass.
   */
  @NonNull
  public final LImageView liv19;

  @NonNull
  public final LImageView liv20;

  /**
   * The name is used as it stands. Only its id and TextView type are checked in bind.
   */
  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView20;

  /**
   * The parameters are positional, and three TextViews and two LImageViews sit side by side.
   * Swapping same-typed arguments compiles but mismatches fields and views, so the call in bind
   * must keep this order.
   */
  private LayoutActivityFamilyMembersBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView idFamilyMembersDetailList,
      @NonNull SwipeRefreshLayout idFamilyMembersSwipeLayout,
      @NonNull TitleView idFamilyMembersTitle, @NonNull Guideline idTop, @NonNull LImageView liv19,
      @NonNull LImageView liv20, @NonNull TextView textView16, @NonNull TextView textView19,
      @NonNull TextView textView20) {
    this.rootView = rootView;
    this.idFamilyMembersDetailList = idFamilyMembersDetailList;
    this.idFamilyMembersSwipeLayout = idFamilyMembersSwipeLayout;
    this.idFamilyMembersTitle = idFamilyMembersTitle;
    this.idTop = idTop;
    this.liv19 = liv19;
    this.liv20 = liv20;
    this.textView16 = textView16;
    this.textView19 = textView19;
    this.textView20 = textView20;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityFamilyMembersBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the full overload with a null parent and no attachment, so the caller must attach the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityFamilyMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the root is always the layout's own view. The addView below
    // attaches it only on request, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_activity_family_members, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityFamilyMembersBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id changes before every lookup, so after a break it names the failed one. For example,
      // with liv_20 absent and everything before it present, the message names liv_20.
      id = R.id.id_family_members_detail_list;
      RecyclerView idFamilyMembersDetailList = rootView.findViewById(id);
      if (idFamilyMembersDetailList == null) {
        break missingId;
      }

      id = R.id.id_family_members_swipe_layout;
      SwipeRefreshLayout idFamilyMembersSwipeLayout = rootView.findViewById(id);
      if (idFamilyMembersSwipeLayout == null) {
        break missingId;
      }

      id = R.id.id_family_members_title;
      TitleView idFamilyMembersTitle = rootView.findViewById(id);
      if (idFamilyMembersTitle == null) {
        break missingId;
      }

      id = R.id.id_top;
      Guideline idTop = rootView.findViewById(id);
      if (idTop == null) {
        break missingId;
      }

      id = R.id.liv_19;
      LImageView liv19 = rootView.findViewById(id);
      if (liv19 == null) {
        break missingId;
      }

      id = R.id.liv_20;
      LImageView liv20 = rootView.findViewById(id);
      if (liv20 == null) {
        break missingId;
      }

      // These three TextView lookups come last, so a missing one is reported only after all six
      // earlier views have been found.
      id = R.id.textView16;
      TextView textView16 = rootView.findViewById(id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = rootView.findViewById(id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView20;
      TextView textView20 = rootView.findViewById(id);
      if (textView20 == null) {
        break missingId;
      }

      // Reached only after all nine lookups return non-null, which is why every field can be
      // marked NonNull.
      return new LayoutActivityFamilyMembersBinding((ConstraintLayout) rootView,
          idFamilyMembersDetailList, idFamilyMembersSwipeLayout, idFamilyMembersTitle, idTop, liv19,
          liv20, textView16, textView19, textView20);
    }
    // The id is shown by name, for example id/textView19, via getResourceName, and the exception
    // is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
