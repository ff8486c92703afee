/*
 * Binds the layout_couple_bless_rank_item layout to eleven typed fields over a ConstraintLayout
 * root. inflate ends in bind, which looks up ten children by id, checks each and throws with the
 * name of the first missing one. The itemContent field is filled from the root itself rather than
 * by id, so itemContent and getRoot return the same object. The private constructor runs only
 * after all checks pass, so a returned binding has every field set.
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

public final class LayoutCoupleBlessRankItemBinding implements ViewBinding {
  /**
   * Same instance as itemContent; both come from the view passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout blessValue;

  @NonNull
  public final ImageView blessValueIcon;

  @NonNull
  public final View bottomView;

  @NonNull
  public final ConstraintLayout itemContent;

  @NonNull
  public final CircleImageView ivUserIcon;

  /**
   * line1 and line2 are ConstraintLayout Guidelines; they are bound like the other children and a
   * missing one fails bind the same way.
   */
  @NonNull
  public final Guideline line1;

  @NonNull
  public final Guideline line2;

  /**
   * Bound as plain View here, so any widget under the placeholder id is accepted.
   */
  @NonNull
  public final View placeholder;

  @NonNull
  public final TextView tvBlessRankNumber;

  @NonNull
  public final TextView tvBlessValue;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, reached only from bind. Several parameters share a type (two ConstraintLayouts, two
   * Guidelines, two plain Views, three TextViews), so the positional order in the call must match
   * this list or fields get the wrong views.
   */
  private LayoutCoupleBlessRankItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout blessValue, @NonNull ImageView blessValueIcon,
      @NonNull View bottomView, @NonNull ConstraintLayout itemContent,
      @NonNull CircleImageView ivUserIcon, @NonNull Guideline line1, @NonNull Guideline line2,
      @NonNull View placeholder, @NonNull TextView tvBlessRankNumber,
      @NonNull TextView tvBlessValue, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.blessValue = blessValue;
    this.blessValueIcon = blessValueIcon;
    this.bottomView = bottomView;
    this.itemContent = itemContent;
    this.ivUserIcon = ivUserIcon;
    this.line1 = line1;
    this.line2 = line2;
    this.placeholder = placeholder;
    this.tvBlessRankNumber = tvBlessRankNumber;
    this.tvBlessValue = tvBlessValue;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleBlessRankItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleBlessRankItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the layout root is returned; the manual addView
    // attaches it when asked. attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_couple_bless_rank_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleBlessRankItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves id naming the view that was absent, and
    // the earliest missing id in this order is the one reported.
    missingId: {
      id = R.id.bless_value;
      ConstraintLayout blessValue = (ConstraintLayout) rootView.findViewById(id);
      if (blessValue == null) {
        break missingId;
      }

      id = R.id.bless_value_icon;
      ImageView blessValueIcon = (ImageView) rootView.findViewById(id);
      if (blessValueIcon == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      View bottomView = rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      // The root layout itself is the item content.
      ConstraintLayout itemContent = (ConstraintLayout) rootView;

      id = R.id.iv_user_icon;
      CircleImageView ivUserIcon = (CircleImageView) rootView.findViewById(id);
      if (ivUserIcon == null) {
        break missingId;
      }

      id = R.id.line1;
      Guideline line1 = (Guideline) rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      Guideline line2 = (Guideline) rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.tv_bless_rank_number;
      TextView tvBlessRankNumber = (TextView) rootView.findViewById(id);
      if (tvBlessRankNumber == null) {
        break missingId;
      }

      id = R.id.tv_bless_value;
      TextView tvBlessValue = (TextView) rootView.findViewById(id);
      if (tvBlessValue == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = (TextView) rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      // rootView is cast again for the root field, so rootView and itemContent receive the same
      // reference.
      return new LayoutCoupleBlessRankItemBinding((ConstraintLayout) rootView, blessValue,
          blessValueIcon, bottomView, itemContent, ivUserIcon, line1, line2, placeholder,
          tvBlessRankNumber, tvBlessValue, tvUserName);
    }
    // Only reached via a break, so id is the last value written before the failed check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
