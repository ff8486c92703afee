/*
 * First registration screen, which collects country, phone, verification code and both passwords.
 * Its overridden getters and callbacks plug the bound widgets into the verify-code flow of
 * VerifyCodeView. The country defaults to the entry whose code matches ConstInfo's country code
 * and can be changed through onSelectCode. Once the code check succeeds, the fields are packed
 * into a RegisterRequest and RegisterActivity is launched with it. The protocol checkbox state is
 * stored in MainApplication on change and read back on resume.
 */
package com.cybemex.login.register;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.sytarex.support.ConstInfo;
import com.cybemex.lib_tools.view.LTextView;
import com.cybemex.login.R;
import com.cybemex.login.RegisterActivity;
import com.cybemex.login.databinding.ActivityRegisterPreBinding;
import com.cybemex.login.verify.VerifyCodeRequest;
import com.cybemex.login.verify.VerifyCodeResponse;
import com.cybemex.login.verify.VerifyCodeView;

import java.util.List;

import cybemex.project.LogicUtils;
import cybemex.project.MainApplication;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.web.WebViewManager;
import cybemex.project.country_code.CountryCode;
import cybemex.project.country_code.NationManager;

public class RegisterPreView extends VerifyCodeView {

    /**
     * Like countryCode, assigned in initView during the BaseView constructor; neither field has an
     * initializer, so the values set there survive the rest of construction.
     */
    private ActivityRegisterPreBinding binding;

    /**
     * Country identifier from CodeInfo.getCode, distinct from the dial text shown in tvPhone;
     * stays null when no default matched and none was selected.
     */
    private String countryCode;

    public RegisterPreView(Context context) {
        super(context);
    }

    public RegisterPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVerifySuccess(VerifyCodeResponse response) {
        RegisterRequest registerRequest = new RegisterRequest();
        // The phone is the tvPhone text followed directly by the typed number, with no separator;
        // e.g. prefix text "P" and typed "5551234" give "P5551234".
        registerRequest.setPhone(LogicUtils.getText(binding.tvPhone.getText()) + LogicUtils.getText(binding.etPhone.getText()));
        registerRequest.setCode(LogicUtils.getText(binding.etVerifyCode.getText()));
        registerRequest.setPassword(LogicUtils.getText(binding.etPsw.getText()));
        registerRequest.setrPassword(LogicUtils.getText(binding.etConfirmPsw.getText()));
        registerRequest.setCountry_code(countryCode);
        //跳转到注册页面
        RegisterActivity.Launch(getContext(),registerRequest);
    }

    @Override
    protected void onVerifyFailure(VerifyCodeResponse response) {

    }

    @Override
    protected boolean isAgreeProtocol() {
        return binding.cbLoginProtocol.isChecked();
    }

    @Override
    public void initView(Context context) {
        // Inflated into this view before super.initView, so the binding-backed getters below
        // return real views if the superclass calls them there.
        binding = ActivityRegisterPreBinding.inflate(getActivity().getLayoutInflater(), this, true);
        binding.ivBack.setOnClickListener(v -> {
            finish();
        });
        super.initView(context);
        binding.cbLoginProtocol.setOnCheckedChangeListener((v, isChecked) -> {
            MainApplication.get().storeProtocol(isChecked);
        });

        binding.tvProtocol1.setText(Html.fromHtml(MessageUtils.getString(R.string.str_login_protocol_agree1)));
        binding.tvProtocol1.setOnClickListener(v -> {
            WebViewManager.toProtocol(getContext());
        });

        //设置当前的国家
        CountryCode.CodeInfo codeInfo = getDefaultCountryInfo(context);
        // When no country matches, tvPhone keeps its layout text and countryCode stays null until
        // the user picks one.
        if (codeInfo != null) {
            binding.tvPhone.setText(codeInfo.obtainCode());
            binding.tvCurrentCountry.setText(codeInfo.getZh_name());
            countryCode = codeInfo.getCode();
            onSelectCode(codeInfo);
        }
    }

    @Override
    public void onResume() {
        binding.cbLoginProtocol.setChecked(MainApplication.get().readProtocol());
    }

    @Override
    protected View getSendVerifyCodeBtn() {
        return binding.btnVerifyCode;
    }

    @Override
    protected View getCheckVerifyCodeBtn() {
        return binding.btnNext;
    }

    /**
     * Returns the same button as getSendVerifyCodeBtn, so the send button also carries the
     * countdown text.
     */
    @Override
    protected LTextView getCountDownTextView() {
        return binding.btnVerifyCode;
    }

    @Override
    protected View getSelectCountryCodeView() {
        return binding.llCountry;
    }

    @Override
    protected void onSelectCode(CountryCode.CodeInfo codeInfo) {
        binding.tvPhone.setText(codeInfo.obtainCode());
        binding.tvCurrentCountry.setText(codeInfo.getZh_name());
        countryCode = codeInfo.getCode();
    }

    @Override
    protected VerifyCodeRequest getVerifyCodeRequest() {
        String code = LogicUtils.getText(binding.tvPhone.getText());
        String phone = LogicUtils.getText(binding.etPhone.getText());
        VerifyCodeRequest request = new VerifyCodeRequest(code, phone);
        request.setRegister(true);
        return request;
    }

    @Override
    protected VerifyCodeRequest getCheckCodeRequest() {
        String code = LogicUtils.getText(binding.tvPhone.getText());
        String phone = LogicUtils.getText(binding.etPhone.getText());
        String vcode = LogicUtils.getText(binding.etVerifyCode.getText());
        String psw = LogicUtils.getText(binding.etPsw.getText());
        String rpsw = LogicUtils.getText(binding.etConfirmPsw.getText());
        // Both requests are flagged as registration; this one adds the typed code and both
        // passwords to the dial text and phone.
        VerifyCodeRequest request = new VerifyCodeRequest(code, phone, vcode, psw, rpsw);
        request.setRegister(true);
        return request;
    }

    /**
     * Searches each group's entries in order and stops at the first whose code equals the device
     * country from ConstInfo, using null-safe TextUtils.equals; returns null if none matches.
     */
    private CountryCode.CodeInfo getDefaultCountryInfo(Context context) {
        String currentCountry = ConstInfo.getCountryCode(context);
        List<CountryCode> codes = NationManager.getInstance().getCountryCodes();
        CountryCode.CodeInfo codeInfo = null;
        out:
        for (CountryCode tmp : codes) {
            for (CountryCode.CodeInfo info : tmp.getData()) {
                if (TextUtils.equals(info.getCode(), currentCountry)) {
                    codeInfo = info;
                    break out;
                }
            }
        }
        return codeInfo;
    }
}
