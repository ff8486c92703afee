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
import com.cybemex.login.R;
import com.cybemex.login.view.LoginOtherView;

public final class FragmentLoginByIdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LButton btnLogin;

  @NonNull
  public final LEditText etId;

  @NonNull
  public final LEditText etPsw;

  @NonNull
  public final LImageView ivBack;

  @NonNull
  public final LImageView ligNextOldId;

  @NonNull
  public final LoginOtherView loginOtherView;

  private FragmentLoginByIdBinding(@NonNull LinearLayout rootView, @NonNull LButton btnLogin,
      @NonNull LEditText etId, @NonNull LEditText etPsw, @NonNull LImageView ivBack,
      @NonNull LImageView ligNextOldId, @NonNull LoginOtherView loginOtherView) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etId = etId;
    this.etPsw = etPsw;
    this.ivBack = ivBack;
    this.ligNextOldId = ligNextOldId;
    this.loginOtherView = loginOtherView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginByIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginByIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login_by_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginByIdBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_login;
      LButton btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_id;
      LEditText etId = rootView.findViewById(id);
      if (etId == null) {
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

      id = R.id.lig_next_old_id;
      LImageView ligNextOldId = rootView.findViewById(id);
      if (ligNextOldId == null) {
        break missingId;
      }

      id = R.id.login_other_view;
      LoginOtherView loginOtherView = rootView.findViewById(id);
      if (loginOtherView == null) {
        break missingId;
      }

      return new FragmentLoginByIdBinding((LinearLayout) rootView, btnLogin, etId, etPsw, ivBack,
          ligNextOldId, loginOtherView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
