/*
 * View binding for the quit dialog, a LinearLayout that holds a single required TextView. bind
 * finds that view, throws a NullPointerException naming its id if it is absent, and the inflate
 * overloads delegate to bind.
 */
package com.cybemex.family.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.family.R;

public final class DialogFamilyQuitLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textview;

  private DialogFamilyQuitLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textview) {
    this.rootView = rootView;
    this.textview = textview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFamilyQuitLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFamilyQuitLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, and added to the parent by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_family_quit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFamilyQuitLayoutBinding bind(@NonNull View rootView) {
    // With only one required view, a direct check replaces the labeled block the other bindings
    // use.
    int id = R.id.textview;
    TextView textview = rootView.findViewById(id);
    if (textview == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast assumes the layout's root is a LinearLayout.
    return new DialogFamilyQuitLayoutBinding((LinearLayout) rootView, textview);
  }
}
