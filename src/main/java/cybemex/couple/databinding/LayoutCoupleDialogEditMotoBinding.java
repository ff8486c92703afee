/*
 * Keeps typed references to the views of the layout_couple_dialog_edit_moto layout, so callers can
 * reach the message input, the limit labels and the two relieve text views without their own
 * lookups. Both inflate overloads build the view tree from the layout resource and pass its root
 * to bind. bind is the only place an instance is created. It resolves seven child ids in a fixed
 * order and either returns a binding with every field set or throws, so a returned object never
 * holds a null view.
 */
package cybemex.couple.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cybemex.lib_tools.view.LEditText;

import cybemex.couple.R;

/**
 * @Description CP 编辑留言弹框
 */
public final class LayoutCoupleDialogEditMotoBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed through getRoot. bind casts the given view to FrameLayout,
   * so the layout's top element must be a FrameLayout or binding fails with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LEditText editMessage;

  @NonNull
  public final TextView levelLimit;

  @NonNull
  public final TextView limit;

  @NonNull
  public final TextView limitDefault;

  @NonNull
  public final ConstraintLayout llContentViewContainer;

  @NonNull
  public final TextView relieveForce;

  @NonNull
  public final TextView relieveWithdraw;

  /**
   * Private, so callers must go through bind, where every argument has already been checked for
   * null before it reaches this constructor.
   */
  private LayoutCoupleDialogEditMotoBinding(@NonNull FrameLayout rootView,
      @NonNull LEditText editMessage, @NonNull TextView levelLimit, @NonNull TextView limit,
      @NonNull TextView limitDefault, @NonNull ConstraintLayout llContentViewContainer,
      @NonNull TextView relieveForce, @NonNull TextView relieveWithdraw) {
    this.rootView = rootView;
    this.editMessage = editMessage;
    this.levelLimit = levelLimit;
    this.limit = limit;
    this.limitDefault = limitDefault;
    this.llContentViewContainer = llContentViewContainer;
    this.relieveForce = relieveForce;
    this.relieveWithdraw = relieveWithdraw;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleDialogEditMotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater has no container to derive layout params for the root,
    // and the caller attaches the returned view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleDialogEditMotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the root still gets layout params built from
    // parent but is not added to it. When attachToParent is true it is added on the next line,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_couple_dialog_edit_moto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleDialogEditMotoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup jump past the constructor while id still holds the
    // id being searched. For example, if limit is absent, edit_message and level_limit pass and
    // the exception names the limit id.
    missingId: {
      id = R.id.edit_message;
      LEditText editMessage = rootView.findViewById(id);
      if (editMessage == null) {
        break missingId;
      }

      id = R.id.level_limit;
      TextView levelLimit = rootView.findViewById(id);
      if (levelLimit == null) {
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

      id = R.id.ll_content_view_container;
      ConstraintLayout llContentViewContainer = rootView.findViewById(id);
      if (llContentViewContainer == null) {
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

      return new LayoutCoupleDialogEditMotoBinding((FrameLayout) rootView, editMessage, levelLimit,
          limit, limitDefault, llContentViewContainer, relieveForce, relieveWithdraw);
    }
    // Reached only through a break. It turns the failing numeric id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
