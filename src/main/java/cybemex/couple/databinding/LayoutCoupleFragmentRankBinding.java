/*
 * Holds typed references to the two views of the layout_couple_fragment_rank layout: a
 * RecyclerView and a SwipeRefreshLayout under a FrameLayout root. inflate creates the tree and
 * delegates to bind. bind resolves both ids and returns a binding, or throws a
 * NullPointerException naming the first missing id.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;

public final class LayoutCoupleFragmentRankBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts it to FrameLayout, so the layout's top element must be a
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SwipeRefreshLayout swiprefreshlayout;

  /**
   * Private, so instances come only from bind after both views have been found.
   */
  private LayoutCoupleFragmentRankBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recycleView, @NonNull SwipeRefreshLayout swiprefreshlayout) {
    this.rootView = rootView;
    this.recycleView = recycleView;
    this.swiprefreshlayout = swiprefreshlayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleFragmentRankBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleFragmentRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When attachToParent is true, the root is added to parent
    // on the next line, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_couple_fragment_rank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleFragmentRankBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // recycleView is looked up first, so if both views are missing the error names the recycleView
    // id.
    missingId: {
      id = R.id.recycleView;
      RecyclerView recycleView = rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.swiprefreshlayout;
      SwipeRefreshLayout swiprefreshlayout = rootView.findViewById(id);
      if (swiprefreshlayout == null) {
        break missingId;
      }

      return new LayoutCoupleFragmentRankBinding((FrameLayout) rootView, recycleView,
          swiprefreshlayout);
    }
    // Reached only when a lookup returned null. It reports the resource name of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
