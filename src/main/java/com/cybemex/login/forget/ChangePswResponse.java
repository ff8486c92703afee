package com.cybemex.login.forget;

import com.cybemex.login.verify.VerifyCodeResponse;

/**
 * Failed reply of the password reset.
 */
public class ChangePswResponse extends VerifyCodeResponse {

    public ChangePswResponse(Exception e) {
        super(e);
    }
}
