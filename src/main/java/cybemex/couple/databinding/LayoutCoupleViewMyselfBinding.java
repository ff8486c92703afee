/*
 * Wraps the layout_couple_view_myself layout, whose root FrameLayout is itself the fragment
 * container. bind does no child lookups: it only checks the root for null and casts it.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;

public final class LayoutCoupleViewMyselfBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same instance as rootView; the layout's root is the container.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  private LayoutCoupleViewMyselfBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleViewMyselfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleViewMyselfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_couple_view_myself, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleViewMyselfBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave both fields null, so this explicit check is what
    // rejects a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a FrameLayout; both fields then receive this
    // one object.
    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new LayoutCoupleViewMyselfBinding((FrameLayout) rootView, fragmentContainer);
  }
}
