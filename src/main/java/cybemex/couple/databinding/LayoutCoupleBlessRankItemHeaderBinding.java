/*
 * Binds the layout_couple_bless_rank_item_header layout, whose root is a FrameLayout, to fifteen
 * typed fields. The fields form three numbered groups of five views each: a FrameLayout, a
 * CircleImageView, a ConstraintLayout and two TextViews, with suffixes 1, 2 and 3. inflate always
 * ends in bind, which looks up all fifteen children by id, throws with the resource name of the
 * first missing one, and builds the instance only when all are present.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.couple.R;

public final class LayoutCoupleBlessRankItemHeaderBinding implements ViewBinding {
  /**
   * Unlike the other bindings here, the root is a FrameLayout, and getRoot returns it typed that
   * way.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * head1, head2 and head3 are separate views found by separate ids; nothing in this class links a
   * numbered field to the others beyond the shared suffix.
   */
  @NonNull
  public final FrameLayout head1;

  @NonNull
  public final FrameLayout head2;

  @NonNull
  public final FrameLayout head3;

  @NonNull
  public final CircleImageView ivUserIcon1;

  @NonNull
  public final CircleImageView ivUserIcon2;

  @NonNull
  public final CircleImageView ivUserIcon3;

  @NonNull
  public final ConstraintLayout llUserLayout1;

  @NonNull
  public final ConstraintLayout llUserLayout2;

  @NonNull
  public final ConstraintLayout llUserLayout3;

  @NonNull
  public final TextView tvBlessValue1;

  @NonNull
  public final TextView tvBlessValue2;

  @NonNull
  public final TextView tvBlessValue3;

  @NonNull
  public final TextView tvUserName1;

  @NonNull
  public final TextView tvUserName2;

  @NonNull
  public final TextView tvUserName3;

  /**
   * Private, called only from bind. Almost every parameter has a sibling of the same type (four
   * FrameLayouts, three CircleImageViews, three ConstraintLayouts, six TextViews), so a mismatch
   * between this order and the call in bind compiles silently and puts, e.g., group 2's name view
   * into tvUserName1.
   */
  private LayoutCoupleBlessRankItemHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout head1, @NonNull FrameLayout head2, @NonNull FrameLayout head3,
      @NonNull CircleImageView ivUserIcon1, @NonNull CircleImageView ivUserIcon2,
      @NonNull CircleImageView ivUserIcon3, @NonNull ConstraintLayout llUserLayout1,
      @NonNull ConstraintLayout llUserLayout2, @NonNull ConstraintLayout llUserLayout3,
      @NonNull TextView tvBlessValue1, @NonNull TextView tvBlessValue2,
      @NonNull TextView tvBlessValue3, @NonNull TextView tvUserName1,
      @NonNull TextView tvUserName2, @NonNull TextView tvUserName3) {
    this.rootView = rootView;
    this.head1 = head1;
    this.head2 = head2;
    this.head3 = head3;
    this.ivUserIcon1 = ivUserIcon1;
    this.ivUserIcon2 = ivUserIcon2;
    this.ivUserIcon3 = ivUserIcon3;
    this.llUserLayout1 = llUserLayout1;
    this.llUserLayout2 = llUserLayout2;
    this.llUserLayout3 = llUserLayout3;
    this.tvBlessValue1 = tvBlessValue1;
    this.tvBlessValue2 = tvBlessValue2;
    this.tvBlessValue3 = tvBlessValue3;
    this.tvUserName1 = tvUserName1;
    this.tvUserName2 = tvUserName2;
    this.tvUserName3 = tvUserName3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleBlessRankItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the returned FrameLayout is detached and has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleBlessRankItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root rather than the parent;
    // addView attaches it afterwards when requested. attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_couple_bless_rank_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleBlessRankItemHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run by kind, not by group: all three heads, then all three icons, and so on. When
    // several ids are missing, the one reported is the first in this order, e.g. a layout lacking
    // both tv_user_name_1 and head3 reports head3.
    missingId: {
      id = R.id.head1;
      FrameLayout head1 = (FrameLayout) rootView.findViewById(id);
      if (head1 == null) {
        break missingId;
      }

      id = R.id.head2;
      FrameLayout head2 = (FrameLayout) rootView.findViewById(id);
      if (head2 == null) {
        break missingId;
      }

      id = R.id.head3;
      FrameLayout head3 = (FrameLayout) rootView.findViewById(id);
      if (head3 == null) {
        break missingId;
      }

      id = R.id.iv_user_icon_1;
      // A view present under the right id but of another class throws ClassCastException from the
      // cast, not the missing-view exception.
      CircleImageView ivUserIcon1 = (CircleImageView) rootView.findViewById(id);
      if (ivUserIcon1 == null) {
        break missingId;
      }

      id = R.id.iv_user_icon_2;
      CircleImageView ivUserIcon2 = (CircleImageView) rootView.findViewById(id);
      if (ivUserIcon2 == null) {
        break missingId;
      }

      id = R.id.iv_user_icon_3;
      CircleImageView ivUserIcon3 = (CircleImageView) rootView.findViewById(id);
      if (ivUserIcon3 == null) {
        break missingId;
      }

      id = R.id.ll_user_layout_1;
      ConstraintLayout llUserLayout1 = (ConstraintLayout) rootView.findViewById(id);
      if (llUserLayout1 == null) {
        break missingId;
      }

      id = R.id.ll_user_layout_2;
      ConstraintLayout llUserLayout2 = (ConstraintLayout) rootView.findViewById(id);
      if (llUserLayout2 == null) {
        break missingId;
      }

      id = R.id.ll_user_layout_3;
      ConstraintLayout llUserLayout3 = (ConstraintLayout) rootView.findViewById(id);
      if (llUserLayout3 == null) {
        break missingId;
      }

      id = R.id.tv_bless_value_1;
      TextView tvBlessValue1 = (TextView) rootView.findViewById(id);
      if (tvBlessValue1 == null) {
        break missingId;
      }

      id = R.id.tv_bless_value_2;
      TextView tvBlessValue2 = (TextView) rootView.findViewById(id);
      if (tvBlessValue2 == null) {
        break missingId;
      }

      id = R.id.tv_bless_value_3;
      TextView tvBlessValue3 = (TextView) rootView.findViewById(id);
      if (tvBlessValue3 == null) {
        break missingId;
      }

      id = R.id.tv_user_name_1;
      TextView tvUserName1 = (TextView) rootView.findViewById(id);
      if (tvUserName1 == null) {
        break missingId;
      }

      id = R.id.tv_user_name_2;
      TextView tvUserName2 = (TextView) rootView.findViewById(id);
      if (tvUserName2 == null) {
        break missingId;
      }

      id = R.id.tv_user_name_3;
      TextView tvUserName3 = (TextView) rootView.findViewById(id);
      if (tvUserName3 == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The root cast throws ClassCastException
      // if the layout's top view is not a FrameLayout.
      return new LayoutCoupleBlessRankItemHeaderBinding((FrameLayout) rootView, head1, head2, head3,
          ivUserIcon1, ivUserIcon2, ivUserIcon3, llUserLayout1, llUserLayout2, llUserLayout3,
          tvBlessValue1, tvBlessValue2, tvBlessValue3, tvUserName1, tvUserName2, tvUserName3);
    }
    // id holds the id whose lookup returned null, because every step writes id before its check
    // and the loop of checks stops at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
