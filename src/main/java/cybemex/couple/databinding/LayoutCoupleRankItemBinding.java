/*
 * Holds typed references to the fourteen views of the layout_couple_rank_item layout, whose root
 * is a ConstraintLayout. Among them are two HeadDecorView widgets, an LImageView and three
 * Guideline objects. inflate creates the tree and calls bind. bind finds each view by ID in the
 * order the fields are declared. Only when all fourteen are found does it build the instance
 * through the private constructor. No field is reassigned, so the references stay tied to the tree
 * passed to bind.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cybemex.lib_tools.view.LImageView;

import cybemex.couple.R;
import cybemex.project.common.view.HeadDecorView;

public final class LayoutCoupleRankItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field is named the same as its type, LImageView, and is looked up under the ID of that
   * same name.
   */
  @NonNull
  public final LImageView LImageView;

  @NonNull
  public final ImageView crown;

  @NonNull
  public final HeadDecorView headDecorView1;

  @NonNull
  public final HeadDecorView headDecorView2;

  @NonNull
  public final ImageView heart;

  /**
   * line1, line2 and line3 are Guideline objects. These are views inside the ConstraintLayout, so
   * findViewById can return them and bind requires them like any other child.
   */
  @NonNull
  public final Guideline line1;

  @NonNull
  public final Guideline line2;

  @NonNull
  public final Guideline line3;

  @NonNull
  public final TextView name1;

  @NonNull
  public final TextView name2;

  @NonNull
  public final TextView number;

  /**
   * Typed as a plain View; bind checks only that a view with this ID exists.
   */
  @NonNull
  public final View placeholder;

  @NonNull
  public final TextView value;

  @NonNull
  public final View viewBottom;

  /**
   * Private: bind is the only caller, and it passes each argument only after that lookup returned
   * non-null.
   */
  private LayoutCoupleRankItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LImageView LImageView, @NonNull ImageView crown,
      @NonNull HeadDecorView headDecorView1, @NonNull HeadDecorView headDecorView2,
      @NonNull ImageView heart, @NonNull Guideline line1, @NonNull Guideline line2,
      @NonNull Guideline line3, @NonNull TextView name1, @NonNull TextView name2,
      @NonNull TextView number, @NonNull View placeholder, @NonNull TextView value,
      @NonNull View viewBottom) {
    this.rootView = rootView;
    this.LImageView = LImageView;
    this.crown = crown;
    this.headDecorView1 = headDecorView1;
    this.headDecorView2 = headDecorView2;
    this.heart = heart;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.name1 = name1;
    this.name2 = name2;
    this.number = number;
    this.placeholder = placeholder;
    this.value = value;
    this.viewBottom = viewBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoupleRankItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the root with no parent, so it has no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoupleRankItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is true, parent is used for addView and
    // must be non-null.
    View root = inflater.inflate(R.layout.layout_couple_rank_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoupleRankItemBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID that was not
    // found.
    int id;
    missingId: {
      // id is set before each lookup so a break leaves the missing view's ID in it. After this
      // declaration, inside bind, the name LImageView refers to the local variable.
      id = R.id.LImageView;
      LImageView LImageView = rootView.findViewById(id);
      if (LImageView == null) {
        break missingId;
      }

      id = R.id.crown;
      ImageView crown = rootView.findViewById(id);
      if (crown == null) {
        break missingId;
      }

      id = R.id.headDecorView1;
      HeadDecorView headDecorView1 = rootView.findViewById(id);
      if (headDecorView1 == null) {
        break missingId;
      }

      id = R.id.headDecorView2;
      HeadDecorView headDecorView2 = rootView.findViewById(id);
      if (headDecorView2 == null) {
        break missingId;
      }

      id = R.id.heart;
      ImageView heart = rootView.findViewById(id);
      if (heart == null) {
        break missingId;
      }

      // The three guidelines are looked up one by one, like any other child, and each can stop
      // binding on its own.
      id = R.id.line1;
      Guideline line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      Guideline line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      Guideline line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.name1;
      TextView name1 = rootView.findViewById(id);
      if (name1 == null) {
        break missingId;
      }

      id = R.id.name2;
      TextView name2 = rootView.findViewById(id);
      if (name2 == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = rootView.findViewById(id);
      if (number == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      View viewBottom = rootView.findViewById(id);
      if (viewBottom == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root given to bind is not a ConstraintLayout.
      return new LayoutCoupleRankItemBinding((ConstraintLayout) rootView, LImageView, crown,
          headDecorView1, headDecorView2, heart, line1, line2, line3, name1, name2, number,
          placeholder, value, viewBottom);
    }
    // Lookup stops at the first null, so one missing view is reported. For example, if crown and
    // view_bottom are both absent, the message names crown, turned from its numeric ID into a
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
