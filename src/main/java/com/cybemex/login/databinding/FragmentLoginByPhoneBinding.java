/*
 * Binds the views of the phone-login layout to typed fields so the screen can reach them without
 * its own lookups. Callers use either inflate overload, which inflates the layout and hands the
 * root to bind, or call bind directly on a root that is already inflated. bind looks up each
 * required id in turn and builds the binding only when all ten are found. A missing id stops it at
 * once with an exception naming that id, so a renamed or removed view shows up the first time the
 * layout is bound.
 */
package com.cybemex.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.lib_tools.view.LButton;
import com.cybemex.lib_tools.view.LEditText;
import com.cybemex.lib_tools.view.LImageView;
import com.cybemex.lib_tools.view.LTextView;
import com.cybemex.login.R;
import com.cybemex.login.view.LoginOtherView;

/**
 * Fields are filled once in the constructor and never change; the only way to get an instance is
 * through bind.
 */
public final class FragmentLoginByPhoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LButton btnLogin;

  @NonNull
  public final LEditText etPhone;

  @NonNull
  public final LEditText etPsw;

  @NonNull
  public final LImageView ivBack;

  @NonNull
  public final LinearLayout llCountry;

  @NonNull
  public final LoginOtherView loginOtherView;

  @NonNull
  public final LTextView tvCurrentCountry;

  @NonNull
  public final LTextView tvForgetPsw;

  @NonNull
  public final LTextView tvPhone;

  @NonNull
  public final LTextView tvRegister;

  /**
   * Private, so every instance has passed the null checks in bind and each public field is
   * non-null.
   */
  private FragmentLoginByPhoneBinding(@NonNull LinearLayout rootView, @NonNull LButton btnLogin,
      @NonNull LEditText etPhone, @NonNull LEditText etPsw, @NonNull LImageView ivBack,
      @NonNull LinearLayout llCountry, @NonNull LoginOtherView loginOtherView,
      @NonNull LTextView tvCurrentCountry, @NonNull LTextView tvForgetPsw,
      @NonNull LTextView tvPhone, @NonNull LTextView tvRegister) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etPhone = etPhone;
    this.etPsw = etPsw;
    this.ivBack = ivBack;
    this.llCountry = llCountry;
    this.loginOtherView = loginOtherView;
    this.tvCurrentCountry = tvCurrentCountry;
    this.tvForgetPsw = tvForgetPsw;
    this.tvPhone = tvPhone;
    this.tvRegister = tvRegister;
  }

  /**
   * The root is the layout's top LinearLayout, which callers attach or return as the screen's
   * view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginByPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root is inflated on its own and the caller must add it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginByPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false, and the add is done by hand below,
    // so the returned root is the layout's own top view and not the parent.
    View root = inflater.inflate(R.layout.fragment_login_by_phone, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must not be null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginByPhoneBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.btn_login;
      LButton btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_phone;
      LEditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_psw;
      LEditText etPsw = rootView.findViewById(id);
      if (etPsw == null) {
        break missingId;
      }

      id = R.id.iv_back;
      LImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_country;
      LinearLayout llCountry = rootView.findViewById(id);
      if (llCountry == null) {
        break missingId;
      }

      id = R.id.login_other_view;
      LoginOtherView loginOtherView = rootView.findViewById(id);
      if (loginOtherView == null) {
        break missingId;
      }

      id = R.id.tv_current_country;
      LTextView tvCurrentCountry = rootView.findViewById(id);
      if (tvCurrentCountry == null) {
        break missingId;
      }

      id = R.id.tv_forget_psw;
      LTextView tvForgetPsw = rootView.findViewById(id);
      if (tvForgetPsw == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      LTextView tvPhone = rootView.findViewById(id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_register;
      LTextView tvRegister = rootView.findViewById(id);
      if (tvRegister == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of any other type throws a
      // ClassCastException.
      return new FragmentLoginByPhoneBinding((LinearLayout) rootView, btnLogin, etPhone, etPsw,
          ivBack, llCountry, loginOtherView, tvCurrentCountry, tvForgetPsw, tvPhone, tvRegister);
    }
    // Turns the numeric id into its resource name, in the form package:id/entry, for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
