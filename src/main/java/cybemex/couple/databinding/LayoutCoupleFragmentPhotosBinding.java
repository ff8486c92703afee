/*
 * Holds typed references to the views of the layout_couple_fragment_photos layout: an upload
 * LTextView, a RecyclerView, an LSwipeRefreshLayout and a no-data TextView under a
 * ConstraintLayout root. inflate builds the tree and passes the root to bind. bind resolves the
 * four ids in a fixed order and returns a binding only when all are found, otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cybemex.lib_tools.view.LSwipeRefreshLayout;
import com.cybemex.lib_tools.view.LTextView;

import cybemex.couple.R;

public final class LayoutCoupleFragmentPhotosBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. bind casts it to ConstraintLayout, so the layout's top
   * element must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LTextView ltvUpPhoto;

  @NonNull
  public final RecyclerView photoWallRecyclerview;

  @NonNull
  public final LSwipeRefreshLayout slSwipe;

  @NonNull
  public final TextView tvNoData;

  /**
   * Only bind calls this, so every field is guaranteed non-null.
   */
  private LayoutCoupleFragmentPhotosBinding(@NonNull ConstraintLayout rootView,
      @NonNull LTextView ltvUpPhoto, @NonNull RecyclerView photoWallRecyclerview,
      @NonNull LSwipeRefreshLayout slSwipe, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.ltvUpPhoto = ltvUpPhoto;
    this.photoWallRecyclerview = photoWallRecyclerview;
    this.slSwipe = slSwipe;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleFragmentPhotosBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleFragmentPhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, so bind always sees the layout's root. A true
    // attachToParent adds it to parent afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_couple_fragment_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleFragmentPhotosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in declaration order, and the first null result breaks out. For example, if
    // tvNoData alone is missing, the three earlier lookups succeed and the error names the
    // tvNoData id.
    missingId: {
      id = R.id.ltv_up_photo;
      LTextView ltvUpPhoto = rootView.findViewById(id);
      if (ltvUpPhoto == null) {
        break missingId;
      }

      id = R.id.photo_wall_recyclerview;
      RecyclerView photoWallRecyclerview = rootView.findViewById(id);
      if (photoWallRecyclerview == null) {
        break missingId;
      }

      id = R.id.sl_swipe;
      LSwipeRefreshLayout slSwipe = rootView.findViewById(id);
      if (slSwipe == null) {
        break missingId;
      }

      // This resource id is camelCase, unlike the other ids here, so the R.id constant has the
      // same name as the field.
      id = R.id.tvNoData;
      TextView tvNoData = rootView.findViewById(id);
      if (tvNoData == null) {
        break missingId;
      }

      return new LayoutCoupleFragmentPhotosBinding((ConstraintLayout) rootView, ltvUpPhoto,
          photoWallRecyclerview, slSwipe, tvNoData);
    }
    // Builds the error message from the resource name of the id that failed, not from its numeric
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
