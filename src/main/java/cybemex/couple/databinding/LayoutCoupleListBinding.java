/*
 * Holds typed references to the five child views of the layout_couple_list layout, whose root is a
 * ConstraintLayout. These children include a ViewPager2 and two LTextView widgets. inflate creates
 * the tree and passes it to bind. bind finds every child by ID, in a fixed order, before the
 * private constructor runs. If any child is absent, no instance is created and a
 * NullPointerException names the first missing ID.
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

public final class LayoutCoupleListBinding implements ViewBinding {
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

  /**
   * Private so that the only way in is bind, which checks each reference for null first.
   */
  private LayoutCoupleListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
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
  public static LayoutCoupleListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation; attaching happens below and needs a
    // non-null parent when requested.
    View root = inflater.inflate(R.layout.layout_couple_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleListBinding bind(@NonNull View rootView) {
    // Outside the labeled block so the last ID tried is still set after a break.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it holds the ID that was not found.
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayoutCompat llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.lt_bless_rank;
      LTextView ltBlessRank = rootView.findViewById(id);
      if (ltBlessRank == null) {
        break missingId;
      }

      id = R.id.ltv_rank;
      LTextView ltvRank = rootView.findViewById(id);
      if (ltvRank == null) {
        break missingId;
      }

      id = R.id.vp_list;
      ViewPager2 vpList = rootView.findViewById(id);
      if (vpList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a
      // ConstraintLayout.
      return new LayoutCoupleListBinding((ConstraintLayout) rootView, back, llTitle, ltBlessRank,
          ltvRank, vpList);
    }
    // For example, if ll_title and vp_list are both absent, lookup stops at ll_title, so only that
    // name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
