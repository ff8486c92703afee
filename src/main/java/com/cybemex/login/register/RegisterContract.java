package com.cybemex.login.register;

/**
 * What the register model, presenter and view offer each other.
 */
public interface RegisterContract {

    interface RegisterModelContract {
        void executeRegister(RegisterRequest request);
    }

    interface RegisterPresenterContract {
        void dispatchRegisterRequest(RegisterRequest request);

        void dispatchRegisterResult(RegisterResponse response);
    }

    interface RegisterViewContract {
        void handleRegisterResult(RegisterResponse response);
    }
}
