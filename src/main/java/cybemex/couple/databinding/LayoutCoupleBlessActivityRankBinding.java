/*
 * Binds the layout_couple_bless_activity_rank layout to sixteen typed child fields plus its
 * ConstraintLayout root. Callers either inflate the layout, which always ends in bind, or pass an
 * already inflated tree straight to bind. bind finds each child by id in a fixed order and stops
 * at the first absent one, throwing an exception that carries that id's resource name. Only after
 * all sixteen checks pass does it call the private constructor, so every public field of a
 * returned binding is set and non-null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.couple.R;
import cybemex.project.common.effect.AnimationViewGroup;
import cybemex.project.common.effect.SecondAnimationViewGroup;

public final class LayoutCoupleBlessActivityRankBinding implements ViewBinding {
  /**
   * Same object that bind received; getRoot hands it back typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AnimationViewGroup animationViewGroup;

  @NonNull
  public final TextView blessingTv;

  /**
   * blessingV, upRankV and userV are bound as plain View with no cast, so whatever widget the
   * layout declares under those ids is accepted.
   */
  @NonNull
  public final View blessingV;

  @NonNull
  public final ConstraintLayout bottomCl;

  @NonNull
  public final CircleImageView ivUserIcon;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final TextView placeholder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SecondAnimationViewGroup secondAnimationViewGroup;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvCoupleBlessRankNumber;

  @NonNull
  public final TextView tvCoupleBlessRankSelf;

  @NonNull
  public final TextView tvCoupleBlessValue;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final View upRankV;

  @NonNull
  public final View userV;

  /**
   * Private, so bind is the only way to create an instance. Arguments are matched by position, and
   * several share a type (six TextViews, three plain Views); swapping two of the same type still
   * compiles but wires the wrong view into a field.
   */
  private LayoutCoupleBlessActivityRankBinding(@NonNull ConstraintLayout rootView,
      @NonNull AnimationViewGroup animationViewGroup, @NonNull TextView blessingTv,
      @NonNull View blessingV, @NonNull ConstraintLayout bottomCl,
      @NonNull CircleImageView ivUserIcon,
      @NonNull FrameLayout listContainer, @NonNull TextView placeholder,
      @NonNull RecyclerView recyclerView,
      @NonNull SecondAnimationViewGroup secondAnimationViewGroup,
      @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull TextView tvCoupleBlessRankNumber, @NonNull TextView tvCoupleBlessRankSelf,
      @NonNull TextView tvCoupleBlessValue, @NonNull TextView tvUserName, @NonNull View upRankV,
      @NonNull View userV) {
    this.rootView = rootView;
    this.animationViewGroup = animationViewGroup;
    this.blessingTv = blessingTv;
    this.blessingV = blessingV;
    this.bottomCl = bottomCl;
    this.ivUserIcon = ivUserIcon;
    this.listContainer = listContainer;
    this.placeholder = placeholder;
    this.recyclerView = recyclerView;
    this.secondAnimationViewGroup = secondAnimationViewGroup;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvCoupleBlessRankNumber = tvCoupleBlessRankNumber;
    this.tvCoupleBlessRankSelf = tvCoupleBlessRankSelf;
    this.tvCoupleBlessValue = tvCoupleBlessValue;
    this.tvUserName = tvUserName;
    this.upRankV = upRankV;
    this.userV = userV;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleBlessActivityRankBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the returned root has no container layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleBlessActivityRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so inflate returns the layout root and not the parent, then attaches by
    // hand when asked. Calling it with attachToParent true and a null parent fails with
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_couple_bless_activity_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleBlessActivityRankBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup. A failed check breaks out of the labeled block with
    // id naming that view, and the throw below reports it. The order of the steps sets which id is
    // reported when several are missing, e.g. if both blessing_tv and user_v are absent, the
    // message names blessing_tv.
    missingId: {
      id = R.id.animationViewGroup;
      AnimationViewGroup animationViewGroup = (AnimationViewGroup) rootView.findViewById(id);
      if (animationViewGroup == null) {
        break missingId;
      }

      id = R.id.blessing_tv;
      TextView blessingTv = (TextView) rootView.findViewById(id);
      if (blessingTv == null) {
        break missingId;
      }

      id = R.id.blessing_v;
      // No cast needed because the field is declared as View.
      View blessingV = rootView.findViewById(id);
      if (blessingV == null) {
        break missingId;
      }

      id = R.id.bottom_cl;
      ConstraintLayout bottomCl = (ConstraintLayout) rootView.findViewById(id);
      if (bottomCl == null) {
        break missingId;
      }

      id = R.id.iv_user_icon;
      CircleImageView ivUserIcon = (CircleImageView) rootView.findViewById(id);
      if (ivUserIcon == null) {
        break missingId;
      }

      id = R.id.list_container;
      FrameLayout listContainer = (FrameLayout) rootView.findViewById(id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.placeholder;
      TextView placeholder = (TextView) rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.secondAnimationViewGroup;
      // A wrong widget type under any of these ids surfaces as ClassCastException from the cast,
      // not as the missing-view exception below.
      SecondAnimationViewGroup secondAnimationViewGroup = (SecondAnimationViewGroup) rootView.findViewById(id);
      if (secondAnimationViewGroup == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_couple_bless_rank_number;
      TextView tvCoupleBlessRankNumber = (TextView) rootView.findViewById(id);
      if (tvCoupleBlessRankNumber == null) {
        break missingId;
      }

      id = R.id.tv_couple_bless_rank_self;
      TextView tvCoupleBlessRankSelf = (TextView) rootView.findViewById(id);
      if (tvCoupleBlessRankSelf == null) {
        break missingId;
      }

      id = R.id.tv_couple_bless_value;
      TextView tvCoupleBlessValue = (TextView) rootView.findViewById(id);
      if (tvCoupleBlessValue == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = (TextView) rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.up_rank_v;
      View upRankV = rootView.findViewById(id);
      if (upRankV == null) {
        break missingId;
      }

      id = R.id.user_v;
      View userV = rootView.findViewById(id);
      if (userV == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. Casting the root throws
      // ClassCastException if it is not a ConstraintLayout. The argument list must follow the
      // constructor's parameter order exactly.
      return new LayoutCoupleBlessActivityRankBinding((ConstraintLayout) rootView, animationViewGroup,
          blessingTv, blessingV, bottomCl, ivUserIcon, listContainer, placeholder,
          recyclerView, secondAnimationViewGroup, swipeRefreshLayout, tvCoupleBlessRankNumber,
          tvCoupleBlessRankSelf, tvCoupleBlessValue, tvUserName, upRankV, userV);
    }
    // Only reached through a break, so id holds the first id in lookup order that findViewById
    // could not resolve.
    String missingId = rootView.getResources().getResourceName(id);
    // The name is appended to a fixed prefix, giving messages such as "Missing required view with
    // ID: " followed by the package:type/entry name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
