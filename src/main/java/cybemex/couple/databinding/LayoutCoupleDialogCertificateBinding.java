/*
 * Binds the certificate dialog layout and exposes thirty-three final view fields. bind looks up
 * thirty-two of them by id in a fixed order and takes idContainer to be the root itself. It then
 * passes them all, with the root, to the private constructor, so a binding exists only if every
 * lookup succeeded. The fields cover left and right CircleImageView fields with their decor images
 * and names, four Guidelines, a RingDecorView and twelve numbered CircleImageView fields. Both
 * inflate overloads end in bind.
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

import com.cybemex.lib_tools.view.LTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.couple.R;
import cybemex.project.common.view.RingDecorView;

/**
 * 证书弹窗界面布局
 */
public final class LayoutCoupleDialogCertificateBinding implements ViewBinding {
  /**
   * The root ConstraintLayout; idContainer refers to this same object, so changes made through
   * either field act on one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout coupleCertificate;

  @NonNull
  public final TextView coupleDays;

  @NonNull
  public final CircleImageView coupleLeft;

  @NonNull
  public final ImageView coupleLeftDecor;

  @NonNull
  public final TextView coupleLeftName;

  @NonNull
  public final CircleImageView coupleRight;

  @NonNull
  public final ImageView coupleRightDecor;

  @NonNull
  public final TextView coupleRightName;

  @NonNull
  public final RingDecorView coupleRing;

  @NonNull
  public final ImageView coupleScrop;

  @NonNull
  public final TextView coupleText;

  @NonNull
  public final LTextView coupleTime;

  @NonNull
  public final TextView cpTitle;

  /**
   * Guidelines are held like any other view, so removing one from the layout makes bind throw just
   * as a missing visible view would.
   */
  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineLeftWord;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final Guideline guidelineRightWord;

  /**
   * Not a separate child: bind assigns the root itself here, so idContainer and getRoot() return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout idContainer;

  @NonNull
  public final TextView placeholder;

  @NonNull
  public final ImageView share;

  @NonNull
  public final TextView someone;

  /**
   * The twelve numbered fields come from ids someone_0 through someone_11. Their order follows the
   * sorted id names, which puts someone10 and someone11 between someone1 and someone2.
   */
  @NonNull
  public final CircleImageView someone0;

  @NonNull
  public final CircleImageView someone1;

  @NonNull
  public final CircleImageView someone10;

  @NonNull
  public final CircleImageView someone11;

  @NonNull
  public final CircleImageView someone2;

  @NonNull
  public final CircleImageView someone3;

  @NonNull
  public final CircleImageView someone4;

  @NonNull
  public final CircleImageView someone5;

  @NonNull
  public final CircleImageView someone6;

  @NonNull
  public final CircleImageView someone7;

  @NonNull
  public final CircleImageView someone8;

  @NonNull
  public final CircleImageView someone9;

