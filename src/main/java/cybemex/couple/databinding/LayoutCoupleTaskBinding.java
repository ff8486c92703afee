/*
 * Holds typed references to the three child views of the layout_couple_task layout, whose root is
 * a FrameLayout. The children are an ImageView, a TextView and a WebView. inflate creates the tree
 * and calls bind. bind looks each child up by ID and builds the instance only when all three are
 * present.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;

public final class LayoutCoupleTaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView loading;

  @NonNull
  public final WebView roleWebview;

  /**
   * Private, so instances come only from bind after its three lookups succeed.
   */
  private LayoutCoupleTaskBinding(@NonNull FrameLayout rootView, @NonNull ImageView back,
      @NonNull TextView loading, @NonNull WebView roleWebview) {
    this.rootView = rootView;
    this.back = back;
    this.loading = loading;
    this.roleWebview = roleWebview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleTaskBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false attach leave the root detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params during inflation; attaching is done below and requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_couple_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleTaskBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so a break leaves the ID that was not found.
      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.loading;
      TextView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.role_webview;
      WebView roleWebview = rootView.findViewById(id);
      if (roleWebview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new LayoutCoupleTaskBinding((FrameLayout) rootView, back, loading, roleWebview);
    }
    // Only the first missing ID in the order back, loading, role_webview is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
