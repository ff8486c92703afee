package com.cybemex.login.register;

import com.cybemex.login.mvp.BaseBean;

import cybemex.project.bean.UserBean;

/**
 * Registration result: the exception marks failure through success(), and userBean holds the
 * returned user, left null by the exception-only constructor.
 */
public class RegisterResponse extends BaseBean {

    public UserBean userBean;

    public RegisterResponse(Exception e) {
        super(e);
    }

    public RegisterResponse(Exception e, UserBean userBean) {
        super(e);
        this.userBean = userBean;
    }
}
