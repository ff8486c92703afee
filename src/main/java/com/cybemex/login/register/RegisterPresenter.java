package com.cybemex.login.register;

import com.cybemex.login.CheckUtils;
import com.cybemex.login.exception.CheckException;
import com.cybemex.login.exception.CheckResult;
import com.cybemex.login.mvp.BasePresenter;

/**
 * Presenter for registration: checks phone, password and confirmation in that order, sends valid
 * requests to RegisterModel and relays results or the first validation failure to the bound
 * RegisterView.
 */
public class RegisterPresenter extends BasePresenter<RegisterModel, RegisterView, RegisterContract.RegisterPresenterContract> {
    @Override
    public RegisterModel getModel() {
        return new RegisterModel(this);
    }

    @Override
    public RegisterContract.RegisterPresenterContract getContract() {
        return new RegisterContract.RegisterPresenterContract() {
            @Override
            public void dispatchRegisterRequest(RegisterRequest request) {
                // Only phone and passwords are validated here; the verification code is not part
                // of this check.
                CheckResult result = check(request);
                if (result.valid()) {
                    mModel.getContract().executeRegister(request);
                } else {
                    RegisterView bindView = getView();
                    if (bindView != null) {
                        // The CheckResult error travels as a CheckException inside the response,
                        // so the view handles it like a failed register call; nothing is sent if
                        // no view is bound.
                        RegisterResponse response = new RegisterResponse(new CheckException(result.error()));
                        bindView.getContract().handleRegisterResult(response);
                    }
                }
            }

            @Override
            public void dispatchRegisterResult(RegisterResponse response) {
                RegisterView bindView = getView();
                if (bindView != null) {
                    bindView.getContract().handleRegisterResult(response);
                }
            }
        };
    }

    /**
     * 校验是否输入正确
     *
     * @param request request
     * @return 校验结果
     */
    private CheckResult check(RegisterRequest request) {
        //校验手机号码没的问题
        CheckResult result = CheckUtils.checkPhone(request.getPhone());
        if (!result.valid()) {
            return result;
        }
        result = CheckUtils.checkPassword(request.getPassword());
        if (!result.valid()) {
            return result;
        }
        // Confirmation is compared only after the password itself passes, so a rejected password
        // is reported before a mismatch.
        result = CheckUtils.checkConfirm(request.getPassword(), request.getrPassword());
        if (!result.valid()) {
            return result;
        }
        return result;
    }
}
