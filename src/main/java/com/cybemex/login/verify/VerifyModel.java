/*
 * Sends and checks verification codes through LoginAPI and passes each answer back to
 * VerifyPresenter. The request's isRegister flag chooses the endpoint for both steps. Each
 * callback turns a missing result into a response built from the callback's exception, so the
 * presenter gets a response object even when the call fails.
 */
package com.cybemex.login.verify;

import com.cybemex.login.CaptchaBean;
import com.cybemex.login.LoginAPI;
import com.cybemex.login.forget.ChangePswResponse;
import com.cybemex.login.mvp.BaseModel;
import com.mirezo.action.ApiResult;

public class VerifyModel<P extends VerifyPresenter, CONTRACT extends VerifyContract.VerifyModelContract> extends BaseModel<VerifyPresenter, VerifyContract.VerifyModelContract> {

    public VerifyModel(VerifyPresenter presenter) {
        super(presenter);
    }

    @Override
    public VerifyContract.VerifyModelContract getContract() {
        return new VerifyContract.VerifyModelContract() {
            @Override
            public void getVerifyCode(VerifyCodeRequest request) {
                // Registration uses getVerifyCode and any other request uses getVerifyCode2, both
                // with the full phone from getAllPhone.
                if (request.isRegister()) {
                    LoginAPI.getVerifyCode(request.getAllPhone(), new ApiResult<VerifyCodeResponse>() {
                        @Override
                        public void onResult(VerifyCodeResponse result, Exception e) {
                            // A null result means the call failed; its exception is wrapped into a
                            // response so the presenter still gets an answer.
                            if (result == null) {
                                mPresenter.getContract().dispatchGetVerifyCodeResult(new VerifyCodeResponse(e));
                            } else {
                                mPresenter.getContract().dispatchGetVerifyCodeResult(result);
                            }
                        }
                    });
                } else {
                    LoginAPI.getVerifyCode2(request.getAllPhone(), new ApiResult<VerifyCodeResponse>() {
                        @Override
                        public void onResult(VerifyCodeResponse result, Exception e) {
                            if (result == null) {
                                mPresenter.getContract().dispatchGetVerifyCodeResult(new VerifyCodeResponse(e));
                            } else {
                                mPresenter.getContract().dispatchGetVerifyCodeResult(result);
                            }
                        }
                    });
                }
            }

            @Override
            public void checkVerifyCode(VerifyCodeRequest request) {
                // Registration checks the code with verifyCode; any other request is sent to
                // resetPassword.
                if (request.isRegister()) {
                    LoginAPI.verifyCode(request, new ApiResult<VerifyCodeResponse>() {
                        @Override
                        public void onResult(VerifyCodeResponse result, Exception e) {
                            if (result == null) {
                                mPresenter.getContract().dispatchCheckVerifyCodeResult(new VerifyCodeResponse(e));
                            } else {
                                mPresenter.getContract().dispatchCheckVerifyCodeResult(result);
                            }
                        }
                    });
                } else {
                    LoginAPI.resetPassword(request, new ApiResult<VerifyCodeResponse>() {
                        @Override
                        public void onResult(VerifyCodeResponse result, Exception e) {
                            if (result == null) {
                                // Failures on this branch are wrapped in ChangePswResponse, not
                                // VerifyCodeResponse.
                                mPresenter.getContract().dispatchCheckVerifyCodeResult(new ChangePswResponse(e));
                            } else {
                                mPresenter.getContract().dispatchCheckVerifyCodeResult(result);
                            }
                        }
                    });
                }
            }
        };
    }

    private void checkCaptcha(ApiResult<CaptchaBean> result) {
        LoginAPI.getCaptchaConfig("/account/regCode", result);
    }
}
