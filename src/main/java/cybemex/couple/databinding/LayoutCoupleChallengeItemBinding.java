/*
 * Wraps the challenge list item layout, keeping typed references to its fifteen child views and to
 * its ConstraintLayout root so callers need no repeated lookups. Both inflate overloads end in
 * bind, and bind is the only caller of the private constructor. bind checks that every view exists
 * before any object is built, so a returned binding never holds a null field. Instances hold
 * nothing beyond these references, which are set once and never change.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;

/**
 * 挑战列表的条目
 */
public final class LayoutCoupleChallengeItemBinding implements ViewBinding {
  /**
   * Root of the inflated item and the value getRoot returns; it is the very view that bind was
   * given, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView award1;

  @NonNull
  public final ImageView award2;

  @NonNull
  public final TextView awardHappiness;

  @NonNull
  public final TextView awardHappiness2;

  @NonNull
  public final TextView awardMessage;

  @NonNull
  public final TextView awardMessage1;

  @NonNull
  public final TextView awardMessage2;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView leftTime;

  @NonNull
  public final TextView name;

  @NonNull
  public final RecyclerView rvGift;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView type;

  /**
   * Private so that a binding can only come from bind, after every argument has passed its null
   * check.
   */
  private LayoutCoupleChallengeItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView award1,
      @NonNull ImageView award2, @NonNull TextView awardHappiness, @NonNull TextView awardHappiness2,
      @NonNull TextView awardMessage, @NonNull TextView awardMessage1, @NonNull TextView awardMessage2,
      @NonNull TextView content, @NonNull TextView leftTime, @NonNull TextView name,
      @NonNull RecyclerView rvGift, @NonNull TextView status, @NonNull TextView textView7,
      @NonNull TextView textView8, @NonNull TextView type) {
    this.rootView = rootView;
    this.award1 = award1;
    this.award2 = award2;
    this.awardHappiness = awardHappiness;
    this.awardHappiness2 = awardHappiness2;
    this.awardMessage = awardMessage;
    this.awardMessage1 = awardMessage1;
    this.awardMessage2 = awardMessage2;
    this.content = content;
    this.leftTime = leftTime;
    this.name = name;
    this.rvGift = rvGift;
    this.status = status;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.type = type;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the root produce no layout params until
   * the root is added to a container.
   */
  @NonNull
  public static LayoutCoupleChallengeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleChallengeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and passes parent only so the root gets matching
    // layout params. Attaching is done by hand below because inflate would return the parent
    // rather than the layout's own root if it attached itself, and bind needs that root.
    View root = inflater.inflate(R.layout.layout_couple_challenge_item, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException, so a
    // parent must be given whenever attaching is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleChallengeItemBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one leaves the block with its id set.
    int id;
    // The labelled block works as a forward jump: success returns from inside it, so reaching the
    // code after it means a lookup failed and id holds the view that was not found.
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so only one missing id is ever
      // reported; if both award2 and content were absent, the message would name award2.
      id = R.id.award1;
      // findViewById is generic, so a view with this id but another class throws
      // ClassCastException at this assignment instead of taking the null path.
      ImageView award1 = rootView.findViewById(id);
      if (award1 == null) {
        break missingId;
      }

      id = R.id.award2;
      ImageView award2 = rootView.findViewById(id);
      if (award2 == null) {
        break missingId;
      }

      id = R.id.award_happiness;
      TextView awardHappiness = rootView.findViewById(id);
      if (awardHappiness == null) {
        break missingId;
      }

      id = R.id.award_happiness2;
      TextView awardHappiness2 = rootView.findViewById(id);
      if (awardHappiness2 == null) {
        break missingId;
      }

      id = R.id.award_message;
      TextView awardMessage = rootView.findViewById(id);
      if (awardMessage == null) {
        break missingId;
      }

      id = R.id.award_message1;
      TextView awardMessage1 = rootView.findViewById(id);
      if (awardMessage1 == null) {
        break missingId;
      }

      id = R.id.award_message2;
      TextView awardMessage2 = rootView.findViewById(id);
      if (awardMessage2 == null) {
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

      id = R.id.rv_gift;
      RecyclerView rvGift = rootView.findViewById(id);
      if (rvGift == null) {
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

      id = R.id.textView8;
      TextView textView8 = rootView.findViewById(id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root throws
      // ClassCastException here even after all fifteen children were found.
      return new LayoutCoupleChallengeItemBinding((ConstraintLayout) rootView, award1, award2,
          awardHappiness, awardHappiness2, awardMessage, awardMessage1, awardMessage2, content,
          leftTime, name, rvGift, status, textView7, textView8, type);
    }
    // getResourceName returns package:type/entry text, so the message ends in something like
    // id/left_time when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
