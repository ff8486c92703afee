/*
 * Binds the two-view layout_couple_bless_gift_item layout, an ImageView and a TextView under a
 * ConstraintLayout root, to typed fields. inflate always finishes in bind, which finds both
 * children by id and throws an exception naming the first one it cannot find; an instance exists
 * only when both were found.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cybemex.couple.R;

public final class LayoutCoupleBlessGiftItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView giftImage;

  @NonNull
  public final TextView giftName;

  private LayoutCoupleBlessGiftItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView giftImage, @NonNull TextView giftName) {
    this.rootView = rootView;
    this.giftImage = giftImage;
    this.giftName = giftName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleBlessGiftItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root stays detached and carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleBlessGiftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag passed to the inflater is false, so the layout root comes back instead of
    // the parent; addView then attaches it. A null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_couple_bless_gift_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleBlessGiftItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it names the missing view, and gift_image
    // is reported before gift_name.
    missingId: {
      id = R.id.gift_image;
      ImageView giftImage = (ImageView) rootView.findViewById(id);
      if (giftImage == null) {
        break missingId;
      }

      id = R.id.gift_name;
      TextView giftName = (TextView) rootView.findViewById(id);
      if (giftName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new LayoutCoupleBlessGiftItemBinding((ConstraintLayout) rootView, giftImage, giftName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
