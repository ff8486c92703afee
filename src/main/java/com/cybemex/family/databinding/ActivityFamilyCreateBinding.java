/*
 * View binding for the family creation screen, whose root is a ScrollView. The inflate overloads
 * build the layout and hand it to bind. bind looks up each required child by id, in a fixed order,
 * and fails on the first one it cannot find. It throws a NullPointerException that names that id,
 * so a finished binding has every field set.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;
import com.cybemex.lib_tools.view.LButton;
import com.cybemex.lib_tools.view.LEditText;
import com.cybemex.lib_tools.view.LTextView;
import com.cybemex.lib_tools.view.RoundRectImageView;

/**
 * Fields are public and final, so callers reach the views directly, and none of them is null after
 * bind.
 */
public final class ActivityFamilyCreateBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LButton btnCreate;

  @NonNull
  public final LEditText etFmIntro;

  @NonNull
  public final LEditText etFmName;

  @NonNull
  public final RoundRectImageView ivIcon;

  @NonNull
  public final ImageView ivIconPlaceholder;

  @NonNull
  public final View line1;

  @NonNull
  public final View line11;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final LTextView tvFmCondition;

  @NonNull
  public final LTextView tvFmConditionTag;

  @NonNull
  public final LTextView tvFmIntro;

  @NonNull
  public final LTextView tvFmName;

  @NonNull
  public final LTextView tvUploadFmIcon;

  /**
   * Private constructor: bind is the only factory, and it runs the null checks before creating an
   * instance.
   */
  private ActivityFamilyCreateBinding(@NonNull ScrollView rootView, @NonNull LButton btnCreate,
      @NonNull LEditText etFmIntro, @NonNull LEditText etFmName,
      @NonNull RoundRectImageView ivIcon, @NonNull ImageView ivIconPlaceholder,
      @NonNull View line1, @NonNull View line11, @NonNull View line2, @NonNull View line3,
      @NonNull LTextView tvFmCondition, @NonNull LTextView tvFmConditionTag,
      @NonNull LTextView tvFmIntro, @NonNull LTextView tvFmName,
      @NonNull LTextView tvUploadFmIcon) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.etFmIntro = etFmIntro;
    this.etFmName = etFmName;
    this.ivIcon = ivIcon;
    this.ivIconPlaceholder = ivIconPlaceholder;
    this.line1 = line1;
    this.line11 = line11;
    this.line2 = line2;
    this.line3 = line3;
    this.tvFmCondition = tvFmCondition;
    this.tvFmConditionTag = tvFmConditionTag;
    this.tvFmIntro = tvFmIntro;
    this.tvFmName = tvFmName;
    this.tvUploadFmIcon = tvUploadFmIcon;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFamilyCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFamilyCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand, so the returned root is the
    // layout itself. Passing true with a null parent ends in a NullPointerException.
    View root = inflater.inflate(R.layout.activity_family_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFamilyCreateBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Labeled block: any failed lookup breaks out to the throw below, with id still holding the
    // view id that was not found.
    missingId: {
      // Lookups run in this order, so if several views are missing, only the first one here is
      // reported.
      id = R.id.btn_create;
      LButton btnCreate = rootView.findViewById(id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.et_fm_intro;
      LEditText etFmIntro = rootView.findViewById(id);
      if (etFmIntro == null) {
        break missingId;
      }

      id = R.id.et_fm_name;
      LEditText etFmName = rootView.findViewById(id);
      if (etFmName == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      RoundRectImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon_placeholder;
      ImageView ivIconPlaceholder = rootView.findViewById(id);
      if (ivIconPlaceholder == null) {
        break missingId;
      }

      id = R.id.line_1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line_11;
      View line11 = rootView.findViewById(id);
      if (line11 == null) {
        break missingId;
      }

      id = R.id.line_2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line_3;
      View line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.tv_fm_condition;
      LTextView tvFmCondition = rootView.findViewById(id);
      if (tvFmCondition == null) {
        break missingId;
      }

      id = R.id.tv_fm_condition_tag;
      LTextView tvFmConditionTag = rootView.findViewById(id);
      if (tvFmConditionTag == null) {
        break missingId;
      }

      id = R.id.tv_fm_intro;
      LTextView tvFmIntro = rootView.findViewById(id);
      if (tvFmIntro == null) {
        break missingId;
      }

      id = R.id.tv_fm_name;
      LTextView tvFmName = rootView.findViewById(id);
      if (tvFmName == null) {
        break missingId;
      }

      id = R.id.tv_upload_fm_icon;
      LTextView tvUploadFmIcon = rootView.findViewById(id);
      if (tvUploadFmIcon == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ScrollView. Any other root makes this a
      // ClassCastException.
      return new ActivityFamilyCreateBinding((ScrollView) rootView, btnCreate, etFmIntro, etFmName,
          ivIcon, ivIconPlaceholder, line1, line11, line2, line3, tvFmCondition, tvFmConditionTag,
          tvFmIntro, tvFmName, tvUploadFmIcon);
    }
    // The resource name is shown as "package:type/entry" so the missing view can be traced to the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
