/*
 * Binds the family settings screen layout to typed references for 25 of its descendant views, with
 * the LinearLayout root kept private and returned by getRoot. Callers either inflate through one
 * of the inflate overloads, which always leads to bind, or call bind on a view that was already
 * inflated. bind looks up each ID in turn under the given root and hands the found views to the
 * private constructor, which stores them in final fields. If a lookup comes back empty, no binding
 * is made: bind throws NullPointerException naming the first missing ID, so a layout edit that
 * drops or renames an ID fails at bind time, not at a later click.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garteria.view.SwitchButton;
import com.cybemex.family.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class LayoutActivityFamilySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds a view found by ID under rootView during bind and is set once by the
   * constructor, so it keeps pointing at that view even if the caller later removes it from the
   * hierarchy.
   */
  @NonNull
  public final FrameLayout addLayout;

  @NonNull
  public final TextView familyAdd;

  @NonNull
  public final FrameLayout familyBg;

  @NonNull
  public final TextView familyBgName;

  @NonNull
  public final FrameLayout familyDecor;

  @NonNull
  public final TextView familyInfo;

  @NonNull
  public final FrameLayout familyInfoLayout;

  @NonNull
  public final TextView familyName;

  @NonNull
  public final FrameLayout familyNameLayout;

  @NonNull
  public final FrameLayout familyRoom;

  @NonNull
  public final TextView familyRoomId;

  @NonNull
  public final TextView familySimpleName;

  @NonNull
  public final FrameLayout familySimpleNameLayout;

  @NonNull
  public final FrameLayout familyTitle;

  @NonNull
  public final TextView familyTitleName;

  @NonNull
  public final TextView familyphotos;

  @NonNull
  public final TextView idFamilyBtnExit;

  /**
   * The findViewById result is cast to this class on assignment, so if the layout declares another
   * widget under id_family_image, bind fails with ClassCastException, not the missing-ID
   * exception.
   */
  @NonNull
  public final CircleImageView idFamilyImage;

  /**
   * The same cast rule applies here: the view under this ID must be this SwitchButton class or a
   * subclass of it.
   */
  @NonNull
  public final SwitchButton idFamilyShieldMsgSwitch;

  @NonNull
  public final FrameLayout idFamilyUploadImage;

  @NonNull
  public final ImageView ivBack;

  /**
   * Typed as plain View, so any widget class under the line ID passes bind, and callers get only
   * View methods without casting.
   */
  @NonNull
  public final View line;

  @NonNull
  public final ConstraintLayout llSettingTitle;

  @NonNull
  public final FrameLayout photosLayout;

  @NonNull
  public final TextView save;

  /**
   * Private, so an instance exists only after bind has checked that every argument was found.
   */
  private LayoutActivityFamilySettingBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout addLayout, @NonNull TextView familyAdd, @NonNull FrameLayout familyBg,
      @NonNull TextView familyBgName, @NonNull FrameLayout familyDecor,
      @NonNull TextView familyInfo, @NonNull FrameLayout familyInfoLayout,
      @NonNull TextView familyName, @NonNull FrameLayout familyNameLayout,
      @NonNull FrameLayout familyRoom, @NonNull TextView familyRoomId,
      @NonNull TextView familySimpleName, @NonNull FrameLayout familySimpleNameLayout,
      @NonNull FrameLayout familyTitle, @NonNull TextView familyTitleName,
      @NonNull TextView familyphotos, @NonNull TextView idFamilyBtnExit,
      @NonNull CircleImageView idFamilyImage, @NonNull SwitchButton idFamilyShieldMsgSwitch,
      @NonNull FrameLayout idFamilyUploadImage, @NonNull ImageView ivBack, @NonNull View line,
      @NonNull ConstraintLayout llSettingTitle, @NonNull FrameLayout photosLayout,
      @NonNull TextView save) {
    this.rootView = rootView;
    this.addLayout = addLayout;
    this.familyAdd = familyAdd;
    this.familyBg = familyBg;
    this.familyBgName = familyBgName;
    this.familyDecor = familyDecor;
    this.familyInfo = familyInfo;
    this.familyInfoLayout = familyInfoLayout;
    this.familyName = familyName;
    this.familyNameLayout = familyNameLayout;
    this.familyRoom = familyRoom;
    this.familyRoomId = familyRoomId;
    this.familySimpleName = familySimpleName;
    this.familySimpleNameLayout = familySimpleNameLayout;
    this.familyTitle = familyTitle;
    this.familyTitleName = familyTitleName;
    this.familyphotos = familyphotos;
    this.idFamilyBtnExit = idFamilyBtnExit;
    this.idFamilyImage = idFamilyImage;
    this.idFamilyShieldMsgSwitch = idFamilyShieldMsgSwitch;
    this.idFamilyUploadImage = idFamilyUploadImage;
    this.ivBack = ivBack;
    this.line = line;
    this.llSettingTitle = llSettingTitle;
    this.photosLayout = photosLayout;
    this.save = save;
  }

  /**
   * Overrides ViewBinding's View return type with LinearLayout; this is the top of the inflated
   * hierarchy that callers attach or show.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static LayoutActivityFamilySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityFamilySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true, so inflate returns the new root itself and
    // not the parent, while the parent still supplies layout params; the addView below then does
    // the attaching.
    View root = inflater.inflate(R.layout.layout_activity_family_setting, parent, false);
    // When attachToParent is true, parent must be non-null; with null, this calls addView on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if an ID is missing, the root has already been added to parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static LayoutActivityFamilySettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break skips the return and falls through to the throw. The checks run in field order,
    // so only the first missing ID is reported: if both family_bg and save were absent, the
    // message would name family_bg.
    missingId: {
      id = R.id.addLayout;
      // findViewById searches rootView and its descendants and returns the first match it meets,
      // or null when none has this ID.
      FrameLayout addLayout = rootView.findViewById(id);
      if (addLayout == null) {
        break missingId;
      }

      id = R.id.familyAdd;
      TextView familyAdd = rootView.findViewById(id);
      if (familyAdd == null) {
        break missingId;
      }

      id = R.id.family_bg;
      FrameLayout familyBg = rootView.findViewById(id);
      if (familyBg == null) {
        break missingId;
      }

      id = R.id.family_bg_name;
      TextView familyBgName = rootView.findViewById(id);
      if (familyBgName == null) {
        break missingId;
      }

      id = R.id.family_decor;
      FrameLayout familyDecor = rootView.findViewById(id);
      if (familyDecor == null) {
        break missingId;
      }

      id = R.id.familyInfo;
      TextView familyInfo = rootView.findViewById(id);
      if (familyInfo == null) {
        break missingId;
      }

      id = R.id.familyInfoLayout;
      FrameLayout familyInfoLayout = rootView.findViewById(id);
      if (familyInfoLayout == null) {
        break missingId;
      }

      id = R.id.familyName;
      TextView familyName = rootView.findViewById(id);
      if (familyName == null) {
        break missingId;
      }

      id = R.id.familyNameLayout;
      FrameLayout familyNameLayout = rootView.findViewById(id);
      if (familyNameLayout == null) {
        break missingId;
      }

      id = R.id.family_room;
      FrameLayout familyRoom = rootView.findViewById(id);
      if (familyRoom == null) {
        break missingId;
      }

      id = R.id.family_room_id;
      TextView familyRoomId = rootView.findViewById(id);
      if (familyRoomId == null) {
        break missingId;
      }

      id = R.id.familySimpleName;
      TextView familySimpleName = rootView.findViewById(id);
      if (familySimpleName == null) {
        break missingId;
      }

      id = R.id.familySimpleNameLayout;
      FrameLayout familySimpleNameLayout = rootView.findViewById(id);
      if (familySimpleNameLayout == null) {
        break missingId;
      }

      id = R.id.family_title;
      FrameLayout familyTitle = rootView.findViewById(id);
      if (familyTitle == null) {
        break missingId;
      }

      id = R.id.family_title_name;
      TextView familyTitleName = rootView.findViewById(id);
      if (familyTitleName == null) {
        break missingId;
      }

      id = R.id.familyphotos;
      TextView familyphotos = rootView.findViewById(id);
      if (familyphotos == null) {
        break missingId;
      }

      id = R.id.id_family_btn_exit;
      TextView idFamilyBtnExit = rootView.findViewById(id);
      if (idFamilyBtnExit == null) {
        break missingId;
      }

      id = R.id.id_family_image;
      CircleImageView idFamilyImage = rootView.findViewById(id);
      if (idFamilyImage == null) {
        break missingId;
      }

      id = R.id.id_family_shield_msg_switch;
      SwitchButton idFamilyShieldMsgSwitch = rootView.findViewById(id);
      if (idFamilyShieldMsgSwitch == null) {
        break missingId;
      }

      id = R.id.id_family_upload_image;
      FrameLayout idFamilyUploadImage = rootView.findViewById(id);
      if (idFamilyUploadImage == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.ll_setting_title;
      ConstraintLayout llSettingTitle = rootView.findViewById(id);
      if (llSettingTitle == null) {
        break missingId;
      }

      id = R.id.photosLayout;
      FrameLayout photosLayout = rootView.findViewById(id);
      if (photosLayout == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      // Reached only when all 25 lookups returned non-null views. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new LayoutActivityFamilySettingBinding((LinearLayout) rootView, addLayout, familyAdd,
          familyBg, familyBgName, familyDecor, familyInfo, familyInfoLayout, familyName,
          familyNameLayout, familyRoom, familyRoomId, familySimpleName, familySimpleNameLayout,
          familyTitle, familyTitleName, familyphotos, idFamilyBtnExit, idFamilyImage,
          idFamilyShieldMsgSwitch, idFamilyUploadImage, ivBack, line, llSettingTitle, photosLayout,
          save);
    }
    // Turns the numeric ID into its full resource name of the form package:type/entry, so the
    // message names the view. The local String shares its name with the block label, which Java
    // allows because labels live in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate need no try block, and a
    // broken layout surfaces as a crash.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
