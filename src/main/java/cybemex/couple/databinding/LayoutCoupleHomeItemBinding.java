/*
 * Binds the layout_couple_home_item resource to its ConstraintLayout root and ten required
 * children: two ImageViews and eight TextViews. Both inflate overloads funnel into bind, which
 * finds the children by id in a fixed order. It throws a NullPointerException naming the first
 * missing id, and otherwise hands all of them to the private constructor. Instances only hold view
 * references; this class sets no view content.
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

public final class LayoutCoupleHomeItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView award1;

  @NonNull
  public final ImageView award2;

  @NonNull
  public final TextView awardMessage;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView leftTime;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView type;

  @NonNull
  public final TextView typeLose;

  /**
   * Arguments are positional and eight of them are TextViews, so an order slip in bind compiles
   * yet binds the wrong views.
   */
  private LayoutCoupleHomeItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView award1,
      @NonNull ImageView award2, @NonNull TextView awardMessage, @NonNull TextView content,
      @NonNull TextView leftTime, @NonNull TextView name, @NonNull TextView status,
      @NonNull TextView textView7, @NonNull TextView type, @NonNull TextView typeLose) {
    this.rootView = rootView;
    this.award1 = award1;
    this.award2 = award2;
    this.awardMessage = awardMessage;
    this.content = content;
    this.leftTime = leftTime;
    this.name = name;
    this.status = status;
    this.textView7 = textView7;
    this.type = type;
    this.typeLose = typeLose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleHomeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleHomeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the item root; the parent only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.layout_couple_home_item, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleHomeItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The checks run in this order: award1, award2, award_message, content, left_time, name,
    // status, textView7, type, type_lose. The earliest absent one is reported.
    missingId: {
      id = R.id.award1;
      ImageView award1 = rootView.findViewById(id);
      if (award1 == null) {
        break missingId;
      }

      id = R.id.award2;
      ImageView award2 = rootView.findViewById(id);
      if (award2 == null) {
        break missingId;
      }

      // R.id.award_message is also looked up by the gift item binding. One id constant can appear
      // in several layouts, because each bind searches only its own tree.
      id = R.id.award_message;
      TextView awardMessage = rootView.findViewById(id);
      if (awardMessage == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.left_time;
      TextView leftTime = rootView.findViewById(id);
      if (leftTime == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = rootView.findViewById(id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      id = R.id.type_lose;
      TextView typeLose = rootView.findViewById(id);
      if (typeLose == null) {
        break missingId;
      }

      // The top-level view must be a ConstraintLayout for this cast to succeed.
      return new LayoutCoupleHomeItemBinding((ConstraintLayout) rootView, award1, award2,
          awardMessage, content, leftTime, name, status, textView7, type, typeLose);
    }
    // getResourceName renders the id as package:id/name, for example ending in id/type_lose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
