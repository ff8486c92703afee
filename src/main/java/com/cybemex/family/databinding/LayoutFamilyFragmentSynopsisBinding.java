/*
 * Binds the layout_family_fragment_synopsis layout, whose root is a ScrollView, to fourteen typed
 * fields covering its header, member, notice and square sections. Both inflate overloads inflate
 * the layout without attaching it and then call bind, which callers may also use directly on a
 * view they inflated themselves. bind finds each required child by ID in a fixed order and builds
 * the object only after every lookup succeeds. If a lookup fails, it throws instead of returning a
 * partly filled binding, so code that holds an instance can use every field without null checks.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garteria.view.ExpandableTextView;
import com.cybemex.family.R;
import com.cybemex.family.view.FamilyHonorBriefView;

import cybemex.project.common.tool.WrapContentGridView;

public final class LayoutFamilyFragmentSynopsisBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind requires the inflated root to be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FamilyHonorBriefView familyHonorBriefView;

  @NonNull
  public final TextView icoFamilyInfoNotice;

  @NonNull
  public final TextView icoFamilySquare;

  @NonNull
  public final ImageView idFamilyEditBroadcast;

  @NonNull
  public final ExpandableTextView idFamilyInfoIntroduce;

  @NonNull
  public final TextView idFamilyInfoMembers;

  /**
   * Typed as WrapContentGridView, so the view with this ID must be that class or a subclass. Any
   * other view type makes the assignment in bind fail with a ClassCastException rather than reach
   * this field.
   */
  @NonNull
  public final WrapContentGridView idFamilyInfoMembersShortList;

  @NonNull
  public final ImageView idFamilyInfoNewNotice;

  @NonNull
  public final ConstraintLayout idFamilyInfoTop;

  @NonNull
  public final TextView idFamilyInfoWantMore;

  @NonNull
  public final ExpandableTextView idFamilySquare;

  @NonNull
  public final ConstraintLayout idFamilySquareContainer;

  @NonNull
  public final TextView idFamilySquarePoster;

  @NonNull
  public final TextView textView12;

  /**
   * Private, so instances come only from bind, which has already checked every argument. The
   * parameter order matches the constructor call in bind, and each view must go to its own slot
   * because several share the same type.
   */
  private LayoutFamilyFragmentSynopsisBinding(@NonNull ScrollView rootView,
      @NonNull FamilyHonorBriefView familyHonorBriefView, @NonNull TextView icoFamilyInfoNotice,
      @NonNull TextView icoFamilySquare, @NonNull ImageView idFamilyEditBroadcast,
      @NonNull ExpandableTextView idFamilyInfoIntroduce, @NonNull TextView idFamilyInfoMembers,
      @NonNull WrapContentGridView idFamilyInfoMembersShortList,
      @NonNull ImageView idFamilyInfoNewNotice, @NonNull ConstraintLayout idFamilyInfoTop,
      @NonNull TextView idFamilyInfoWantMore, @NonNull ExpandableTextView idFamilySquare,
      @NonNull ConstraintLayout idFamilySquareContainer, @NonNull TextView idFamilySquarePoster,
      @NonNull TextView textView12) {
    this.rootView = rootView;
    this.familyHonorBriefView = familyHonorBriefView;
    this.icoFamilyInfoNotice = icoFamilyInfoNotice;
    this.icoFamilySquare = icoFamilySquare;
    this.idFamilyEditBroadcast = idFamilyEditBroadcast;
    this.idFamilyInfoIntroduce = idFamilyInfoIntroduce;
    this.idFamilyInfoMembers = idFamilyInfoMembers;
    this.idFamilyInfoMembersShortList = idFamilyInfoMembersShortList;
    this.idFamilyInfoNewNotice = idFamilyInfoNewNotice;
    this.idFamilyInfoTop = idFamilyInfoTop;
    this.idFamilyInfoWantMore = idFamilyInfoWantMore;
    this.idFamilySquare = idFamilySquare;
    this.idFamilySquareContainer = idFamilySquareContainer;
    this.idFamilySquarePoster = idFamilySquarePoster;
    this.textView12 = textView12;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFamilyFragmentSynopsisBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root's layout params
    // are not derived from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFamilyFragmentSynopsisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, and attaching is done separately below, so the parent only
    // shapes the root's layout params. When attachToParent is true, parent must not be null, or
    // addView throws.
    View root = inflater.inflate(R.layout.layout_family_fragment_synopsis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFamilyFragmentSynopsisBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup jump to the single throw at the end, with id
    // still holding the ID being searched for.
    missingId: {
      // Lookups run in this fixed order, and the first missing ID stops the rest. When several
      // views are absent, only the earliest in this sequence is reported.
      id = R.id.family_honor_brief_view;
      FamilyHonorBriefView familyHonorBriefView = rootView.findViewById(id);
      if (familyHonorBriefView == null) {
        break missingId;
      }

      id = R.id.ico_family_info_notice;
      TextView icoFamilyInfoNotice = rootView.findViewById(id);
      if (icoFamilyInfoNotice == null) {
        break missingId;
      }

      id = R.id.ico_family_square;
      TextView icoFamilySquare = rootView.findViewById(id);
      if (icoFamilySquare == null) {
        break missingId;
      }

      id = R.id.id_family_edit_broadcast;
      ImageView idFamilyEditBroadcast = rootView.findViewById(id);
      if (idFamilyEditBroadcast == null) {
        break missingId;
      }

      id = R.id.id_family_info_introduce;
      ExpandableTextView idFamilyInfoIntroduce = rootView.findViewById(id);
      if (idFamilyInfoIntroduce == null) {
        break missingId;
      }

      id = R.id.id_family_info_members;
      TextView idFamilyInfoMembers = rootView.findViewById(id);
      if (idFamilyInfoMembers == null) {
        break missingId;
      }

      id = R.id.id_family_info_members_short_list;
      WrapContentGridView idFamilyInfoMembersShortList = rootView.findViewById(id);
      if (idFamilyInfoMembersShortList == null) {
        break missingId;
      }

      id = R.id.id_family_info_new_notice;
      ImageView idFamilyInfoNewNotice = rootView.findViewById(id);
      if (idFamilyInfoNewNotice == null) {
        break missingId;
      }

      id = R.id.id_family_info_top;
      ConstraintLayout idFamilyInfoTop = rootView.findViewById(id);
      if (idFamilyInfoTop == null) {
        break missingId;
      }

      id = R.id.id_family_info_want_more;
      TextView idFamilyInfoWantMore = rootView.findViewById(id);
      if (idFamilyInfoWantMore == null) {
        break missingId;
      }

      id = R.id.id_family_square;
      ExpandableTextView idFamilySquare = rootView.findViewById(id);
      if (idFamilySquare == null) {
        break missingId;
      }

      id = R.id.id_family_square_container;
      ConstraintLayout idFamilySquareContainer = rootView.findViewById(id);
      if (idFamilySquareContainer == null) {
        break missingId;
      }

      id = R.id.id_family_square_poster;
      TextView idFamilySquarePoster = rootView.findViewById(id);
      if (idFamilySquarePoster == null) {
        break missingId;
      }

      // Last lookup. Reaching the constructor below means all fourteen IDs were found under
      // rootView.
      id = R.id.textView12;
      TextView textView12 = rootView.findViewById(id);
      if (textView12 == null) {
        break missingId;
      }

      // The ScrollView cast comes after all lookups, so a layout with the wrong root type but all
      // children present fails here with ClassCastException, not with the missing-view error.
      return new LayoutFamilyFragmentSynopsisBinding((ScrollView) rootView, familyHonorBriefView,
          icoFamilyInfoNotice, icoFamilySquare, idFamilyEditBroadcast, idFamilyInfoIntroduce,
          idFamilyInfoMembers, idFamilyInfoMembersShortList, idFamilyInfoNewNotice,
          idFamilyInfoTop, idFamilyInfoWantMore, idFamilySquare, idFamilySquareContainer,
          idFamilySquarePoster, textView12);
    }
    // Example: if id_family_square is absent, the breaks leave id equal to R.id.id_family_square.
    // The NullPointerException message then ends with that ID's full resource name, and the
    // lookups after it are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
