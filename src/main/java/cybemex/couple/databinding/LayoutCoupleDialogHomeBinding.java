/*
 * Holds typed references to the views of the layout_couple_dialog_home layout: two LTextView
 * message fields, an LImageView, the message LinearLayout, the content container and the two
 * relieve text views. inflate creates the view tree and hands its root to bind. bind looks up each
 * child by id, in the order the fields are declared, and builds the binding only when all seven
 * are found. The object is immutable after construction, and getRoot returns the same FrameLayout
 * the tree was bound from.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cybemex.lib_tools.view.LImageView;
import com.cybemex.lib_tools.view.LTextView;

import cybemex.couple.R;

/**
 * @Description CP 首页弹框
 */
public final class LayoutCoupleDialogHomeBinding implements ViewBinding {
  /**
   * The FrameLayout that bind was called with, returned unchanged by getRoot. It is the view a
   * dialog or container should display.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LTextView editMessage1;

  @NonNull
  public final LTextView editMessage2;

  @NonNull
  public final LImageView livMessage;

  @NonNull
  public final ConstraintLayout llContentViewContainer;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final TextView relieveForce;

  @NonNull
  public final TextView relieveWithdraw;

  private LayoutCoupleDialogHomeBinding(@NonNull FrameLayout rootView,
      @NonNull LTextView editMessage1, @NonNull LTextView editMessage2,
      @NonNull LImageView livMessage, @NonNull ConstraintLayout llContentViewContainer,
      @NonNull LinearLayout llMessage, @NonNull TextView relieveForce,
      @NonNull TextView relieveWithdraw) {
    this.rootView = rootView;
    this.editMessage1 = editMessage1;
    this.editMessage2 = editMessage2;
    this.livMessage = livMessage;
    this.llContentViewContainer = llContentViewContainer;
    this.llMessage = llMessage;
    this.relieveForce = relieveForce;
    this.relieveWithdraw = relieveWithdraw;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleDialogHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment. Use the three-argument form when a
    // container's layout params are needed for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleDialogHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater. It is done by hand below so that bind always
    // receives the layout's own root rather than the parent. A true flag with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.layout_couple_dialog_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleDialogHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // findViewById searches rootView and all of its descendants, so these ids may sit at any
    // depth. It is generic, so a view whose id matches but whose class does not, such as a plain
    // TextView for edit_message1, causes a ClassCastException here rather than the missing-id
    // path.
    missingId: {
      id = R.id.edit_message1;
      LTextView editMessage1 = rootView.findViewById(id);
      if (editMessage1 == null) {
        break missingId;
      }

      id = R.id.edit_message2;
      LTextView editMessage2 = rootView.findViewById(id);
      if (editMessage2 == null) {
        break missingId;
      }

      id = R.id.liv_message;
      LImageView livMessage = rootView.findViewById(id);
      if (livMessage == null) {
        break missingId;
      }

      id = R.id.ll_content_view_container;
      ConstraintLayout llContentViewContainer = rootView.findViewById(id);
      if (llContentViewContainer == null) {
        break missingId;
      }

      id = R.id.ll_message;
      LinearLayout llMessage = rootView.findViewById(id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.relieve_force;
      TextView relieveForce = rootView.findViewById(id);
      if (relieveForce == null) {
        break missingId;
      }

      id = R.id.relieve_withdraw;
      TextView relieveWithdraw = rootView.findViewById(id);
      if (relieveWithdraw == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout. Passing any other view
      // type fails here even after every child lookup has succeeded.
      return new LayoutCoupleDialogHomeBinding((FrameLayout) rootView, editMessage1, editMessage2,
          livMessage, llContentViewContainer, llMessage, relieveForce, relieveWithdraw);
    }
    // id still holds the last id tried, so only the first missing view is reported, even if later
    // ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
