/*
 * Login outcome passed to the presenter. The base bean holds the error, and userBean holds the
 * user, which the one-argument constructor leaves null.
 */
package com.cybemex.login.model;

import com.cybemex.login.mvp.BaseBean;

import cybemex.project.bean.UserBean;

public class LoginResponse extends BaseBean {

    public UserBean userBean;

    public LoginResponse(Exception error) {
        super(error);
    }

    public LoginResponse(Exception error, UserBean userBean) {
        super(error);
        this.userBean = userBean;
    }
}
