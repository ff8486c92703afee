/*
 * Holds typed references to the two views of the layout_couple_fragment_achievement layout: a
 * RecyclerView and the LSwipeRefreshLayout around it, under a ConstraintLayout root. inflate
 * creates the tree and delegates to bind. bind finds both children by id and returns a binding, or
 * throws a NullPointerException naming the first id it could not find.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cybemex.lib_tools.view.LSwipeRefreshLayout;

import cybemex.couple.R;

public final class  LayoutCoupleFragmentAchievementBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, matching the cast in bind and the return type of getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView achievementRecyclerview;

  @NonNull
  public final LSwipeRefreshLayout slSwipe;

  private LayoutCoupleFragmentAchievementBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView achievementRecyclerview, @NonNull LSwipeRefreshLayout slSwipe) {
    this.rootView = rootView;
    this.achievementRecyclerview = achievementRecyclerview;
    this.slSwipe = slSwipe;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleFragmentAchievementBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and no parent layout params are built for
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleFragmentAchievementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly. When asked, the root is added to parent afterwards, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_couple_fragment_achievement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleFragmentAchievementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The id sl_swipe is also bound by the photos layout. Lookup is limited to rootView's subtree,
    // so the shared id does not pick up a view from another screen.
    missingId: {
      id = R.id.achievement_recyclerview;
      RecyclerView achievementRecyclerview = rootView.findViewById(id);
      if (achievementRecyclerview == null) {
        break missingId;
      }

      id = R.id.sl_swipe;
      LSwipeRefreshLayout slSwipe = rootView.findViewById(id);
      if (slSwipe == null) {
        break missingId;
      }

      return new LayoutCoupleFragmentAchievementBinding((ConstraintLayout) rootView,
          achievementRecyclerview, slSwipe);
    }
    // Converts the id of the first failed lookup into its resource name, so the message reads as a
    // named id rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
