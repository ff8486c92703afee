/*
 * Model for registration: executeRegister sends the request through LoginAPI.register and feeds
 * the callback's outcome back to the presenter, which forwards it to the bound view.
 */
package com.cybemex.login.register;

import com.cybemex.login.LoginAPI;
import com.cybemex.login.mvp.BaseModel;
import com.mirezo.action.ApiResult;

import cybemex.project.bean.UserBean;

public class RegisterModel extends BaseModel<RegisterPresenter, RegisterContract.RegisterModelContract> {

    public RegisterModel(RegisterPresenter presenter) {
        super(presenter);
    }

    @Override
    public RegisterContract.RegisterModelContract getContract() {
        return new RegisterContract.RegisterModelContract() {
            @Override
            public void executeRegister(RegisterRequest request) {
                doRegister(request);
            }
        };
    }

    private void doRegister(RegisterRequest request) {
        LoginAPI.register(request, new ApiResult<UserBean>() {
            @Override
            public void onResult(UserBean userBean, Exception e) {
                // A null user yields a response carrying only the exception; otherwise the user is
                // attached together with whatever exception the callback passed.
                if (userBean == null) {
                    mPresenter.getContract().dispatchRegisterResult(new RegisterResponse(e));
                } else {
                    mPresenter.getContract().dispatchRegisterResult(new RegisterResponse(e, userBean));
                }
            }
        });
    }
}
