/*
 * Binds the family-info screen layout to typed references for its many children: text labels,
 * image views, a ViewPager2, a custom image type and three Guidelines. Inflate builds the tree and
 * passes it to bind. Bind looks up each child in alphabetical id order, stops at the first one
 * missing and throws with its resource name. Otherwise it builds one instance holding every
 * reference. The root doubles as the container field, so it is the only view not looked up by id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cybemex.family.R;

import cybemex.project.common.view.FamilyDecorView;

public final class LayoutActivityFamilyInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView familyBg;

  @NonNull
  public final TextView familyId;

  /**
   * A ViewPager2 found by id like the other children. Only its reference is held; no adapter or
   * page state is set here.
   */
  @NonNull
  public final ViewPager2 familyListVp;

  @NonNull
  public final Guideline idBut;

  @NonNull
  public final TextView idFamilyApplyIn;

  @NonNull
  public final TextView idFamilyId;

  @NonNull
  public final ImageView idFamilyInfoBack;

  @NonNull
  public final TextView idFamilyInfoCreate;

  @NonNull
  public final TextView idFamilyInfoCreateTime;

  @NonNull
  public final TextView idFamilyInfoHonor;

  @NonNull
  public final TextView idFamilyInfoHonorValue;

  @NonNull
  public final FamilyDecorView idFamilyInfoImage;

  @NonNull
  public final TextView idFamilyInfoLevel;

  @NonNull
  public final ImageView idFamilyInfoLevelIcon;

  @NonNull
  public final TextView idFamilyInfoLiving;

  @NonNull
  public final TextView idFamilyInfoLivingValue;

  @NonNull
  public final Guideline idFamilyInfoMiddleLine;

  @NonNull
  public final TextView idFamilyInfoName;

  @NonNull
  public final ImageView idFamilyInfoSetting;

  @NonNull
  public final ImageView idFamilyInfoShare;

  @NonNull
  public final TextView idFamilyRoom;

  @NonNull
  public final TextView idFamilyWeekActiveRank;

  @NonNull
  public final Guideline idTop;

  @NonNull
  public final View tabBg;

  @NonNull
  public final TextView tvFamilyDynamicState;

  @NonNull
  public final TextView tvFamilyIntro;

  @NonNull
  public final TextView tvFamilyPhotoAlbum;

  @NonNull
  public final TextView tvFamilyTask;

  /**
   * Takes 30 views by position, and many share a type such as TextView. Two swapped arguments
   * would still compile but would wire the fields to the wrong views, so the call in bind must
   * match this order exactly.
   */
  private LayoutActivityFamilyInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView familyBg, @NonNull TextView familyId,
      @NonNull ViewPager2 familyListVp, @NonNull Guideline idBut, @NonNull TextView idFamilyApplyIn,
      @NonNull TextView idFamilyId, @NonNull ImageView idFamilyInfoBack,
      @NonNull TextView idFamilyInfoCreate, @NonNull TextView idFamilyInfoCreateTime,
      @NonNull TextView idFamilyInfoHonor, @NonNull TextView idFamilyInfoHonorValue,
      @NonNull FamilyDecorView idFamilyInfoImage, @NonNull TextView idFamilyInfoLevel,
      @NonNull ImageView idFamilyInfoLevelIcon, @NonNull TextView idFamilyInfoLiving,
      @NonNull TextView idFamilyInfoLivingValue, @NonNull Guideline idFamilyInfoMiddleLine,
      @NonNull TextView idFamilyInfoName, @NonNull ImageView idFamilyInfoSetting,
      @NonNull ImageView idFamilyInfoShare, @NonNull TextView idFamilyRoom,
      @NonNull TextView idFamilyWeekActiveRank, @NonNull Guideline idTop, @NonNull View tabBg,
      @NonNull TextView tvFamilyDynamicState, @NonNull TextView tvFamilyIntro,
      @NonNull TextView tvFamilyPhotoAlbum, @NonNull TextView tvFamilyTask) {
    this.rootView = rootView;
    this.container = container;
    this.familyBg = familyBg;
    this.familyId = familyId;
    this.familyListVp = familyListVp;
    this.idBut = idBut;
    this.idFamilyApplyIn = idFamilyApplyIn;
    this.idFamilyId = idFamilyId;
    this.idFamilyInfoBack = idFamilyInfoBack;
    this.idFamilyInfoCreate = idFamilyInfoCreate;
    this.idFamilyInfoCreateTime = idFamilyInfoCreateTime;
    this.idFamilyInfoHonor = idFamilyInfoHonor;
    this.idFamilyInfoHonorValue = idFamilyInfoHonorValue;
    this.idFamilyInfoImage = idFamilyInfoImage;
    this.idFamilyInfoLevel = idFamilyInfoLevel;
    this.idFamilyInfoLevelIcon = idFamilyInfoLevelIcon;
    this.idFamilyInfoLiving = idFamilyInfoLiving;
    this.idFamilyInfoLivingValue = idFamilyInfoLivingValue;
    this.idFamilyInfoMiddleLine = idFamilyInfoMiddleLine;
    this.idFamilyInfoName = idFamilyInfoName;
    this.idFamilyInfoSetting = idFamilyInfoSetting;
    this.idFamilyInfoShare = idFamilyInfoShare;
    this.idFamilyRoom = idFamilyRoom;
    this.idFamilyWeekActiveRank = idFamilyWeekActiveRank;
    this.idTop = idTop;
    this.tabBg = tabBg;
    this.tvFamilyDynamicState = tvFamilyDynamicState;
    this.tvFamilyIntro = tvFamilyIntro;
    this.tvFamilyPhotoAlbum = tvFamilyPhotoAlbum;
    this.tvFamilyTask = tvFamilyTask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityFamilyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the returned root is detached until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityFamilyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false, so the inflater returns the layout's own root. The
    // parent, if given, only resolves layout params.
    View root = inflater.inflate(R.layout.layout_activity_family_info, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityFamilyInfoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The cast comes first and is unchecked for missing views, so container cannot trigger the
      // missing-id path. A wrong root type throws ClassCastException instead.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Each step assigns id before its lookup. That way, when the block is left early, id names
      // the view that failed. For example, if family_bg exists but family_id does not, the
      // exception names family_id.
      id = R.id.family_bg;
      ImageView familyBg = rootView.findViewById(id);
      if (familyBg == null) {
        break missingId;
      }

      id = R.id.family_id;
      TextView familyId = rootView.findViewById(id);
      if (familyId == null) {
        break missingId;
      }

      id = R.id.family_list_vp;
      ViewPager2 familyListVp = rootView.findViewById(id);
      if (familyListVp == null) {
        break missingId;
      }

      // A missing Guideline stops binding just like a missing label, so layout helpers count as
      // required views too.
      id = R.id.id_but;
      Guideline idBut = rootView.findViewById(id);
      if (idBut == null) {
        break missingId;
      }

      id = R.id.id_family_apply_in;
      TextView idFamilyApplyIn = rootView.findViewById(id);
      if (idFamilyApplyIn == null) {
        break missingId;
      }

      id = R.id.id_family_id;
      TextView idFamilyId = rootView.findViewById(id);
      if (idFamilyId == null) {
        break missingId;
      }

      id = R.id.id_family_info_back;
      ImageView idFamilyInfoBack = rootView.findViewById(id);
      if (idFamilyInfoBack == null) {
        break missingId;
      }

      id = R.id.id_family_info_create;
      TextView idFamilyInfoCreate = rootView.findViewById(id);
      if (idFamilyInfoCreate == null) {
        break missingId;
      }

      id = R.id.id_family_info_create_time;
      TextView idFamilyInfoCreateTime = rootView.findViewById(id);
      if (idFamilyInfoCreateTime == null) {
        break missingId;
      }

      id = R.id.id_family_info_honor;
      TextView idFamilyInfoHonor = rootView.findViewById(id);
      if (idFamilyInfoHonor == null) {
        break missingId;
      }

      id = R.id.id_family_info_honor_value;
      TextView idFamilyInfoHonorValue = rootView.findViewById(id);
      if (idFamilyInfoHonorValue == null) {
        break missingId;
      }

      id = R.id.id_family_info_image;
      FamilyDecorView idFamilyInfoImage = rootView.findViewById(id);
      if (idFamilyInfoImage == null) {
        break missingId;
      }

      id = R.id.id_family_info_level;
      TextView idFamilyInfoLevel = rootView.findViewById(id);
      if (idFamilyInfoLevel == null) {
        break missingId;
      }

      id = R.id.id_family_info_level_icon;
      ImageView idFamilyInfoLevelIcon = rootView.findViewById(id);
      if (idFamilyInfoLevelIcon == null) {
        break missingId;
      }

      id = R.id.id_family_info_living;
      TextView idFamilyInfoLiving = rootView.findViewById(id);
      if (idFamilyInfoLiving == null) {
        break missingId;
      }

      id = R.id.id_family_info_living_value;
      TextView idFamilyInfoLivingValue = rootView.findViewById(id);
      if (idFamilyInfoLivingValue == null) {
        break missingId;
      }

      id = R.id.id_family_info_middle_line;
      Guideline idFamilyInfoMiddleLine = rootView.findViewById(id);
      if (idFamilyInfoMiddleLine == null) {
        break missingId;
      }

      id = R.id.id_family_info_name;
      TextView idFamilyInfoName = rootView.findViewById(id);
      if (idFamilyInfoName == null) {
        break missingId;
      }

      id = R.id.id_family_info_setting;
      ImageView idFamilyInfoSetting = rootView.findViewById(id);
      if (idFamilyInfoSetting == null) {
        break missingId;
      }

      id = R.id.id_family_info_share;
      ImageView idFamilyInfoShare = rootView.findViewById(id);
      if (idFamilyInfoShare == null) {
        break missingId;
      }

      id = R.id.id_family_room;
      TextView idFamilyRoom = rootView.findViewById(id);
      if (idFamilyRoom == null) {
        break missingId;
      }

      id = R.id.id_family_week_active_rank;
      TextView idFamilyWeekActiveRank = rootView.findViewById(id);
      if (idFamilyWeekActiveRank == null) {
        break missingId;
      }

      id = R.id.id_top;
      Guideline idTop = rootView.findViewById(id);
      if (idTop == null) {
        break missingId;
      }

      // No cast narrower than View applies, so this check can only fail when no view in the tree
      // has this id.
      id = R.id.tab_bg;
      View tabBg = rootView.findViewById(id);
      if (tabBg == null) {
        break missingId;
      }

      id = R.id.tv_family_dynamic_state;
      TextView tvFamilyDynamicState = rootView.findViewById(id);
      if (tvFamilyDynamicState == null) {
        break missingId;
      }

      id = R.id.tv_family_intro;
      TextView tvFamilyIntro = rootView.findViewById(id);
      if (tvFamilyIntro == null) {
        break missingId;
      }

      id = R.id.tv_family_photo_album;
      TextView tvFamilyPhotoAlbum = rootView.findViewById(id);
      if (tvFamilyPhotoAlbum == null) {
        break missingId;
      }

      // The last lookup. Reaching past it means all 29 looked-up children exist.
      id = R.id.tv_family_task;
      TextView tvFamilyTask = rootView.findViewById(id);
      if (tvFamilyTask == null) {
        break missingId;
      }

      // The root is cast again here and also passed as container, so both fields refer to one
      // object.
      return new LayoutActivityFamilyInfoBinding((ConstraintLayout) rootView, container, familyBg,
          familyId, familyListVp, idBut, idFamilyApplyIn, idFamilyId, idFamilyInfoBack,
          idFamilyInfoCreate, idFamilyInfoCreateTime, idFamilyInfoHonor, idFamilyInfoHonorValue,
          idFamilyInfoImage, idFamilyInfoLevel, idFamilyInfoLevelIcon, idFamilyInfoLiving,
          idFamilyInfoLivingValue, idFamilyInfoMiddleLine, idFamilyInfoName, idFamilyInfoSetting,
          idFamilyInfoShare, idFamilyRoom, idFamilyWeekActiveRank, idTop, tabBg,
          tvFamilyDynamicState, tvFamilyIntro, tvFamilyPhotoAlbum, tvFamilyTask);
    }
    // Reached only by a break. id holds the first missing id in lookup order, and getResourceName
    // renders it as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
