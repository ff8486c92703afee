/*
 * Holds typed references to the twelve child views of this layout and to its ConstraintLayout
 * root: two award images with their selector images, three text views, four Guidelines and a
 * Button. Both inflate overloads hand the inflated root to bind. bind checks every view before the
 * private constructor runs, so a binding never holds a null field, and the fields never change
 * after construction.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;

/**
 * 挑战结束后的弹窗
 */
public final class LayoutCoupleDialogChanllengeResultBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it is the view handed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView award1;

  @NonNull
  public final ImageView award1Selector;

  @NonNull
  public final ImageView award2;

  @NonNull
  public final ImageView award2Selector;

  @NonNull
  public final TextView awardName;

  @NonNull
  public final TextView comment;

  /**
   * The four Guidelines are named after their ids line1, line2, line5 and line6. They are required
   * like every other field, so a layout without line5 cannot be bound.
   */
  @NonNull
  public final Guideline line1;

  @NonNull
  public final Guideline line2;

  @NonNull
  public final Guideline line5;

  @NonNull
  public final Guideline line6;

  /**
   * Typed as Button, so a view with id sure of another class throws ClassCastException in bind
   * instead of being reported as missing.
   */
  @NonNull
  public final Button sure;

  @NonNull
  public final TextView title;

  private LayoutCoupleDialogChanllengeResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView award1, @NonNull ImageView award1Selector, @NonNull ImageView award2,
      @NonNull ImageView award2Selector, @NonNull TextView awardName, @NonNull TextView comment,
      @NonNull Guideline line1, @NonNull Guideline line2, @NonNull Guideline line5,
      @NonNull Guideline line6, @NonNull Button sure, @NonNull TextView title) {
    this.rootView = rootView;
    this.award1 = award1;
    this.award1Selector = award1Selector;
    this.award2 = award2;
    this.award2Selector = award2Selector;
    this.awardName = awardName;
    this.comment = comment;
    this.line1 = line1;
    this.line2 = line2;
    this.line5 = line5;
    this.line6 = line6;
    this.sure = sure;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attachment; the root then gets no layout
   * params from a container.
   */
  @NonNull
  public static LayoutCoupleDialogChanllengeResultBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleDialogChanllengeResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the returned view is the layout's own root, which bind
    // needs; parent only shapes the layout params.
    View root = inflater.inflate(R.layout.layout_couple_dialog_chanllenge_result, parent, false);
    // Passing true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleDialogChanllengeResultBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one leaves the block with its id set.
    int id;
    // Apart from the return, a break with id already set is the only way out of this block, so the
    // code after it runs only for a missing view.
    missingId: {
      // The fixed order decides which failure is reported: with award2 and title both missing,
      // award2 is named because it is checked first.
      id = R.id.award1;
      ImageView award1 = rootView.findViewById(id);
      if (award1 == null) {
        break missingId;
      }

      id = R.id.award1_selector;
      ImageView award1Selector = rootView.findViewById(id);
      if (award1Selector == null) {
        break missingId;
      }

      id = R.id.award2;
      ImageView award2 = rootView.findViewById(id);
      if (award2 == null) {
        break missingId;
      }

      id = R.id.award2_selector;
      ImageView award2Selector = rootView.findViewById(id);
      if (award2Selector == null) {
        break missingId;
      }

      id = R.id.award_name;
      TextView awardName = rootView.findViewById(id);
      if (awardName == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = rootView.findViewById(id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.line1;
      Guideline line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      Guideline line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line5;
      Guideline line5 = rootView.findViewById(id);
      if (line5 == null) {
        break missingId;
      }

      id = R.id.line6;
      Guideline line6 = rootView.findViewById(id);
      if (line6 == null) {
        break missingId;
      }

      id = R.id.sure;
      Button sure = rootView.findViewById(id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even after all twelve
      // lookups have succeeded.
      return new LayoutCoupleDialogChanllengeResultBinding((ConstraintLayout) rootView, award1,
          award1Selector, award2, award2Selector, awardName, comment, line1, line2, line5, line6,
          sure, title);
    }
    // The message ends with the entry name of the failed id, for example id/comment when that view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
