/*
 * Model side of login. executeLogin first fetches the captcha configuration for the endpoint the
 * request will use, runs a captcha if one is required, then logs in by UID or by phone. The
 * outcome is reported to the presenter's dispatchLoginResult as a LoginResponse that pairs the
 * error with the returned user. The same LoginRequest object is carried through, so a captcha
 * result attached to it is what doLogin reads.
 */
package com.cybemex.login.model;

import com.netease.nis.captcha.CaptchaConfiguration;
import com.cybemex.login.CaptchaBean;
import com.cybemex.login.LoginAPI;
import com.cybemex.login.mvp.BaseModel;
import com.cybemex.login.presenter.LoginContract;
import com.cybemex.login.presenter.LoginPresenter;
import com.mirezo.action.ApiResult;

public class LoginModel extends BaseModel<LoginPresenter, LoginContract.LoginModelContract> {

    public LoginModel(LoginPresenter presenter) {
        super(presenter);
    }

    @Override
    public LoginContract.LoginModelContract getContract() {
        // A new anonymous contract is built on every call. It keeps no state of its own and
        // reaches the presenter through mPresenter.
        return new LoginContract.LoginModelContract() {
            @Override
            public void executeLogin(LoginRequest request) {
                checkCaptcha(request, (captchaResponse, error) -> {
                    // With no captcha configuration, the login is not attempted. The presenter
                    // gets a response carrying only the error.
                    if (captchaResponse == null) {
                        mPresenter.getContract().dispatchLoginResult(new LoginResponse(error, null));
                        return;
                    }
                    if (captchaResponse.need_verify) {
                        // Mode 1 shows the visible captcha and mode 2 the no-sense one. Both
                        // attach the result to the same request and then log in. The presenter's
                        // view is a LoginBaseView, which holds the captcha helper.
                        if (captchaResponse.mode == 1) {
                            mPresenter.getView().captchaHelper.
                                show(captchaResponse.captcha_id, CaptchaConfiguration.LangType.LANG_ZH_CN.ordinal(), result -> {
                                    request.setCaptcha_result(result);
                                    doLogin(request);
                                });
                        } else if (captchaResponse.mode == 2) {
                            mPresenter.getView().captchaHelper.
                                showNoSense(captchaResponse.captcha_id, CaptchaConfiguration.LangType.LANG_ZH_CN.ordinal(), result -> {
                                    request.setCaptcha_result(result);
                                    doLogin(request);
                                });
                        }
                    } else {
                        doLogin(request);
                    }
                });
            }
        };
    }

    /**
     * The config path matches the login method that will follow: UID logins query
     * "/auth/login/uid", and phone logins query "/account/login".
     */
    private void checkCaptcha(LoginRequest request, ApiResult<CaptchaBean> callback) {
        if (request.isUseID()) {
            LoginAPI.getCaptchaConfig("/auth/login/uid", callback);
        } else {
            LoginAPI.getCaptchaConfig("/account/login", callback);
        }
    }

    /**
     * Sends every login with the request's ad identifiers and its captcha result. When no captcha
     * ran, that result is whatever the request already held, because this class only sets it in
     * the captcha callbacks.
     */
    private void doLogin(LoginRequest request) {
        String ad_id = request.getAdId();
        String google_ad_id = request.getGoogleAdId();
        String android_id = request.getAndroidId();
        String psw = request.getPsw();
        if (request.isUseID()) {
            LoginAPI.loginByUID(request.getUid(), psw,
                    ad_id, google_ad_id, android_id, request.getCaptcha_result(),
                    (data, error) -> {
                        // Both success and failure go through one response object. The caller
                        // tells them apart by whether error or data is set.
                        LoginResponse response = new LoginResponse(error, data);
                        mPresenter.getContract().dispatchLoginResult(response);
                    });
        } else {
            LoginAPI.loginByPhone(request.getAllPhone(), psw,
                    ad_id, google_ad_id, android_id, request.getCaptcha_result(),
                    (data, error) -> {
                        LoginResponse response = new LoginResponse(error, data);
                        mPresenter.getContract().dispatchLoginResult(response);
                    });
        }
    }

}
