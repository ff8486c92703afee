/*
 * Holds typed references to the views of the layout_couple_fragment_list layout: a
 * SwipeRefreshLayout, a RecyclerView and a placeholder TextView under a FrameLayout root. inflate
 * creates the tree and delegates to bind. bind resolves the three ids in order and either returns
 * a complete binding or throws a NullPointerException naming the first id it could not find.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;

public final class LayoutCoupleFragmentListBinding implements ViewBinding {
  /**
   * The FrameLayout passed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout coupleListRefresh;

  @NonNull
  public final RecyclerView coupleRecycler;

  @NonNull
  public final TextView placeholder;

  /**
   * Private; bind supplies the arguments only after each has been checked for null.
   */
  private LayoutCoupleFragmentListBinding(@NonNull FrameLayout rootView,
      @NonNull SwipeRefreshLayout coupleListRefresh, @NonNull RecyclerView coupleRecycler,
      @NonNull TextView placeholder) {
    this.rootView = rootView;
    this.coupleListRefresh = coupleListRefresh;
    this.coupleRecycler = coupleRecycler;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleFragmentListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and no parent layout params are applied to
    // the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleFragmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag given to the inflater is always false, and attachment happens on the next line if
    // requested. That path requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_couple_fragment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleFragmentListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // All three lookups search the whole subtree of rootView. The coupleRecycler field is typed as
    // a plain RecyclerView, so any RecyclerView subclass with that id also matches.
    missingId: {
      id = R.id.couple_list_refresh;
      SwipeRefreshLayout coupleListRefresh = rootView.findViewById(id);
      if (coupleListRefresh == null) {
        break missingId;
      }

      id = R.id.couple_recycler;
      RecyclerView coupleRecycler = rootView.findViewById(id);
      if (coupleRecycler == null) {
        break missingId;
      }

      id = R.id.placeholder;
      TextView placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new LayoutCoupleFragmentListBinding((FrameLayout) rootView, coupleListRefresh,
          coupleRecycler, placeholder);
    }
    // id holds the id whose lookup returned null, and its resource name is put into the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
