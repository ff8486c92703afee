/*
 * Forgot-password screen built on VerifyCodeView. It inflates its layout into itself and gives the
 * base class the send button, the next button, the countdown text and the country picker. It also
 * builds the two requests the base class sends. The send-code request carries only the dialing
 * code and phone number. The check request adds the code, the new password and the ad identifiers;
 * both are marked as not a registration. On success, a returned user is stored and the main
 * activity is opened by class name; with no user, phone login opens instead.
 */
package com.cybemex.login.forget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cybemex.lib_tools.view.LTextView;
import com.cybemex.login.LoginActivity;
import com.cybemex.login.databinding.ActivityForgetPasswordBinding;
import com.cybemex.login.verify.VerifyCodeRequest;
import com.cybemex.login.verify.VerifyCodeResponse;
import com.cybemex.login.verify.VerifyCodeView;
import com.safedk.android.utils.Logger;

import cybemex.project.LogicUtils;
import cybemex.project.MainApplication;
import cybemex.project.country_code.CountryCode;

public class ForgetPasswordView extends VerifyCodeView {

    private ActivityForgetPasswordBinding binding;

    public ForgetPasswordView(Context context) {
        super(context);
    }

    public ForgetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForgetPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        // The binding is attached to this view and set before super.initView runs, so the getters
        // below return live views if the base class reads them during its init.
        binding = ActivityForgetPasswordBinding.inflate(getActivity().getLayoutInflater(), this, true);
        binding.ivBack.setOnClickListener((v) -> {
            finish();
        });
        super.initView(context);
    }

    @Override
    protected void onVerifySuccess(VerifyCodeResponse data) {
        // A response without a user bean sends the user to phone login instead of opening the main
        // screen.
        if (data.getUserBean() != null) {
            MainApplication.get().storeUserData(data.getUserBean());
            MainApplication.get().syncUnityData(null);
            MainApplication.get().storeUserId(data.getUserBean().getId());
            try {
                // The target class is found by name at runtime. If it is missing, the exception is
                // only printed, and finish() below still closes this screen.
                Intent intent = new Intent(getActivity(), Class.forName("com.cybemex.bubbleshoot.MainActivity"));
                safedk_FragmentActivity_startActivity(getActivity(), intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            LoginActivity.LaunchToPhoneLogin(getContext());
        }
        finish();
    }

    @Override
    protected void onVerifyFailure(VerifyCodeResponse data) {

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
     * The send button doubles as the countdown label, so the remaining time is shown on the button
     * itself.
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
    protected void onSelectCode(CountryCode.CodeInfo info) {
        // tvPhone holds the chosen dialing code, which both request builders read back as the
        // country code.
        binding.tvPhone.setText(info.obtainCode());
        binding.tvCurrentCountry.setText(info.getZh_name());
    }

    @Override
    protected VerifyCodeRequest getVerifyCodeRequest() {
        String countryCode = LogicUtils.getText(binding.tvPhone.getText());
        String phone = LogicUtils.getText(binding.etPhone.getText());
        VerifyCodeRequest request = new VerifyCodeRequest(countryCode, phone);
        request.setRegister(false);
        return request;
    }

    @Override
    protected VerifyCodeRequest getCheckCodeRequest() {
        String countryCode = LogicUtils.getText(binding.tvPhone.getText());
        String phone = LogicUtils.getText(binding.etPhone.getText());
        String verifyCode = LogicUtils.getText(binding.etVerifyCode.getText());
        String psw = LogicUtils.getText(binding.etPsw.getText());
        VerifyCodeRequest request = new VerifyCodeRequest(countryCode, phone, verifyCode, psw);
        request.setRegister(false);
        request.setAdId(MainApplication.get().adId);
        request.setGoogleAdId(MainApplication.get().googleAdId);
        request.setAndroidId(MainApplication.get().adId);
        return request;
    }

    /**
     * Logs the call, then starts the activity from the given FragmentActivity. A null intent is
     * ignored.
     */
    public static void safedk_FragmentActivity_startActivity(FragmentActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    protected boolean isAgreeProtocol() {
        return true;
    }
}
