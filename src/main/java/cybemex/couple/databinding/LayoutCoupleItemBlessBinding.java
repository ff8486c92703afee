/*
 * Holds typed references to the seven child views of the layout_couple_item_bless layout, whose
 * root is a FrameLayout. Both inflate overloads build the view tree and hand it to bind. bind
 * finds each child by ID and builds the instance through the private constructor. bind can also be
 * called on a root that was inflated elsewhere. The fields are final, so one binding stays valid
 * for as long as its view tree does.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.couple.R;

public final class LayoutCoupleItemBlessBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView coupleBlessingTitle;

  @NonNull
  public final TextView itemBless;

  @NonNull
  public final ImageView itemBlessGiftType;

  @NonNull
  public final TextView itemBlessValue;

  @NonNull
  public final CircleImageView itemUserHead;

  @NonNull
  public final TextView itemUserName;

  @NonNull
  public final TextView itemUserTime;

  /**
   * Private, so instances come only from bind, which passes a constructor argument only after its
   * lookup returned non-null.
   */
  private LayoutCoupleItemBlessBinding(@NonNull FrameLayout rootView,
      @NonNull TextView coupleBlessingTitle, @NonNull TextView itemBless,
      @NonNull ImageView itemBlessGiftType, @NonNull TextView itemBlessValue,
      @NonNull CircleImageView itemUserHead, @NonNull TextView itemUserName,
      @NonNull TextView itemUserTime) {
    this.rootView = rootView;
    this.coupleBlessingTitle = coupleBlessingTitle;
    this.itemBless = itemBless;
    this.itemBlessGiftType = itemBlessGiftType;
    this.itemBlessValue = itemBlessValue;
    this.itemUserHead = itemUserHead;
    this.itemUserName = itemUserName;
    this.itemUserTime = itemUserTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleItemBlessBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleItemBlessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false: the inflater can build layout params from the
    // parent, and attaching is left to the next step. A true attachToParent therefore needs a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_couple_item_bless, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleItemBlessBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the ID of the failed lookup is still set after a
    // break.
    int id;
    missingId: {
      // Each step sets id before its lookup so a break leaves the missing view's ID behind.
      // findViewById searches the root and all its descendants.
      id = R.id.couple_blessing_title;
      TextView coupleBlessingTitle = rootView.findViewById(id);
      if (coupleBlessingTitle == null) {
        break missingId;
      }

      id = R.id.item_bless;
      TextView itemBless = rootView.findViewById(id);
      if (itemBless == null) {
        break missingId;
      }

      id = R.id.item_bless_gift_type;
      ImageView itemBlessGiftType = rootView.findViewById(id);
      if (itemBlessGiftType == null) {
        break missingId;
      }

      id = R.id.item_bless_value;
      TextView itemBlessValue = rootView.findViewById(id);
      if (itemBlessValue == null) {
        break missingId;
      }

      id = R.id.item_user_head;
      CircleImageView itemUserHead = rootView.findViewById(id);
      if (itemUserHead == null) {
        break missingId;
      }

      id = R.id.item_user_name;
      TextView itemUserName = rootView.findViewById(id);
      if (itemUserName == null) {
        break missingId;
      }

      id = R.id.item_user_time;
      TextView itemUserTime = rootView.findViewById(id);
      if (itemUserTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a FrameLayout.
      return new LayoutCoupleItemBlessBinding((FrameLayout) rootView, coupleBlessingTitle,
          itemBless, itemBlessGiftType, itemBlessValue, itemUserHead, itemUserName, itemUserTime);
    }
    // Lookups run in a fixed order and stop at the first null, so only one missing view is
    // reported. For example, if item_bless and item_user_time are both absent, the message names
    // item_bless, turned from its numeric ID into a resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
