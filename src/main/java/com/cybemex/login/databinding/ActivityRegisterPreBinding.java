package com.cybemex.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cybemex.lib_tools.view.LButton;
import com.cybemex.lib_tools.view.LEditText;
import com.cybemex.lib_tools.view.LImageView;
import com.cybemex.lib_tools.view.LTextView;
import com.cybemex.login.R;

public final class ActivityRegisterPreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LButton btnNext;

  @NonNull
  public final LTextView btnVerifyCode;

  @NonNull
  public final CheckBox cbLoginProtocol;

  @NonNull
  public final LEditText etConfirmPsw;

  @NonNull
  public final LEditText etPhone;

  @NonNull
  public final LEditText etPsw;

  @NonNull
  public final LEditText etVerifyCode;

  @NonNull
  public final LImageView ivBack;

  @NonNull
  public final LinearLayout llCountry;

  @NonNull
  public final LTextView tvCurrentCountry;

  @NonNull
  public final LTextView tvPhone;

  @NonNull
  public final LTextView tvProtocol1;

  private ActivityRegisterPreBinding(@NonNull LinearLayout rootView, @NonNull LButton btnNext,
      @NonNull LTextView btnVerifyCode, @NonNull CheckBox cbLoginProtocol,
      @NonNull LEditText etConfirmPsw, @NonNull LEditText etPhone, @NonNull LEditText etPsw,
      @NonNull LEditText etVerifyCode, @NonNull LImageView ivBack, @NonNull LinearLayout llCountry,
      @NonNull LTextView tvCurrentCountry, @NonNull LTextView tvPhone,
      @NonNull LTextView tvProtocol1) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnVerifyCode = btnVerifyCode;
    this.cbLoginProtocol = cbLoginProtocol;
    this.etConfirmPsw = etConfirmPsw;
    this.etPhone = etPhone;
    this.etPsw = etPsw;
    this.etVerifyCode = etVerifyCode;
    this.ivBack = ivBack;
    this.llCountry = llCountry;
    this.tvCurrentCountry = tvCurrentCountry;
    this.tvPhone = tvPhone;
    this.tvProtocol1 = tvProtocol1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterPreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterPreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_register_pre, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterPreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_next;
      LButton btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_verify_code;
      LTextView btnVerifyCode = rootView.findViewById(id);
      if (btnVerifyCode == null) {
        break missingId;
      }

      id = R.id.cb_login_protocol;
      CheckBox cbLoginProtocol = rootView.findViewById(id);
      if (cbLoginProtocol == null) {
        break missingId;
      }

      id = R.id.et_confirm_psw;
      LEditText etConfirmPsw = rootView.findViewById(id);
      if (etConfirmPsw == null) {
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

      id = R.id.et_verify_code;
      LEditText etVerifyCode = rootView.findViewById(id);
      if (etVerifyCode == null) {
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

      id = R.id.tv_current_country;
      LTextView tvCurrentCountry = rootView.findViewById(id);
      if (tvCurrentCountry == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      LTextView tvPhone = rootView.findViewById(id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_protocol1;
      LTextView tvProtocol1 = rootView.findViewById(id);
      if (tvProtocol1 == null) {
        break missingId;
      }

      return new ActivityRegisterPreBinding((LinearLayout) rootView, btnNext, btnVerifyCode,
          cbLoginProtocol, etConfirmPsw, etPhone, etPsw, etVerifyCode, ivBack, llCountry,
          tvCurrentCountry, tvPhone, tvProtocol1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
