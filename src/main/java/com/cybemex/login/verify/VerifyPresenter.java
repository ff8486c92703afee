/*
 * Sits between VerifyCodeView and VerifyModel. It checks each request locally, forwards a valid
 * one to the model, tells the view the request is out, and relays model results back to the view.
 * An invalid request never reaches the model; instead the view gets a failed response carrying a
 * CheckException, through the same handler a server answer uses. Each step fetches the view again
 * and drops the result if the view is null. A null model result is replaced by a ServerException
 * response.
 */
package com.cybemex.login.verify;

import com.cybemex.login.CheckUtils;
import com.cybemex.login.exception.CheckException;
import com.cybemex.login.exception.CheckResult;
import com.cybemex.login.exception.ServerException;
import com.cybemex.login.mvp.BasePresenter;

public class VerifyPresenter<M extends VerifyModel, V extends VerifyCodeView, CONTRACT extends VerifyContract.VerifyPresenterContract>
        extends BasePresenter<VerifyModel, VerifyCodeView, VerifyContract.VerifyPresenterContract> {
    @Override
    public VerifyModel getModel() {
        return new VerifyModel(this);
    }

    @Override
    public VerifyContract.VerifyPresenterContract getContract() {
        return new VerifyContract.VerifyPresenterContract() {
            @Override
            public void dispatchGetVerifyCodeRequest(VerifyCodeRequest request) {
                // Sending a code needs only a valid phone; the code and password fields are not
                // checked here.
                CheckResult checkResult = checkPhone(request.getPhone());
                if (checkResult.valid()) {
                    // The model is called before the view is told the request went out.
                    mModel.getContract().getVerifyCode(request);
                    VerifyCodeView verifyCodeView = getView();
                    if (verifyCodeView != null) {
                        verifyCodeView.getContract().onVerifyCodeSent();
                    }
                } else {
                    // The failure goes to the same handler as a server result, without
                    // onVerifyCodeSent being called.
                    VerifyCodeView verifyCodeView = getView();
                    if (verifyCodeView != null) {
                        VerifyCodeResponse response = new VerifyCodeResponse(new CheckException(checkResult.error()));
                        verifyCodeView.getContract().handleVerifyCodeResult(response);
                    }
                }
            }

            @Override
            public void dispatchGetVerifyCodeResult(VerifyCodeResponse response) {
                VerifyCodeView verifyCodeView = getView();
                if (verifyCodeView != null) {
                    if (response != null) {
                        verifyCodeView.getContract().handleVerifyCodeResult(response);
                    } else {
                        verifyCodeView.getContract().handleVerifyCodeResult(new VerifyCodeResponse(new ServerException()));
                    }
                }
            }

            @Override
            public void dispatchCheckVerifyCodeRequest(VerifyCodeRequest request) {
                // Runs the full field check in check below; the first rule that fails decides the
                // error shown.
                CheckResult checkResult = check(request);
                if (checkResult.valid()) {
                    mModel.getContract().checkVerifyCode(request);
                    VerifyCodeView verifyCodeView = getView();
                    if (verifyCodeView != null) {
                        verifyCodeView.getContract().onCheckRequestSent();
                    }
                } else {
                    VerifyCodeView verifyCodeView = getView();
                    if (verifyCodeView != null) {
                        VerifyCodeResponse response = new VerifyCodeResponse(new CheckException(checkResult.error()));
                        verifyCodeView.getContract().handleCheckVerifyCodeResult(response);
                    }
                }
            }

            @Override
            public void dispatchCheckVerifyCodeResult(VerifyCodeResponse response) {
                VerifyCodeView verifyCodeView = getView();
                if (verifyCodeView != null) {
                    if (response != null) {
                        verifyCodeView.getContract().handleCheckVerifyCodeResult(response);
                    } else {
                        verifyCodeView.getContract().handleCheckVerifyCodeResult(new VerifyCodeResponse(new ServerException()));
                    }
                }
            }
        };
    }

    private CheckResult checkPhone(String phone) {
        return CheckUtils.checkPhone(phone);
    }

    /**
     * Checks the phone, then the code, then the password, and for registration the confirmation
     * field and whether it matches the password, returning the first invalid result. For example,
     * a register request with a valid phone, code and password but a different confirmation
     * returns checkConfirm's result, while a non-register request that passes returns the password
     * result.
     */
    private CheckResult check(VerifyCodeRequest request) {
        CheckResult checkResult = CheckUtils.checkPhone(request.getPhone());
        if (!checkResult.valid()) {
            return checkResult;
        }
        checkResult = CheckUtils.checkCode(request.getCode());
        if (!checkResult.valid()) {
            return checkResult;
        }
        checkResult = CheckUtils.checkPassword(request.getPsw());
        if (!checkResult.valid()) {
            return checkResult;
        }
        // Only registration requests carry a confirmation to check.
        if (request.isRegister()) {
            checkResult = CheckUtils.checkPassword2(request.getConfirm());
            if (!checkResult.valid()) {
                return checkResult;
            }
            checkResult = CheckUtils.checkConfirm(request.getPsw(), request.getConfirm());
        }
        return checkResult;
    }

}
