/*
 * Binds the layout_couple_gift_item resource, whose ConstraintLayout root must contain an
 * ImageView with id award and a TextView with id award_message. inflate builds the tree and passes
 * the root to bind, which looks up both views and throws a NullPointerException naming the first
 * one absent.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;

public final class LayoutCoupleGiftItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView award;

  @NonNull
  public final TextView awardMessage;

  private LayoutCoupleGiftItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView award,
      @NonNull TextView awardMessage) {
    this.rootView = rootView;
    this.award = award;
    this.awardMessage = awardMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleGiftItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleGiftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the item root for bind. A parent, if given,
    // only supplies layout params unless attachToParent adds it.
    View root = inflater.inflate(R.layout.layout_couple_gift_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleGiftItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Checks award before award_message, so when both are absent the message names award.
    missingId: {
      id = R.id.award;
      ImageView award = rootView.findViewById(id);
      if (award == null) {
        break missingId;
      }

      id = R.id.award_message;
      TextView awardMessage = rootView.findViewById(id);
      if (awardMessage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LayoutCoupleGiftItemBinding((ConstraintLayout) rootView, award, awardMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
