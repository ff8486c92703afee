package com.cybemex.login.presenter;

import com.cybemex.login.CheckUtils;
import com.cybemex.login.exception.CheckException;
import com.cybemex.login.exception.CheckResult;
import com.cybemex.login.model.LoginModel;
import com.cybemex.login.model.LoginRequest;
import com.cybemex.login.model.LoginResponse;
import com.cybemex.login.mvp.BasePresenter;
import com.cybemex.login.view.LoginBaseView;

/**
 * Presenter for login: validates a LoginRequest, hands valid requests to its LoginModel and relays
 * results or validation failures to whichever LoginBaseView is still bound. getModel runs from the
 * BasePresenter constructor, so the model exists before any contract call.
 */
public class LoginPresenter extends BasePresenter<LoginModel, LoginBaseView, LoginContract.LoginPresenterContract> {

    @Override
    public LoginModel getModel() {
        return new LoginModel(this);
    }

    @Override
    public LoginContract.LoginPresenterContract getContract() {
        // A new contract object is created on every call; it holds no state and reads mModel and
        // the bound view each time.
        return new LoginContract.LoginPresenterContract() {
            @Override
            public void dispatchLoginRequest(LoginRequest request) {
                //分发登录请求
                CheckResult result = check(request);
                if (result.valid()) {
                    mModel.getContract().executeLogin(request);
                } else {
                    //校验不通过的直接结束
                    LoginBaseView bindView = getView();
                    if (bindView != null) {
                        // Invalid input never reaches the model: the failure is wrapped as a
                        // CheckException in a LoginResponse, and dropped if no view is bound or
                        // the weak reference was cleared.
                        bindView.getContract().handleLoginResult(new LoginResponse(new CheckException(result.error())));
                    }
                }
            }

            @Override
            public void dispatchLoginResult(LoginResponse response) {
                LoginBaseView bindView = getView();
                if (bindView != null) {
                    bindView.getContract().handleLoginResult(response);
                }
            }
        };
    }

    /**
     * 校验是否输入正确
     *
     * @param request request
     * @return 校验结果 {@link CheckResult}
     */
    private CheckResult check(LoginRequest request) {
        CheckResult result;
        // Only one identifier is checked, the user ID when isUseID is set and the phone otherwise;
        // the password is checked only after it passes, so the first failing check is returned.
        if (request.isUseID()) {
            result = CheckUtils.checkUID(request.getUid());
        } else {
            result = CheckUtils.checkPhone(request.getPhone());
        }
        if (!result.valid()) {
            return result;
        }
        return CheckUtils.checkPassword(request.getPsw());
    }
}
