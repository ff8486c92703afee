/*
 * Groups the roles of SMS-code handling as nested interfaces. The presenter has a request and a
 * result call for both sending a code and checking it, and the model offers the two matching
 * requests. Both flows use the same VerifyCodeRequest and VerifyCodeResponse types.
 */
package com.cybemex.login.verify;

/**
 * What the verification-code model, presenter and view offer each other.
 */
public interface VerifyContract {

    interface VerifyModelContract {
        void getVerifyCode(VerifyCodeRequest request);

        void checkVerifyCode(VerifyCodeRequest request);
    }

    interface VerifyPresenterContract {
        void dispatchGetVerifyCodeRequest(VerifyCodeRequest request);

        void dispatchGetVerifyCodeResult(VerifyCodeResponse response);

        void dispatchCheckVerifyCodeRequest(VerifyCodeRequest request);

        void dispatchCheckVerifyCodeResult(VerifyCodeResponse response);
    }

    interface VerifyViewContract {
        /**
         * Paired with handleVerifyCodeResult: one marks that the send request went out, the other
         * carries its reply.
         */
        void onVerifyCodeSent();

        void handleVerifyCodeResult(VerifyCodeResponse response);

        /**
         * Paired with handleCheckVerifyCodeResult in the same way for checking a code.
         */
        void onCheckRequestSent();

        void handleCheckVerifyCodeResult(VerifyCodeResponse response);
    }
}
