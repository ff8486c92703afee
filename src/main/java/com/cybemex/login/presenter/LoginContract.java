/*
 * Groups the three roles of login as nested interfaces: the view hands a LoginRequest to the
 * presenter, the presenter passes it to the model, and the result comes back as a LoginResponse
 * through the presenter to the view.
 */
package com.cybemex.login.presenter;

import com.cybemex.login.model.LoginRequest;
import com.cybemex.login.model.LoginResponse;

/**
 * What the login model, presenter and view offer each other.
 */
public interface LoginContract {

    interface LoginModelContract {
        /**
         * Takes the request and returns nothing; any result comes back later through the
         * presenter's result call.
         */
        void executeLogin(LoginRequest request);
    }

    interface LoginPresenterContract {
        void dispatchLoginRequest(LoginRequest request);

        void dispatchLoginResult(LoginResponse response);
    }

    interface LoginViewContract {
        void handleLoginResult(LoginResponse response);
    }
}
