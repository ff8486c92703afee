/*
 * Binds the achievement dialog layout, whose root is a FrameLayout, and exposes its seven child
 * views, among them a Banner and an LTextView, as final fields. Both inflate overloads go through
 * bind, which looks up each child in a fixed order and throws on the first one absent. Only after
 * that does bind call the private constructor, so every field of a returned binding is non-null.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cybemex.lib_tools.view.LTextView;
import com.youth.banner.Banner;

import cybemex.couple.R;

/**
 * 成就弹窗页面
 */
public final class LayoutCoupleDialogAchievementBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, cast to FrameLayout, and the value getRoot returns.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView achievement;

  @NonNull
  public final TextView achievementContent;

  @NonNull
  public final TextView achievementCount;

  @NonNull
  public final Banner achievementLvl;

  @NonNull
  public final TextView achievementName;

  @NonNull
  public final LTextView btnOk;

  /**
   * A ConstraintLayout below the FrameLayout root, not the root itself, so it is found by
   * findViewById like the other children.
   */
  @NonNull
  public final ConstraintLayout llContentViewContainer;

  private LayoutCoupleDialogAchievementBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView achievement, @NonNull TextView achievementContent,
      @NonNull TextView achievementCount, @NonNull Banner achievementLvl,
      @NonNull TextView achievementName, @NonNull LTextView btnOk,
      @NonNull ConstraintLayout llContentViewContainer) {
    this.rootView = rootView;
    this.achievement = achievement;
    this.achievementContent = achievementContent;
    this.achievementCount = achievementCount;
    this.achievementLvl = achievementLvl;
    this.achievementName = achievementName;
    this.btnOk = btnOk;
    this.llContentViewContainer = llContentViewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleDialogAchievementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes give no layout
    // params until it is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleDialogAchievementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching happens below so that bind always receives the
    // inflated FrameLayout and not the parent.
    View root = inflater.inflate(R.layout.layout_couple_dialog_achievement, parent, false);
    // Requesting attachment with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleDialogAchievementBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one leaves the block with its id set.
    int id;
    missingId: {
      // The order of the checks decides which id the error names: if achievement_count and btn_ok
      // were both missing, achievement_count would be reported because it is checked first.
      id = R.id.achievement;
      ImageView achievement = rootView.findViewById(id);
      if (achievement == null) {
        break missingId;
      }

      id = R.id.achievement_content;
      TextView achievementContent = rootView.findViewById(id);
      if (achievementContent == null) {
        break missingId;
      }

      id = R.id.achievement_count;
      TextView achievementCount = rootView.findViewById(id);
      if (achievementCount == null) {
        break missingId;
      }

      id = R.id.achievement_lvl;
      // Typed as the library's Banner; a view with this id of another class makes the generic
      // findViewById throw ClassCastException here instead of reporting a missing view.
      Banner achievementLvl = rootView.findViewById(id);
      if (achievementLvl == null) {
        break missingId;
      }

      id = R.id.achievement_name;
      TextView achievementName = rootView.findViewById(id);
      if (achievementName == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      LTextView btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.ll_content_view_container;
      ConstraintLayout llContentViewContainer = rootView.findViewById(id);
      if (llContentViewContainer == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException, after all seven
      // lookups have succeeded.
      return new LayoutCoupleDialogAchievementBinding((FrameLayout) rootView, achievement,
          achievementContent, achievementCount, achievementLvl, achievementName, btnOk,
          llContentViewContainer);
    }
    // id still holds the id of the failed lookup because every break directly follows its
    // assignment; getResourceName turns it into package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