  /**
   * Parameters follow the same order as the lookups in bind, and idContainer receives the same
   * object as rootView.
   */
  private LayoutCoupleDialogCertificateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout coupleCertificate, @NonNull TextView coupleDays,
      @NonNull CircleImageView coupleLeft, @NonNull ImageView coupleLeftDecor,
      @NonNull TextView coupleLeftName, @NonNull CircleImageView coupleRight,
      @NonNull ImageView coupleRightDecor, @NonNull TextView coupleRightName,
      @NonNull RingDecorView coupleRing, @NonNull ImageView coupleScrop,
      @NonNull TextView coupleText, @NonNull LTextView coupleTime, @NonNull TextView cpTitle,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineLeftWord,
      @NonNull Guideline guidelineRight, @NonNull Guideline guidelineRightWord,
      @NonNull ConstraintLayout idContainer, @NonNull TextView placeholder, @NonNull ImageView share,
      @NonNull TextView someone, @NonNull CircleImageView someone0, @NonNull CircleImageView someone1,
      @NonNull CircleImageView someone10, @NonNull CircleImageView someone11,
      @NonNull CircleImageView someone2, @NonNull CircleImageView someone3,
      @NonNull CircleImageView someone4, @NonNull CircleImageView someone5,
      @NonNull CircleImageView someone6, @NonNull CircleImageView someone7,
      @NonNull CircleImageView someone8, @NonNull CircleImageView someone9) {
    this.rootView = rootView;
    this.coupleCertificate = coupleCertificate;
    this.coupleDays = coupleDays;
    this.coupleLeft = coupleLeft;
    this.coupleLeftDecor = coupleLeftDecor;
    this.coupleLeftName = coupleLeftName;
    this.coupleRight = coupleRight;
    this.coupleRightDecor = coupleRightDecor;
    this.coupleRightName = coupleRightName;
    this.coupleRing = coupleRing;
    this.coupleScrop = coupleScrop;
    this.coupleText = coupleText;
    this.coupleTime = coupleTime;
    this.cpTitle = cpTitle;
    this.guidelineLeft = guidelineLeft;
    this.guidelineLeftWord = guidelineLeftWord;
    this.guidelineRight = guidelineRight;
    this.guidelineRightWord = guidelineRightWord;
    this.idContainer = idContainer;
    this.placeholder = placeholder;
    this.share = share;
    this.someone = someone;
    this.someone0 = someone0;
    this.someone1 = someone1;
    this.someone10 = someone10;
    this.someone11 = someone11;
    this.someone2 = someone2;
    this.someone3 = someone3;
    this.someone4 = someone4;
    this.someone5 = someone5;
    this.someone6 = someone6;
    this.someone7 = someone7;
    this.someone8 = someone8;
    this.someone9 = someone9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the root give no layout params until it
   * is added to a container.
   */
  @NonNull
  public static LayoutCoupleDialogCertificateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleDialogCertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; attaching is done separately so that bind gets the
    // inflated root and not the parent.
    View root = inflater.inflate(R.layout.layout_couple_dialog_certificate, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleDialogCertificateBinding bind(@NonNull View rootView) {
    // Looks up every required view; the first missing one leaves the block with its id set.
    int id;
    // On success the method returns from inside the block, so leaving the block is only possible
    // through a break, with id left at the view that was not found.
    missingId: {
      // Checks run in sorted id order, so if both cp_title and share were missing, the exception
      // would name cp_title.
      id = R.id.couple_certificate;
      ConstraintLayout coupleCertificate = rootView.findViewById(id);
      if (coupleCertificate == null) {
        break missingId;
      }

      id = R.id.couple_days;
      TextView coupleDays = rootView.findViewById(id);
      if (coupleDays == null) {
        break missingId;
      }

      id = R.id.couple_left;
      CircleImageView coupleLeft = rootView.findViewById(id);
      if (coupleLeft == null) {
        break missingId;
      }

      id = R.id.couple_left_decor;
      ImageView coupleLeftDecor = rootView.findViewById(id);
      if (coupleLeftDecor == null) {
        break missingId;
      }

      id = R.id.couple_left_name;
      TextView coupleLeftName = rootView.findViewById(id);
      if (coupleLeftName == null) {
        break missingId;
      }

      id = R.id.couple_right;
      CircleImageView coupleRight = rootView.findViewById(id);
      if (coupleRight == null) {
        break missingId;
      }

      id = R.id.couple_right_decor;
      ImageView coupleRightDecor = rootView.findViewById(id);
      if (coupleRightDecor == null) {
        break missingId;
      }

      id = R.id.couple_right_name;
      TextView coupleRightName = rootView.findViewById(id);
      if (coupleRightName == null) {
        break missingId;
      }

      id = R.id.couple_ring;
      // RingDecorView is a project view class; if the view with this id has another class, the
      // generic findViewById throws ClassCastException here rather than reporting a missing id.
      RingDecorView coupleRing = rootView.findViewById(id);
      if (coupleRing == null) {
        break missingId;
      }

      id = R.id.couple_scrop;
      ImageView coupleScrop = rootView.findViewById(id);
      if (coupleScrop == null) {
        break missingId;
      }

      id = R.id.couple_text;
      TextView coupleText = rootView.findViewById(id);
      if (coupleText == null) {
        break missingId;
      }

      id = R.id.couple_time;
      LTextView coupleTime = rootView.findViewById(id);
      if (coupleTime == null) {
        break missingId;
      }

      id = R.id.cp_title;
      TextView cpTitle = rootView.findViewById(id);
      if (cpTitle == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      // Guidelines are found by id like visible views, so a layout that lacks one makes bind throw
      // just as a missing text view would.
      Guideline guidelineLeft = rootView.findViewById(id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_left_word;
      Guideline guidelineLeftWord = rootView.findViewById(id);
      if (guidelineLeftWord == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = rootView.findViewById(id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.guideline_right_word;
      Guideline guidelineRightWord = rootView.findViewById(id);
      if (guidelineRightWord == null) {
        break missingId;
      }

      // The root is cast directly, with no lookup and no null check. If the root is not a
      // ConstraintLayout this throws ClassCastException before placeholder is checked, so a
      // missing view later in the order is never reported in that case.
      ConstraintLayout idContainer = (ConstraintLayout) rootView;

      id = R.id.placeholder;
      TextView placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = rootView.findViewById(id);
      if (share == null) {
        break missingId;
      }

      id = R.id.someone;
      TextView someone = rootView.findViewById(id);
      if (someone == null) {
        break missingId;
      }

      // Lookups follow the string order of the ids, so someone_10 and someone_11 are checked
      // before someone_2; with someone_2 and someone_10 both missing, someone_10 is reported.
      id = R.id.someone_0;
      CircleImageView someone0 = rootView.findViewById(id);
      if (someone0 == null) {
        break missingId;
      }

      id = R.id.someone_1;
      CircleImageView someone1 = rootView.findViewById(id);
      if (someone1 == null) {
        break missingId;
      }

      id = R.id.someone_10;
      CircleImageView someone10 = rootView.findViewById(id);
      if (someone10 == null) {
        break missingId;
      }

      id = R.id.someone_11;
      CircleImageView someone11 = rootView.findViewById(id);
      if (someone11 == null) {
        break missingId;
      }

      id = R.id.someone_2;
      CircleImageView someone2 = rootView.findViewById(id);
      if (someone2 == null) {
        break missingId;
      }

      id = R.id.someone_3;
      CircleImageView someone3 = rootView.findViewById(id);
      if (someone3 == null) {
        break missingId;
      }

      id = R.id.someone_4;
      CircleImageView someone4 = rootView.findViewById(id);
      if (someone4 == null) {
        break missingId;
      }

      id = R.id.someone_5;
      CircleImageView someone5 = rootView.findViewById(id);
      if (someone5 == null) {
        break missingId;
      }

      id = R.id.someone_6;
      CircleImageView someone6 = rootView.findViewById(id);
      if (someone6 == null) {
        break missingId;
      }

      id = R.id.someone_7;
      CircleImageView someone7 = rootView.findViewById(id);
      if (someone7 == null) {
        break missingId;
      }

      id = R.id.someone_8;
      CircleImageView someone8 = rootView.findViewById(id);
      if (someone8 == null) {
        break missingId;
      }

      id = R.id.someone_9;
      CircleImageView someone9 = rootView.findViewById(id);
      if (someone9 == null) {
        break missingId;
      }

      // The root was already cast once for idContainer, so this second cast cannot fail once
      // execution gets here.
      return new LayoutCoupleDialogCertificateBinding((ConstraintLayout) rootView,
          coupleCertificate, coupleDays, coupleLeft, coupleLeftDecor, coupleLeftName, coupleRight,
          coupleRightDecor, coupleRightName, coupleRing, coupleScrop, coupleText, coupleTime,
          cpTitle, guidelineLeft, guidelineLeftWord, guidelineRight, guidelineRightWord,
          idContainer, placeholder, share, someone, someone0, someone1, someone10, someone11,
          someone2, someone3, someone4, someone5, someone6, someone7, someone8, someone9);
    }
    // getResourceName gives package:type/entry text, so the message ends, for example, in
    // id/someone_7 when that CircleImageView is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
