/*
 * Holds typed references to the views of the layout_couple_fragment_leave_message layout. These
 * are the message input, two limit labels, a save Button, and a title bar made of a FrameLayout, a
 * back ImageView and a title TextView, all under a LinearLayout root. inflate builds the view tree
 * and passes it to bind. bind looks up the seven children in a fixed order and builds the binding
 * only when all of them are present. Each field is public and final, set once by the private
 * constructor.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.lib_tools.view.LEditText;

import cybemex.couple.R;

public final class LayoutCoupleFragmentLeaveMessageBinding implements ViewBinding {
  /**
   * Exposed by getRoot as a LinearLayout, because bind casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LEditText editMessage;

  @NonNull
  public final TextView limit;

  @NonNull
  public final TextView limitDefault;

  @NonNull
  public final Button save;

  /**
   * The title FrameLayout. titleBack and titleContent are looked up separately, from rootView
   * rather than from this view, so they only need to be somewhere in the same tree.
   */
  @NonNull
  public final FrameLayout title;

  @NonNull
  public final ImageView titleBack;

  @NonNull
  public final TextView titleContent;

  /**
   * Reachable only through bind, so no instance exists with a missing view.
   */
  private LayoutCoupleFragmentLeaveMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LEditText editMessage, @NonNull TextView limit, @NonNull TextView limitDefault,
      @NonNull Button save, @NonNull FrameLayout title, @NonNull ImageView titleBack,
      @NonNull TextView titleContent) {
    this.rootView = rootView;
    this.editMessage = editMessage;
    this.limit = limit;
    this.limitDefault = limitDefault;
    this.save = save;
    this.title = title;
    this.titleBack = titleBack;
    this.titleContent = titleContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleFragmentLeaveMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attachment; the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleFragmentLeaveMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so bind receives the layout's own root. A true
    // attachToParent then adds that root to parent, which must not be null.
    View root = inflater.inflate(R.layout.layout_couple_fragment_leave_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleFragmentLeaveMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before calling findViewById, so the break that follows a null result
    // leaves the failing id available to the error path. With duplicate ids in the tree,
    // findViewById returns the first match it reaches.
    missingId: {
      id = R.id.edit_message;
      LEditText editMessage = rootView.findViewById(id);
      if (editMessage == null) {
        break missingId;
      }

      id = R.id.limit;
      TextView limit = rootView.findViewById(id);
      if (limit == null) {
        break missingId;
      }

      id = R.id.limit_default;
      TextView limitDefault = rootView.findViewById(id);
      if (limitDefault == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.title;
      FrameLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_back;
      ImageView titleBack = rootView.findViewById(id);
      if (titleBack == null) {
        break missingId;
      }

      id = R.id.title_content;
      TextView titleContent = rootView.findViewById(id);
      if (titleContent == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; otherwise a
      // ClassCastException is thrown after all lookups have passed.
      return new LayoutCoupleFragmentLeaveMessageBinding((LinearLayout) rootView, editMessage,
          limit, limitDefault, save, title, titleBack, titleContent);
    }
    // Only the first missing id is reported, because lookups stop at the first break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
