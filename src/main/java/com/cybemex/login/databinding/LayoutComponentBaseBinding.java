/*
 * Binds the layout_component_base screen frame: a content ConstraintLayout, a back image, title
 * and action text views, top and bottom views, and three guidelines. inflate builds the tree and
 * hands it to bind, which finds nine views by id in order and throws on the first one missing. The
 * root field is not looked up by id like the others; it is the root view itself, so it can never
 * be missing.
 */
package com.cybemex.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.cybemex.lib_tools.view.LImageView;
import com.cybemex.lib_tools.view.LTextView;
import com.cybemex.login.R;

public final class LayoutComponentBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final LImageView ivBack;

  @NonNull
  public final Guideline lineHorizontal01;

  @NonNull
  public final Guideline lineVertical0053;

  @NonNull
  public final Guideline lineVertical0947;

  /**
   * The same object as rootView, so root and getRoot() return the identical ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final LTextView tvAction;

  @NonNull
  public final LTextView tvTitle;

  @NonNull
  public final View viewBottom;

  @NonNull
  public final View viewTop;

  /**
   * Private; reached only through bind, once all nine lookups have succeeded.
   */
  private LayoutComponentBaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull LImageView ivBack,
      @NonNull Guideline lineHorizontal01, @NonNull Guideline lineVertical0053,
      @NonNull Guideline lineVertical0947, @NonNull ConstraintLayout root,
      @NonNull LTextView tvAction, @NonNull LTextView tvTitle, @NonNull View viewBottom,
      @NonNull View viewTop) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.ivBack = ivBack;
    this.lineHorizontal01 = lineHorizontal01;
    this.lineVertical0053 = lineVertical0053;
    this.lineVertical0947 = lineVertical0947;
    this.root = root;
    this.tvAction = tvAction;
    this.tvTitle = tvTitle;
    this.viewBottom = viewBottom;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutComponentBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, which leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutComponentBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent shape the root's layout params, while
    // attaching stays under attachToParent. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_component_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutComponentBaseBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    missingId: {
      // Each id is stored before its lookup, so after a break id still names the lookup that
      // failed.
      id = R.id.cl_content;
      ConstraintLayout clContent = rootView.findViewById(id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.iv_back;
      LImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.line_horizontal_01;
      Guideline lineHorizontal01 = rootView.findViewById(id);
      if (lineHorizontal01 == null) {
        break missingId;
      }

      id = R.id.line_vertical_0053;
      Guideline lineVertical0053 = rootView.findViewById(id);
      if (lineVertical0053 == null) {
        break missingId;
      }

      id = R.id.line_vertical_0947;
      Guideline lineVertical0947 = rootView.findViewById(id);
      if (lineVertical0947 == null) {
        break missingId;
      }

      // Taken directly from rootView with no id check. A root that is not a ConstraintLayout
      // throws ClassCastException here, before tv_action is checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tv_action;
      LTextView tvAction = rootView.findViewById(id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_title;
      LTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      View viewBottom = rootView.findViewById(id);
      if (viewBottom == null) {
        break missingId;
      }

      id = R.id.view_top;
      View viewTop = rootView.findViewById(id);
      if (viewTop == null) {
        break missingId;
      }

      // rootView is passed twice in effect: once as the private rootView and once as the public
      // root field.
      return new LayoutComponentBaseBinding((ConstraintLayout) rootView, clContent, ivBack,
          lineHorizontal01, lineVertical0053, lineVertical0947, root, tvAction, tvTitle, viewBottom,
          viewTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the full resource name of the first missing id, for example one ending in view_top
    // when only the top view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
