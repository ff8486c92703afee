/*
 * Holds the result of a verify-code call: either the exception from a failed call, or a server
 * code with user data, where only code 1000 counts as success.
 */
package com.cybemex.login.verify;

import com.cybemex.login.mvp.BaseBean;

import cybemex.project.bean.UserBean;

public class VerifyCodeResponse extends BaseBean {

    private UserBean data;

    public VerifyCodeResponse(Exception e) {
        super(e);
    }

    public VerifyCodeResponse(int code, UserBean bean) {
        super(code);
        data = bean;
    }


    public UserBean getUserBean() {
        return data;
    }

    @Override
    public boolean success() {
        return getCode() == 1000;
    }
}
