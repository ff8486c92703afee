/*
 * Wraps the layout_couple_fragment_record resource in an object holding typed references to its
 * ScrollView root and thirteen child views. Both inflate overloads build the tree and end in bind,
 * which finds and null-checks every child by id before calling the private constructor, so any
 * instance has all fields set. Callers holding an already inflated tree can call bind directly.
 * The references are final, so a new tree needs a new binding.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;

public final class LayoutCoupleFragmentRecordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout blessListContainer;

  @NonNull
  public final TextView coupleBless;

  @NonNull
  public final TextView coupleBlessMore;

  @NonNull
  public final TextView coupleDay;

  @NonNull
  public final TextView coupleDayBg;

  @NonNull
  public final TextView coupleGift;

  @NonNull
  public final RecyclerView coupleGiftRecycler;

  @NonNull
  public final TextView coupleTotalDay;

  @NonNull
  public final TextView coupleTotalDayBg;

  @NonNull
  public final TextView coupleTotalHappy;

  @NonNull
  public final TextView coupleTotalHappyBg;

  @NonNull
  public final TextView coupleTotalHome;

  @NonNull
  public final TextView coupleTotalHomeBg;

  /**
   * Private, so bind is the only route to an instance; that is what lets every field be marked
   * non-null.
   */
  private LayoutCoupleFragmentRecordBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout blessListContainer, @NonNull TextView coupleBless,
      @NonNull TextView coupleBlessMore, @NonNull TextView coupleDay, @NonNull TextView coupleDayBg,
      @NonNull TextView coupleGift, @NonNull RecyclerView coupleGiftRecycler,
      @NonNull TextView coupleTotalDay, @NonNull TextView coupleTotalDayBg,
      @NonNull TextView coupleTotalHappy, @NonNull TextView coupleTotalHappyBg,
      @NonNull TextView coupleTotalHome, @NonNull TextView coupleTotalHomeBg) {
    this.rootView = rootView;
    this.blessListContainer = blessListContainer;
    this.coupleBless = coupleBless;
    this.coupleBlessMore = coupleBlessMore;
    this.coupleDay = coupleDay;
    this.coupleDayBg = coupleDayBg;
    this.coupleGift = coupleGift;
    this.coupleGiftRecycler = coupleGiftRecycler;
    this.coupleTotalDay = coupleTotalDay;
    this.coupleTotalDayBg = coupleTotalDayBg;
    this.coupleTotalHappy = coupleTotalHappy;
    this.coupleTotalHappyBg = coupleTotalHappyBg;
    this.coupleTotalHome = coupleTotalHome;
    this.coupleTotalHomeBg = coupleTotalHomeBg;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleFragmentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent: the root is neither attached nor given layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleFragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only so the root gets matching layout params. Attaching is
    // refused here because inflating with attach set to true would return the parent, not the
    // layout root that bind needs.
    View root = inflater.inflate(R.layout.layout_couple_fragment_record, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a caller asking to attach must also pass a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleFragmentRecordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run in a fixed order and the first null stops the rest. If both couple_bless and
    // couple_day were absent, only couple_bless would be reported.
    missingId: {
      id = R.id.bless_list_container;
      // findViewById searches rootView and all its descendants. A view found with this id but of
      // another type fails the implicit cast with ClassCastException rather than reaching the null
      // check.
      FrameLayout blessListContainer = rootView.findViewById(id);
      if (blessListContainer == null) {
        break missingId;
      }

      id = R.id.couple_bless;
      TextView coupleBless = rootView.findViewById(id);
      if (coupleBless == null) {
        break missingId;
      }

      id = R.id.couple_bless_more;
      TextView coupleBlessMore = rootView.findViewById(id);
      if (coupleBlessMore == null) {
        break missingId;
      }

      id = R.id.couple_day;
      TextView coupleDay = rootView.findViewById(id);
      if (coupleDay == null) {
        break missingId;
      }

      id = R.id.couple_day_bg;
      TextView coupleDayBg = rootView.findViewById(id);
      if (coupleDayBg == null) {
        break missingId;
      }

      id = R.id.couple_gift;
      TextView coupleGift = rootView.findViewById(id);
      if (coupleGift == null) {
        break missingId;
      }

      id = R.id.couple_gift_recycler;
      RecyclerView coupleGiftRecycler = rootView.findViewById(id);
      if (coupleGiftRecycler == null) {
        break missingId;
      }

      id = R.id.couple_total_day;
      TextView coupleTotalDay = rootView.findViewById(id);
      if (coupleTotalDay == null) {
        break missingId;
      }

      id = R.id.couple_total_day_bg;
      TextView coupleTotalDayBg = rootView.findViewById(id);
      if (coupleTotalDayBg == null) {
        break missingId;
      }

      id = R.id.couple_total_happy;
      TextView coupleTotalHappy = rootView.findViewById(id);
      if (coupleTotalHappy == null) {
        break missingId;
      }

      id = R.id.couple_total_happy_bg;
      TextView coupleTotalHappyBg = rootView.findViewById(id);
      if (coupleTotalHappyBg == null) {
        break missingId;
      }

      id = R.id.couple_total_home;
      TextView coupleTotalHome = rootView.findViewById(id);
      if (coupleTotalHome == null) {
        break missingId;
      }

      id = R.id.couple_total_home_bg;
      TextView coupleTotalHomeBg = rootView.findViewById(id);
      if (coupleTotalHomeBg == null) {
        break missingId;
      }

      // The root itself is cast, so the layout's top-level view must be a ScrollView, or this
      // throws ClassCastException after all lookups succeed.
      return new LayoutCoupleFragmentRecordBinding((ScrollView) rootView, blessListContainer,
          coupleBless, coupleBlessMore, coupleDay, coupleDayBg, coupleGift, coupleGiftRecycler,
          coupleTotalDay, coupleTotalDayBg, coupleTotalHappy, coupleTotalHappyBg, coupleTotalHome,
          coupleTotalHomeBg);
    }
    // Reached only through a break, with id still holding the failed lookup. getResourceName turns
    // it into the package:id/name form, for example ending in id/couple_gift_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
