/*
 * Wraps the layout_couple_fragment_relieve resource in an object holding its ConstraintLayout root
 * and thirty-one required child views. Among them are two nested ConstraintLayouts, two
 * CircleImageViews, two Guidelines and nine relieving TextViews. Inflating and binding follow one
 * path: inflate builds the tree from the resource, bind finds each child by id in a fixed order,
 * and the private constructor stores them only when all are present. A missing view stops the
 * lookup at once and throws a NullPointerException naming it, so a layout edit that drops or
 * renames an id fails on the first bind rather than later at use.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.couple.R;

public final class LayoutCoupleFragmentRelieveBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object as the view passed to bind,
   * only cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView coupleBlessing;

  @NonNull
  public final TextView coupleBlessingValue;

  /**
   * This and the next field are containers inside the root. Any view within them is still looked
   * up from the root, because findViewById searches the whole subtree, so moving views into or out
   * of these containers needs no change here.
   */
  @NonNull
  public final ConstraintLayout coupleRelieveCard;

  @NonNull
  public final ConstraintLayout coupleRelievePassivity;

  @NonNull
  public final TextView coupleStartTime;

  @NonNull
  public final TextView coupleTime;

  /**
   * CircleImageView extends ImageView, so ImageView methods apply. The field type must match the
   * layout's element, or the lookup cast fails.
   */
  @NonNull
  public final CircleImageView headLeft;

  @NonNull
  public final TextView headLeftName;

  @NonNull
  public final CircleImageView headRight;

  @NonNull
  public final TextView headRightName;

  /**
   * Guidelines are ConstraintLayout helpers that position other views and draw nothing, yet each
   * is still required, so removing one from the layout makes bind throw.
   */
  @NonNull
  public final Guideline line1;

  @NonNull
  public final Guideline line2;

  @NonNull
  public final TextView relieve;

  @NonNull
  public final TextView relieveForce;

  @NonNull
  public final TextView relieveForceDim;

  @NonNull
  public final TextView relievePassivityFinish;

  @NonNull
  public final TextView relievePassivityForce;

  @NonNull
  public final TextView relievePassivityTitle;

  @NonNull
  public final TextView relieveWithdraw;

  @NonNull
  public final TextView relieveWithdrawDim;

  /**
   * Each of these nine TextViews is a separate required lookup; none is optional, and bind fails
   * on the first one missing.
   */
  @NonNull
  public final TextView relievingH1;

  @NonNull
  public final TextView relievingH2;

  @NonNull
  public final TextView relievingH3;

  @NonNull
  public final TextView relievingM1;

  @NonNull
  public final TextView relievingM2;

  @NonNull
  public final TextView relievingM3;

  @NonNull
  public final TextView relievingS1;

  @NonNull
  public final TextView relievingS2;

  @NonNull
  public final TextView relievingS3;

  @NonNull
  public final ImageView titleBack;

  @NonNull
  public final TextView titleContent;

  /**
   * Parameters are positional and many are adjacent TextViews, so swapping two in the call at the
   * end of bind still compiles but binds the wrong views. The order must follow the field list.
   */
  private LayoutCoupleFragmentRelieveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView coupleBlessing, @NonNull TextView coupleBlessingValue,
      @NonNull ConstraintLayout coupleRelieveCard,
      @NonNull ConstraintLayout coupleRelievePassivity, @NonNull TextView coupleStartTime,
      @NonNull TextView coupleTime, @NonNull CircleImageView headLeft,
      @NonNull TextView headLeftName, @NonNull CircleImageView headRight,
      @NonNull TextView headRightName, @NonNull Guideline line1, @NonNull Guideline line2,
      @NonNull TextView relieve, @NonNull TextView relieveForce,
      @NonNull TextView relieveForceDim, @NonNull TextView relievePassivityFinish,
      @NonNull TextView relievePassivityForce, @NonNull TextView relievePassivityTitle,
      @NonNull TextView relieveWithdraw, @NonNull TextView relieveWithdrawDim,
      @NonNull TextView relievingH1, @NonNull TextView relievingH2, @NonNull TextView relievingH3,
      @NonNull TextView relievingM1, @NonNull TextView relievingM2, @NonNull TextView relievingM3,
      @NonNull TextView relievingS1, @NonNull TextView relievingS2, @NonNull TextView relievingS3,
      @NonNull ImageView titleBack, @NonNull TextView titleContent) {
    // Each field is assigned exactly once here and is final, so the binding keeps these view
    // references for its whole life, even if the views are later removed from the tree.
    this.rootView = rootView;
    this.coupleBlessing = coupleBlessing;
    this.coupleBlessingValue = coupleBlessingValue;
    this.coupleRelieveCard = coupleRelieveCard;
    this.coupleRelievePassivity = coupleRelievePassivity;
    this.coupleStartTime = coupleStartTime;
    this.coupleTime = coupleTime;
    this.headLeft = headLeft;
    this.headLeftName = headLeftName;
    this.headRight = headRight;
    this.headRightName = headRightName;
    this.line1 = line1;
    this.line2 = line2;
    this.relieve = relieve;
    this.relieveForce = relieveForce;
    this.relieveForceDim = relieveForceDim;
    this.relievePassivityFinish = relievePassivityFinish;
    this.relievePassivityForce = relievePassivityForce;
    this.relievePassivityTitle = relievePassivityTitle;
    this.relieveWithdraw = relieveWithdraw;
    this.relieveWithdrawDim = relieveWithdrawDim;
    this.relievingH1 = relievingH1;
    this.relievingH2 = relievingH2;
    this.relievingH3 = relievingH3;
    this.relievingM1 = relievingM1;
    this.relievingM2 = relievingM2;
    this.relievingM3 = relievingM3;
    this.relievingS1 = relievingS1;
    this.relievingS2 = relievingS2;
    this.relievingS3 = relievingS3;
    this.titleBack = titleBack;
    this.titleContent = titleContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout type rather than View, so callers can use constraint APIs on
    // the root without a cast.
    return rootView;
  }

  @NonNull
  public static LayoutCoupleFragmentRelieveBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleFragmentRelieveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. The inflater then uses the parent only
    // for layout params and returns the layout root, which is what bind expects.
    View root = inflater.inflate(R.layout.layout_couple_fragment_relieve, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleFragmentRelieveBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // With thirty-one lookups, the order matters for diagnosis only. The first absent id in the
    // sequence below, from couple_blessing first to title_content last, is the one reported.
    missingId: {
      id = R.id.couple_blessing;
      // A view with this id that is not an ImageView throws ClassCastException at this assignment
      // instead of reaching the null check.
      ImageView coupleBlessing = rootView.findViewById(id);
      if (coupleBlessing == null) {
        break missingId;
      }

      id = R.id.couple_blessing_value;
      TextView coupleBlessingValue = rootView.findViewById(id);
      if (coupleBlessingValue == null) {
        break missingId;
      }

      id = R.id.couple_relieve_card;
      ConstraintLayout coupleRelieveCard = rootView.findViewById(id);
      if (coupleRelieveCard == null) {
        break missingId;
      }

      id = R.id.couple_relieve_passivity;
      ConstraintLayout coupleRelievePassivity = rootView.findViewById(id);
      if (coupleRelievePassivity == null) {
        break missingId;
      }

      id = R.id.couple_start_time;
      TextView coupleStartTime = rootView.findViewById(id);
      if (coupleStartTime == null) {
        break missingId;
      }

      id = R.id.couple_time;
      TextView coupleTime = rootView.findViewById(id);
      if (coupleTime == null) {
        break missingId;
      }

      id = R.id.head_left;
      CircleImageView headLeft = rootView.findViewById(id);
      if (headLeft == null) {
        break missingId;
      }

      id = R.id.head_left_name;
      TextView headLeftName = rootView.findViewById(id);
      if (headLeftName == null) {
        break missingId;
      }

      id = R.id.head_right;
      CircleImageView headRight = rootView.findViewById(id);
      if (headRight == null) {
        break missingId;
      }

      id = R.id.head_right_name;
      TextView headRightName = rootView.findViewById(id);
      if (headRightName == null) {
        break missingId;
      }

      id = R.id.line1;
      // Same lookup as the others: Guideline is a View subclass, so findViewById returns it like
      // any view.
      Guideline line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      Guideline line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.relieve;
      TextView relieve = rootView.findViewById(id);
      if (relieve == null) {
        break missingId;
      }

      id = R.id.relieve_force;
      TextView relieveForce = rootView.findViewById(id);
      if (relieveForce == null) {
        break missingId;
      }

      id = R.id.relieve_force_dim;
      TextView relieveForceDim = rootView.findViewById(id);
      if (relieveForceDim == null) {
        break missingId;
      }

      id = R.id.relieve_passivity_finish;
      TextView relievePassivityFinish = rootView.findViewById(id);
      if (relievePassivityFinish == null) {
        break missingId;
      }

      id = R.id.relieve_passivity_force;
      TextView relievePassivityForce = rootView.findViewById(id);
      if (relievePassivityForce == null) {
        break missingId;
      }

      id = R.id.relieve_passivity_title;
      TextView relievePassivityTitle = rootView.findViewById(id);
      if (relievePassivityTitle == null) {
        break missingId;
      }

      id = R.id.relieve_withdraw;
      TextView relieveWithdraw = rootView.findViewById(id);
      if (relieveWithdraw == null) {
        break missingId;
      }

      id = R.id.relieve_withdraw_dim;
      TextView relieveWithdrawDim = rootView.findViewById(id);
      if (relieveWithdrawDim == null) {
        break missingId;
      }

      id = R.id.relieving_h1;
      TextView relievingH1 = rootView.findViewById(id);
      if (relievingH1 == null) {
        break missingId;
      }

      id = R.id.relieving_h2;
      TextView relievingH2 = rootView.findViewById(id);
      if (relievingH2 == null) {
        break missingId;
      }

      id = R.id.relieving_h3;
      TextView relievingH3 = rootView.findViewById(id);
      if (relievingH3 == null) {
        break missingId;
      }

      id = R.id.relieving_m1;
      TextView relievingM1 = rootView.findViewById(id);
      if (relievingM1 == null) {
        break missingId;
      }

      id = R.id.relieving_m2;
      TextView relievingM2 = rootView.findViewById(id);
      if (relievingM2 == null) {
        break missingId;
      }

      id = R.id.relieving_m3;
      TextView relievingM3 = rootView.findViewById(id);
      if (relievingM3 == null) {
        break missingId;
      }

      id = R.id.relieving_s1;
      TextView relievingS1 = rootView.findViewById(id);
      if (relievingS1 == null) {
        break missingId;
      }

      id = R.id.relieving_s2;
      TextView relievingS2 = rootView.findViewById(id);
      if (relievingS2 == null) {
        break missingId;
      }

      id = R.id.relieving_s3;
      TextView relievingS3 = rootView.findViewById(id);
      if (relievingS3 == null) {
        break missingId;
      }

      id = R.id.title_back;
      ImageView titleBack = rootView.findViewById(id);
      if (titleBack == null) {
        break missingId;
      }

      id = R.id.title_content;
      TextView titleContent = rootView.findViewById(id);
      if (titleContent == null) {
        break missingId;
      }

      // Casting the root requires the layout's top-level element to be a ConstraintLayout, and the
      // argument list must keep the constructor's order.
      return new LayoutCoupleFragmentRelieveBinding((ConstraintLayout) rootView, coupleBlessing,
          coupleBlessingValue, coupleRelieveCard, coupleRelievePassivity, coupleStartTime,
          coupleTime, headLeft, headLeftName, headRight, headRightName, line1, line2, relieve,
          relieveForce, relieveForceDim, relievePassivityFinish, relievePassivityForce,
          relievePassivityTitle, relieveWithdraw, relieveWithdrawDim, relievingH1, relievingH2,
          relievingH3, relievingM1, relievingM2, relievingM3, relievingS1, relievingS2, relievingS3,
          titleBack, titleContent);
    }
    // id holds the failed lookup here; getResourceName gives package:id/name, for instance ending
    // in id/relieving_m2.
    String missingId = rootView.getResources().getResourceName(id);
    // Only a break reaches this line, since the success path returns from inside the labeled
    // block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
