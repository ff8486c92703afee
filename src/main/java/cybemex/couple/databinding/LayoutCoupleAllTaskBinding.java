/*
 * Wraps the views of the layout_couple_all_task layout in typed final fields, so callers reach
 * them without repeated lookups. Both inflate overloads lead into bind, which resolves each
 * required child by id and checks it before building the instance. The constructor is private and
 * called only from bind, so any instance holds all five children plus the ConstraintLayout root. A
 * layout lacking any of those ids fails at bind time with an exception naming the first missing
 * id.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cybemex.lib_tools.view.LTextView;

import cybemex.couple.R;

public final class LayoutCoupleAllTaskBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reached through getRoot; callers attach or display
   * this view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayoutCompat llTitle;

  @NonNull
  public final LTextView ltBlessRank;

  @NonNull
  public final LTextView ltvRank;

  @NonNull
  public final ViewPager2 vpList;

  private LayoutCoupleAllTaskBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayoutCompat llTitle, @NonNull LTextView ltBlessRank,
      @NonNull LTextView ltvRank, @NonNull ViewPager2 vpList) {
    this.rootView = rootView;
    this.back = back;
    this.llTitle = llTitle;
    this.ltBlessRank = ltBlessRank;
    this.ltvRank = ltvRank;
    this.vpList = vpList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleAllTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleAllTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, so the parent only supplies layout params; with true,
    // LayoutInflater would return the parent instead of the layout root. The separate addView
    // attaches the root while still returning it. parent must be non-null whenever attachToParent
    // is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_couple_all_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleAllTaskBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break out of this block leaves id holding the view that
    // was not found.
    missingId: {
      id = R.id.back;
      ImageView back = (ImageView) rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayoutCompat llTitle = (LinearLayoutCompat) rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.lt_bless_rank;
      LTextView ltBlessRank = (LTextView) rootView.findViewById(id);
      if (ltBlessRank == null) {
        break missingId;
      }

      id = R.id.ltv_rank;
      LTextView ltvRank = (LTextView) rootView.findViewById(id);
      if (ltvRank == null) {
        break missingId;
      }

      id = R.id.vp_list;
      ViewPager2 vpList = (ViewPager2) rootView.findViewById(id);
      if (vpList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout, even
      // when every child was found.
      return new LayoutCoupleAllTaskBinding((ConstraintLayout) rootView, back, llTitle, ltBlessRank,
          ltvRank, vpList);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // points at the layout entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
