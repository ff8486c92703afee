/*
 * Holds typed references to the views of the layout_couple_item_msg layout, whose root is a
 * ConstraintLayout. The inflate overloads create the tree and pass it to bind. bind looks up eight
 * children by ID and passes them, with the root, to the private constructor. clRoot is not looked
 * up: it is the root view itself, so clRoot and getRoot() return the same object.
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

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.couple.R;

public final class LayoutCoupleItemMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same instance as rootView, exposed publicly under its own name.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ImageView itemUserDelete;

  @NonNull
  public final CircleImageView itemUserHead;

  @NonNull
  public final TextView itemUserMsg;

  @NonNull
  public final TextView itemUserName;

  @NonNull
  public final TextView itemUserTime;

  @NonNull
  public final ImageView itemUserUpTop;

  @NonNull
  public final TextView tvUpTop;

  /**
   * A plain View with ID view; bind only requires that it exists, whatever widget type it is.
   */
  @NonNull
  public final View view;

  /**
   * Private, so every instance comes from bind after each lookup returned non-null.
   */
  private LayoutCoupleItemMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull ImageView itemUserDelete,
      @NonNull CircleImageView itemUserHead, @NonNull TextView itemUserMsg,
      @NonNull TextView itemUserName, @NonNull TextView itemUserTime,
      @NonNull ImageView itemUserUpTop, @NonNull TextView tvUpTop, @NonNull View view) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.itemUserDelete = itemUserDelete;
    this.itemUserHead = itemUserHead;
    this.itemUserMsg = itemUserMsg;
    this.itemUserName = itemUserName;
    this.itemUserTime = itemUserTime;
    this.itemUserUpTop = itemUserUpTop;
    this.tvUpTop = tvUpTop;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleItemMsgBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false attach leave the root detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleItemMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; with attachToParent true the view is added by hand, so parent
    // must not be null then.
    View root = inflater.inflate(R.layout.layout_couple_item_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleItemMsgBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the ID of the failed lookup survives the break.
    int id;
    missingId: {
      // The root is taken as clRoot with no lookup. A root that is not a ConstraintLayout fails
      // here with ClassCastException, before any ID is checked.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      // id is set before each lookup so a break leaves the ID of the missing view.
      id = R.id.item_user_delete;
      ImageView itemUserDelete = rootView.findViewById(id);
      if (itemUserDelete == null) {
        break missingId;
      }

      id = R.id.item_user_head;
      CircleImageView itemUserHead = rootView.findViewById(id);
      if (itemUserHead == null) {
        break missingId;
      }

      id = R.id.item_user_msg;
      TextView itemUserMsg = rootView.findViewById(id);
      if (itemUserMsg == null) {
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

      id = R.id.item_user_up_top;
      ImageView itemUserUpTop = rootView.findViewById(id);
      if (itemUserUpTop == null) {
        break missingId;
      }

      id = R.id.tv_up_top;
      TextView tvUpTop = rootView.findViewById(id);
      if (tvUpTop == null) {
        break missingId;
      }

      id = R.id.view;
      View view = rootView.findViewById(id);
      if (view == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so both fields hold the same reference.
      return new LayoutCoupleItemMsgBinding((ConstraintLayout) rootView, clRoot, itemUserDelete,
          itemUserHead, itemUserMsg, itemUserName, itemUserTime, itemUserUpTop, tvUpTop, view);
    }
    // Only the first missing view in lookup order is named. For example, if both tv_up_top and
    // view are absent, the message names tv_up_top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
