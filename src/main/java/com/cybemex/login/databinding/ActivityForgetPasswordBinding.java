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

public final class ActivityForgetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LButton btnNext;

  @NonNull
  public final LTextView btnVerifyCode;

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

  private ActivityForgetPasswordBinding(@NonNull LinearLayout rootView, @NonNull LButton btnNext,
      @NonNull LTextView btnVerifyCode, @NonNull LEditText etPhone, @NonNull LEditText etPsw,
      @NonNull LEditText etVerifyCode, @NonNull LImageView ivBack, @NonNull LinearLayout llCountry,
      @NonNull LTextView tvCurrentCountry, @NonNull LTextView tvPhone) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnVerifyCode = btnVerifyCode;
    this.etPhone = etPhone;
    this.etPsw = etPsw;
    this.etVerifyCode = etVerifyCode;
    this.ivBack = ivBack;
    this.llCountry = llCountry;
    this.tvCurrentCountry = tvCurrentCountry;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPasswordBinding bind(@NonNull View rootView) {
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

      return new ActivityForgetPasswordBinding((LinearLayout) rootView, btnNext, btnVerifyCode,
          etPhone, etPsw, etVerifyCode, ivBack, llCountry, tvCurrentCountry, tvPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
