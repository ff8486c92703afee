/*
 * Abstract base for screens that send a verification code to a phone number and then check it. A
 * send tap goes through VerifyPresenter. The view disables the send button when the request goes
 * out. On success it starts a countdown that re-enables the button when it ends; on failure it
 * re-enables the button at once. The check button is disabled while a check runs and re-enabled on
 * any result, after which subclasses handle success or failure. Subclasses supply the buttons, the
 * requests and the protocol consent, and each view getter is null-checked before use.
 */
package com.cybemex.login.verify;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.garteria.ToastToolKit;
import com.cybemex.lib_tools.view.LTextView;
import com.cybemex.login.CaptchaHelper;
import com.cybemex.login.CountryCodeActivity;
import com.cybemex.login.R;
import com.cybemex.login.mvp.BaseView;

import cybemex.project.MainApplication;
import cybemex.project.common.LConstants;
import cybemex.project.common.utils.CountDownView;
import cybemex.project.country_code.CountryCode;

public abstract class VerifyCodeView<P extends VerifyPresenter, CONTRACT extends VerifyContract.VerifyViewContract>
        extends BaseView<VerifyPresenter, VerifyContract.VerifyViewContract> {

    /**
     * Last country picked, passed back to the country-code picker as the current choice; null
     * until one is selected.
     */
    private CountryCode.CodeInfo codeInfo;

    /**
     * Length handed to CountDownView; it is protected and not final, so a subclass can change it
     * before a countdown starts.
     */
    protected int COUNT_DOWN_TIME = 60;

    /**
     * The running countdown, kept so a new countdown or teardown can cancel it.
     */
    private CountDownView countDownView;

    public CaptchaHelper captchaHelper;

    public VerifyCodeView(Context context) {
        super(context);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public VerifyPresenter getPresenter() {
        return new VerifyPresenter();
    }

    @Override
    public VerifyContract.VerifyViewContract getContract() {
        // Each callback posts to the UI thread, so button state and toasts change there whatever
        // thread the presenter calls from.
        return new VerifyContract.VerifyViewContract() {
            @Override
            public void onVerifyCodeSent() {
                postToUI(() -> {
                    disableVerifyCodeBtn();
                });
            }

            @Override
            public void handleVerifyCodeResult(VerifyCodeResponse response) {
                postToUI(() -> onGetVerifyCode(response));
            }

            @Override
            public void onCheckRequestSent() {
                postToUI(() -> {
                    disableCheckBtn();
                });
            }

            @Override
            public void handleCheckVerifyCodeResult(VerifyCodeResponse response) {
                postToUI(() -> {
                    onVerifyCode(response);
                });
            }
        };
    }

    @Override
    public void initView(Context context) {
        // The captcha helper is created and initialised before any button is wired.
        captchaHelper = new CaptchaHelper();
        captchaHelper.init(context);
        LTextView countDownText = getCountDownTextView();
        if (countDownText != null) {
            countDownText.setText(R.string.str_get_verify_code);
        }
        View sendVerifyBtn = getSendVerifyCodeBtn();
        if (sendVerifyBtn != null) {
            sendVerifyBtn.setOnClickListener(v -> getVerifyCode());
        }
        View checkVerifyBtn = getCheckVerifyCodeBtn();
        if (checkVerifyBtn != null) {
            checkVerifyBtn.setOnClickListener(v -> checkVerifyCode());
        }
        View selectCodeView = getSelectCountryCodeView();
        if (selectCodeView != null) {
            // The picker is launched with START_COUNTRY_CODE, which onActivityResult matches.
            selectCodeView.setOnClickListener(v -> CountryCodeActivity.LaunchAllCode(getActivity(), LConstants.START_COUNTRY_CODE, codeInfo));
        }
        initData();
    }

    /**
     * Only clickability changes, so the button keeps its look while it is blocked.
     */
    protected void disableVerifyCodeBtn() {
        View countryCode = getSendVerifyCodeBtn();
        if (countryCode != null) {
            countryCode.setClickable(false);
        }
    }

    protected void enableVerifyCodeBtn() {
        View countryCode = getSendVerifyCodeBtn();
        if (countryCode != null) {
            countryCode.setClickable(true);
        }
    }

    protected void disableCheckBtn() {
        View checkBtn = getCheckVerifyCodeBtn();
        if (checkBtn != null) {
            checkBtn.setClickable(false);
        }
    }

    protected void enableCheckBtn() {
        View checkBtn = getCheckVerifyCodeBtn();
        if (checkBtn != null) {
            checkBtn.setClickable(true);
        }
    }


    /**
     * The subclass builds the request, and the presenter checks the phone before anything is sent.
     */
    protected void getVerifyCode() {
        VerifyCodeRequest request = getVerifyCodeRequest();
        mPresenter.getContract().dispatchGetVerifyCodeRequest(request);
    }

    protected void onGetVerifyCode(VerifyCodeResponse response) {
        if (response.msg()) {
            ToastToolKit.showShort(response.getMsg());
        }
        // On success the send button stays disabled until the countdown ends; otherwise it is
        // re-enabled at once.
        if (response.success()) {
            startCountDown();
        } else {
            enableVerifyCodeBtn();
        }
    }

    private void startCountDown() {
        // Cancels a running countdown so two timers never drive the same text view.
        if (countDownView != null) {
            countDownView.cancel();
        }
        LTextView countDownText = getCountDownTextView();
        // No timer starts when the subclass gives no countdown text view.
        if (countDownText == null) {
            return;
        }
        // The finish callback restores the original label and re-enables sending.
        countDownView = new CountDownView(countDownText, COUNT_DOWN_TIME, () -> {
            countDownText.setText(R.string.str_get_verify_code);
            enableVerifyCodeBtn();
        });
        countDownView.setCountDownRule(R.string.str_verify_code_rule);
        countDownView.start();
    }


    protected void checkVerifyCode() {
        // Without consent no request is built or sent; only a toast is shown.
        if (isAgreeProtocol()) {
            VerifyCodeRequest request = getCheckCodeRequest();
            mPresenter.getContract().dispatchCheckVerifyCodeRequest(request);
        } else {
            ToastToolKit.showShort(R.string.str_read_and_agree_login_protocol);
        }
    }

    protected void onVerifyCode(VerifyCodeResponse response) {
        if (response.msg()) {
            ToastToolKit.showShort(response.getMsg());
        }
        // The check button is re-enabled before subclass handling, whatever the outcome.
        enableCheckBtn();
        if (response.success()) {
            onVerifySuccess(response);
        } else {
            onVerifyFailure(response);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownView != null) {
            countDownView.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also cancelled here, so the timer stops when the view leaves the window even if
        // onDestroy is never called.
        if (countDownView != null) {
            countDownView.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LConstants.START_COUNTRY_CODE) {
            // Only RESULT_COUNTRY_CODE carries a selection. The "COUNTRY_CODE" extra must hold a
            // CountryCode.CodeInfo, or the cast fails.
            if (resultCode == LConstants.RESULT_COUNTRY_CODE) {
                if (data != null) {
                    CountryCode.CodeInfo info = (CountryCode.CodeInfo) data.getSerializableExtra("COUNTRY_CODE");
                    selectCodeInfo(info);
                }
            }
        }
    }

    /**
     * Keeps the choice for the next picker launch, lets the subclass show it, then stores it in
     * the application.
     */
    private void selectCodeInfo(CountryCode.CodeInfo info) {
        this.codeInfo = info;
        onSelectCode(info);
        MainApplication.get().storeLoginCountry(info);
    }

    private void initData() {
    }

    /**
     * Request used by checkVerifyCode; the presenter checks its phone, code and password, plus the
     * confirmation when isRegister is true.
     */
    protected abstract VerifyCodeRequest getCheckCodeRequest();

    /**
     * Request for sending a code; only its phone is checked before the model picks an endpoint.
     */
    protected abstract VerifyCodeRequest getVerifyCodeRequest();

    protected abstract View getCheckVerifyCodeBtn();

    protected abstract View getSendVerifyCodeBtn();

    protected abstract View getSelectCountryCodeView();

    protected abstract LTextView getCountDownTextView();

    protected abstract void onVerifyFailure(VerifyCodeResponse response);

    protected abstract void onSelectCode(CountryCode.CodeInfo info);

    protected abstract void onVerifySuccess(VerifyCodeResponse response);

    /**
     * Gate for checkVerifyCode; false blocks the request and shows a toast.
     */
    protected abstract boolean isAgreeProtocol();

}
