/*
 * Phone number and password login form built on LoginBaseView, which supplies doLogin, onLogin and
 * the shared request fields. This view returns a new LoginPresenter and a contract that posts
 * handleLoginResult to the UI thread before calling onLogin. Requests come from the form fields,
 * or from stored preferences for fast login, and every login is blocked until the embedded
 * LoginOtherView's protocol checkbox is ticked. Country selection goes out to CountryCodeActivity
 * and comes back through onActivityResult into onSelectCode. onResume and onDestroy are forwarded
 * to the embedded view.
 */
package com.cybemex.login.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garteria.ToastToolKit;
import com.cybemex.lib_tools.network.SP;
import cn.sytarex.support.ConstInfo;
import com.cybemex.login.CaptchaHelper;
import com.cybemex.login.CountryCodeActivity;
import com.cybemex.login.R;
import com.cybemex.login.RegisterPreActivity;
import com.cybemex.login.databinding.FragmentLoginByPhoneBinding;
import com.cybemex.login.event.LoginEvent;
import com.cybemex.login.forget.ForgetPasswordActivity;
import com.cybemex.login.model.LoginRequest;
import com.cybemex.login.model.LoginResponse;
import com.cybemex.login.presenter.LoginContract;
import com.cybemex.login.presenter.LoginPresenter;

import cybemex.project.LogicUtils;
import cybemex.project.MainApplication;
import cybemex.project.common.LConstants;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.country_code.CountryCode;
import cybemex.project.country_code.NationManager;

/**
 * 用户以手机号方式登录功能的view封装
 * <p>
 * 备注：
 * 1、用户输入手机号、密码等功能
 * 2、包括页面UI
 */
public class LoginPhoneView extends LoginBaseView {

    private FragmentLoginByPhoneBinding binding;


    private CountryCode.CodeInfo codeInfo;

    public LoginPhoneView(Context context) {
        super(context);
    }

    public LoginPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LoginPresenter getPresenter() {
        // A new presenter is created on each call, as getContract does for its contract.
        return new LoginPresenter();
    }

    @Override
    public LoginContract.LoginViewContract getContract() {
        return new LoginContract.LoginViewContract() {
            @Override
            public void handleLoginResult(LoginResponse response) {
                postToUI(()->{
                    onLogin(response);
                });
            }
        };
    }

    @Override
    public void initView(Context context) {
        captchaHelper = new CaptchaHelper();
        captchaHelper.init(context);
        binding = FragmentLoginByPhoneBinding.inflate(getActivity().getLayoutInflater(), this, true);
        // The embedded view switches to its dark form with the buttons hidden, so only its
        // protocol checkbox and links stay usable.
        binding.loginOtherView.toOtherUI();
        binding.ivBack.setOnClickListener(v -> back());

        binding.btnLogin.setOnClickListener(v -> {
            doLogin();
        });
        binding.llCountry.setOnClickListener(v -> {
            // onActivityResult accepts the reply only with RESULT_COUNTRY_CODE and non-null data.
            CountryCodeActivity.LaunchAllCode(getActivity(), LConstants.START_COUNTRY_CODE, codeInfo);
        });
        binding.tvRegister.setOnClickListener(v -> {
            RegisterPreActivity.Launch(getContext());
            ReportUtils.INSTANCE.reportRegisterView();
        });
        binding.tvForgetPsw.setOnClickListener(v -> {
            //忘记密码
            ForgetPasswordActivity.Launch(getContext());
        });
        // When a default country is found, the code and name are set and then set again by
        // onSelectCode, which also stores the choice; otherwise the fields keep the layout's
        // values.
        CountryCode.CodeInfo info = getDefaultCountryInfo(context);
        if (info != null) {
            binding.tvPhone.setText(info.obtainCode());
            binding.tvCurrentCountry.setText(info.getZh_name());
            countryCode = info.getCode();
            onSelectCode(info);
        }
    }

    /**
     * 根据 ConstInfo.getCountryCode 取到的国家码，从国家地区列表中选出对应的地区信息，没有取到则返回 null
     */
    private CountryCode.CodeInfo getDefaultCountryInfo(Context context) {
        String country = ConstInfo.getCountryCode(context);
        CountryCode.CodeInfo codeInfo = null;
        // Scans every group in order and returns the first entry whose code equals the detected
        // country.
        for (CountryCode countryCode : NationManager.getInstance().getCountryCodes()) {
            for (CountryCode.CodeInfo info : countryCode.getData()) {
                if (TextUtils.equals(info.getCode(), country)) {
                    return info;
                }
            }
        }
        return codeInfo;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        binding.loginOtherView.onResume();
    }

    @Override
    protected LoginRequest getLoginRequest() {
        // countryCode is re-read from the displayed dial code, so the request uses whatever
        // tvPhone shows rather than the last stored selection.
        countryCode = LogicUtils.getText(binding.tvPhone.getText());
        logId = obtainPhone();
        logPassword = obtainPsw();
        return new LoginRequest(countryCode, logId, logPassword, false);
    }

    @Override
    protected void doLogin() {
        // The check runs before the base login, so no request is built while the protocol is
        // unchecked.
        if (!binding.loginOtherView.agree()) {
            ToastToolKit.showShort(R.string.str_read_and_agree_login_protocol);
            return;
        }
        super.doLogin();
    }

    @Override
    protected LoginRequest getFastLoginRequest() {
        // Fast login takes the last saved country code, id and password from preferences instead
        // of the form, with the same false flag as getLoginRequest.
        countryCode = SP.get().get(LoginEvent.LOGIN_COUNTRY_CODE_NEW);
        logId = SP.get().get(LoginEvent.LOGIN_ID);
        logPassword = SP.get().get(LoginEvent.LOGIN_PASSWORD);

        return new LoginRequest(countryCode, logId, logPassword, false);
    }

    private void initData() {
    }

    private String obtainPhone() {
        return LogicUtils.getText(binding.etPhone.getText());
    }

    private String obtainPsw() {
        return LogicUtils.getText(binding.etPsw.getText());
    }

    /**
     * The choice is kept as codeInfo, which the country button hands back to the picker; it is
     * also shown in the form and stored in the application.
     */
    private void onSelectCode(final CountryCode.CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
        inflateCode(codeInfo);

        MainApplication.get().storeLoginCountry(this.codeInfo);
    }

    private void inflateCode(CountryCode.CodeInfo info) {
        binding.tvPhone.setText(info.obtainCode());
        binding.tvCurrentCountry.setText(info.getZh_name());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LConstants.START_COUNTRY_CODE && resultCode == LConstants.RESULT_COUNTRY_CODE) {
            if (data != null) {
                // The picked country arrives as the serializable COUNTRY_CODE extra.
                CountryCode.CodeInfo codeInfo = (CountryCode.CodeInfo) data.getSerializableExtra("COUNTRY_CODE");
                onSelectCode(codeInfo);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarded so the embedded view also unregisters from EventBus.
        binding.loginOtherView.onDestroy();
    }
}
