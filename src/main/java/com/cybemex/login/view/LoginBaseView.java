/*
 * Runs the shared login flow: a subclass builds the request, this class adds the identifiers held
 * on MainApplication, hands it to the presenter and shows loading. The result comes back through
 * the contract from getContract, which passes onLogin to postToUI. On success onLogin saves the
 * user, the credentials and the login history, then opens the main screen. On failure it shows the
 * message and clears the saved password. logId and logPassword are filled by getLoginRequest or
 * getFastLoginRequest before dispatch and read back in onLogin. countryCode stays empty unless a
 * subclass sets it, and whether it is empty decides which login way is recorded.
 */
package com.cybemex.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.garteria.ToastToolKit;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybemex.lib_tools.network.SP;
import com.cybemex.login.CaptchaHelper;
import com.cybemex.login.LoginActivity;
import com.cybemex.login.event.LoginEvent;
import com.cybemex.login.model.LoginRequest;
import com.cybemex.login.model.LoginResponse;
import com.cybemex.login.mvp.BaseView;
import com.cybemex.login.presenter.LoginContract;
import com.cybemex.login.presenter.LoginPresenter;
import com.qiniu.android.utils.Json;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.MainApplication;

public abstract class LoginBaseView extends BaseView<LoginPresenter, LoginContract.LoginViewContract> {

    public String logId = "";
    public String logPassword = "";
    public String countryCode = "";
    public CaptchaHelper captchaHelper;

    public LoginBaseView(Context context) {
        super(context);
    }

    public LoginBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LoginPresenter getPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void initView(Context context) {

    }

    @Override
    public LoginContract.LoginViewContract getContract() {
        return new LoginContract.LoginViewContract() {
            @Override
            public void handleLoginResult(LoginResponse response) {
                postToUI(() -> onLogin(response));
            }
        };
    }

    /**
     * hideLoading is called only on the failure branch of onLogin; on success the view finishes
     * instead.
     */
    protected void doLogin() {
        LoginRequest request = getLoginRequest();
        request.setAdId(MainApplication.get().adId);
        request.setGoogleAdId(MainApplication.get().googleAdId);
        request.setAndroidId(MainApplication.get().adId);
        mPresenter.getContract().dispatchLoginRequest(request);
        showLoading();
    }

    protected void onLogin(LoginResponse response) {
        // A null getE() is the only success test; every other response goes to the error branch.
        if (response.getE() == null) {
            MainApplication.get().storeUserData(response.userBean);
            MainApplication.get().syncUnityData(null);
            MainApplication.get().storeUserId(response.userBean.getId());
            if (TextUtils.isEmpty(countryCode)) {
                SP.get().store(LoginEvent.LOGIN_WAY, "LOGIN_1");//不是手机号登录
                String loginList = SP.get().get(LoginEvent.LOGIN_NAME_LIST);
                Gson gson = new Gson();
                ArrayList<String> strings = new ArrayList<>();
                strings.add(logId);
                if (!TextUtils.isEmpty(loginList)) {
                    List<String> msgList = gson.fromJson(loginList, new TypeToken<List<String>>() {
                    }.getType());
                    // Only stored indices 0 to 4 are read, and any equal to logId is skipped, so
                    // the new id is never duplicated and at most six names are written. For
                    // example, stored [a,b,c,d,e,f] with logId c gives [c,a,b,d,e]: c is skipped,
                    // and f is past index 4 and dropped.
                    for (int i = 0; i < msgList.size(); i++) {
                        if (i < 5) {
                            if (!TextUtils.equals(logId, msgList.get(i))) {
                                strings.add(msgList.get(i));
                            }
                        }
                    }
                }
                String encodeList = Json.encodeList(strings);
                SP.get().store(LoginEvent.LOGIN_NAME_LIST, encodeList);
            } else {
                SP.get().store(LoginEvent.LOGIN_WAY, "LOGIN_2");//是手机号登录
                SP.get().store(LoginEvent.LOGIN_COUNTRY_CODE_NEW, countryCode);
            }
            // Both branches save the id and password; getFastLoginRequest in subclasses reads
            // these keys back for a later fast login.
            SP.get().store(LoginEvent.LOGIN_ID, logId);
            SP.get().store(LoginEvent.LOGIN_PASSWORD, this.logPassword);

            SP.get().store(LoginEvent.LOGIN_NAME, response.userBean.getName());
            SP.get().store(LoginEvent.LOGIN_HEAD, response.userBean.getImage());

            try {
                // The main screen is found by class name; if that lookup fails, only the stack
                // trace is printed and finish() still runs.
                Intent intent = new Intent(getContext(), Class.forName("com.cybemex.bubbleshoot.MainActivity"));
                // getActivity() must be a LoginActivity or this cast throws; its intent params are
                // copied onto the next screen's intent.
                Bundle params = ((LoginActivity) getActivity()).getIntentParams();
                if (params != null) {
                    intent.putExtras(params);
                }
                safedk_Context_startActivity(getContext(), intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            finish();
        } else {
            // The message is shown only when msg() is true; the saved password is always cleared
            // and the fast-login option hidden, so a later fast login cannot resend it.
            if (response.msg()) {
                ToastToolKit.showShort(response.getMsg());
            }
            SP.get().clear(LoginEvent.LOGIN_PASSWORD);
            ((LoginActivity) getActivity()).hideFastLogIn();
            hideLoading();
        }
    }


    protected abstract LoginRequest getLoginRequest();

    public void fastDoLogin() {
        // Binds this view when the presenter has none yet, so the result of this dispatch has a
        // view to reach.
        if (mPresenter.getView() == null) {
            mPresenter.bind(this);
        }
        LoginRequest request = getFastLoginRequest();

        request.setAdId(MainApplication.get().adId);
        request.setGoogleAdId(MainApplication.get().googleAdId);
        request.setAndroidId(MainApplication.get().adId);

        mPresenter.getContract().dispatchLoginRequest(request);
        showLoading();
    }

    /**
     * Logs the call, ignores a null intent, and otherwise starts the activity from the given
     * context.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    protected abstract LoginRequest getFastLoginRequest();
}
