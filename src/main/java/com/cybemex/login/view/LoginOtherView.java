/*
 * Custom view offering phone, Google, WeChat and Facebook sign-in, each gated on a protocol
 * checkbox whose state is written to the application object and read back on resume. The
 * third-party paths share one shape: the provider returns a token or code, a LoginAPI call
 * exchanges it with the ad identifiers for a UserBean, and onLogin stores the user and opens the
 * main activity. Google and Facebook replies reach this view only through onActivityResult, which
 * the host must forward. WeChat replies arrive as an EventBus WXEvent, so the view registers on
 * the default bus in initView and unregisters when destroyed or detached.
 */
package com.cybemex.login.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.sytarex.support.ReportRobot;

import com.cybemex.login.LoginActivity;
import com.garteria.ToastToolKit;
import com.garteria.logger.LogUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.cybemex.lib_tools.network.SP;
import com.cybemex.login.LoginAPI;
import com.cybemex.login.LoginByPhoneFragment;
import com.cybemex.login.R;
import com.cybemex.login.event.LoginEvent;
import com.cybemex.login.event.WXEvent;
import com.cybemex.login.mvp.BasePresenter;
import com.cybemex.login.mvp.BaseView;
import com.safedk.android.utils.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.UUID;

import cybemex.project.MainApplication;
import cybemex.project.bean.UserBean;
import cybemex.project.common.web.WebViewManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录功能页面的view封装
 * 1、用户手机号登录、google登录、微信登录等功能的view封装
 */
public class LoginOtherView extends BaseView {

    private static final String TAG = "LoginOtherView";

    private CallbackManager callbackManager;
    private CheckBox cbProtocol;
    private TextView tvloginProtocol;
    private TextView tvloginProtocol2;

    private ViewGroup btnWeChat;
    private ViewGroup btnPhone;
    /**
     * Set only when this view sends a WeChat auth request and cleared by the next WXEvent, so
     * onEvent ignores codes for requests it did not start.
     */
    private boolean isSender = false;
    private ViewGroup btnGoogle;

    /**
     * Created in initView; loginByWX needs it, so initView must have run first.
     */
    IWXAPI api;

    public LoginOtherView(Context context) {
        super(context);
    }

    public LoginOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginOtherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        // Registered first so WXEvent and LoginEvent reach this view from the start.
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
        LayoutInflater.from(context).inflate(R.layout.layout_login_other, this, true);
        btnPhone = findViewById(R.id.btn_login_phone);
        btnGoogle = findViewById(R.id.btn_login_google);
        btnWeChat = findViewById(R.id.btn_login_wechat);

        cbProtocol = findViewById(R.id.cb_login_protocol);
        //声明一个checkbox监听器，实现这个方法
        cbProtocol.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MainApplication.get().storeProtocol(isChecked);
        });
        Log.e("Checked:", cbProtocol.isChecked() + "");
        tvloginProtocol = findViewById(R.id.tv_login_protocol);
        tvloginProtocol2 = findViewById(R.id.tv_protocol_and);

        findViewById(R.id.tv_protocol_1).setOnClickListener(v -> {
            WebViewManager.toProtocol(getContext());
        });

        findViewById(R.id.tv_login_protocol2).setOnClickListener(v -> {
            WebViewManager.toPrivacy(getContext());
        });

        // init creates callbackManager, which onActivityResult needs for every non-Google result,
        // so it has to run before any Facebook login.
        init();
        initClickListener();

    }

    private void initClickListener() {
        btnGoogle.setOnClickListener(v -> loginByGoogle());
        btnWeChat.setOnClickListener(v -> loginByWX());
        btnPhone.setOnClickListener(v -> {
            loginByPhone();
        });
    }

    /**
     * Swaps the phone login fragment into fl_login_root and adds it to the back stack, so Back
     * returns to this screen; a toast is shown instead while the protocol is unchecked.
     */
    public void loginByPhone() {
        if (!agree()) {
            ToastToolKit.showShort(R.string.str_read_and_agree_login_protocol);
            return;
        }
        LoginByPhoneFragment verifyPhoneFragment = new LoginByPhoneFragment();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fl_login_root, verifyPhoneFragment, "LoginByPhoneFragment").addToBackStack("LoginByPhoneFragment").commit();
    }

    public View getBtnPhone() {
        return btnPhone;
    }

    public void toMainLoginUI() {
        tvloginProtocol.setTextColor(Color.WHITE);
        tvloginProtocol2.setTextColor(Color.WHITE);
    }

    /**
     * Used when the view is embedded under the phone form: the login buttons are hidden but keep
     * their space (INVISIBLE, not GONE), and the protocol text turns dark.
     */
    public void toOtherUI() {
        btnGoogle.setVisibility(INVISIBLE);
        btnPhone.setVisibility(INVISIBLE);
        btnWeChat.setVisibility(INVISIBLE);
        tvloginProtocol.setTextColor(Color.parseColor("#3B3E47"));
        tvloginProtocol2.setTextColor(Color.parseColor("#3B3E47"));

    }

    /**
     * The tap is reported before the protocol check, so refused attempts are counted too; the same
     * order holds in loginByFB and loginByWX.
     */
    public void loginByGoogle() {
        ReportRobot.robot.reportGoogleLogin();
        if (!agree()) {
            ToastToolKit.showShort(R.string.str_read_and_agree_login_protocol);
            return;
        }
        loginGoogle();
    }

    /**
     * Any current Facebook session is logged out first, and LOGIN_3 is stored as the login way
     * before launching; the outcome reaches the callback registered in init once onActivityResult
     * forwards it to callbackManager.
     */
    public void loginByFB() {
        LoginManager.getInstance().logOut();
        ReportRobot.robot.reportFBLogin();
        if (!agree()) {
            ToastToolKit.showShort(R.string.str_read_and_agree_login_protocol);
            return;
        }
        SP.get().store(LoginEvent.LOGIN_WAY, "LOGIN_3");
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
    }

    public void loginByWX() {
        ReportRobot.robot.reportWeXinLogin();
        if (!agree()) {
            ToastToolKit.showShort(R.string.str_read_and_agree_login_protocol);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Each request carries a fresh random UUID as its state.
        req.state = String.valueOf(UUID.randomUUID());
        LogUtil.d("reqstate: " + req.state);
        // Set before sending so onEvent accepts the code that comes back for this request.
        isSender = true;
        boolean success = api.sendReq(req);
        if (!success) {
            ToastToolKit.showShort(R.string.share_error);
        }
    }

    public boolean agree() {
        return cbProtocol.isChecked();
    }

    /**
     * Exchanges the WeChat auth code for a user. Handling is posted to the UI thread, where
     * loading is hidden and either onLogin runs or the error message is toasted.
     */
    private void loginWX(String code) {
        String idCode = MainApplication.get().adId;
        String googleAdId = MainApplication.get().googleAdId;
        String adId = MainApplication.get().adId;
        showLoading();
        LoginAPI.loginByWeChat(code, idCode, googleAdId, adId, (bean, e) -> postToUI(() -> {
            hideLoading();
            if (e == null) {
                onLogin(bean);
            } else {
                ToastToolKit.showShort(e.getMessage());
            }
        }));
    }


    /**
     * Same flow as loginWX, with the Facebook access token in place of the WeChat code.
     */
    private void loginFB(String accessToken) {
        String idCode = MainApplication.get().adId;
        String googleAdId = MainApplication.get().googleAdId;
        String adId = MainApplication.get().adId;
        showLoading();
        LoginAPI.loginByFB(accessToken, idCode, googleAdId, adId, (bean, e) -> {
            postToUI(() -> {
                hideLoading();
                if (e == null) {
                    onLogin(bean);
                } else {
                    ToastToolKit.showShort(e.getMessage());
                }
            });
        });
    }


    private void loginGoogle() {
        // A cached Google account is first refreshed silently to get a current ID token. If that
        // does not give a token, the sign-in screen is shown.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getContext());
        if (account != null) {
            getGoogleSinInClient().silentSignIn().addOnCompleteListener(task -> {
                GoogleSignInAccount fresh = null;
                try {
                    fresh = task.getResult(ApiException.class);
                } catch (ApiException e) {
                    LogUtil.d(TAG, "google silent sign-in error: " + e);
                }
                // A failed refresh and an account without an ID token both fall back to the
                // interactive sign-in.
                if (fresh != null && fresh.getIdToken() != null) {
                    handleGoogleLogin(fresh);
                } else {
                    Intent signInIntent = getGoogleSinInClient().getSignInIntent();
                    // onActivityResult matches request code 6666 to route the reply to
                    // onGoogleLogin.
                    safedk_FragmentActivity_startActivityForResult(getActivity(), signInIntent, 6666);
                }
            });
        } else {
            Intent googleIntent = getGoogleSinInClient().getSignInIntent();
            safedk_FragmentActivity_startActivityForResult(getActivity(), googleIntent, 6666);
        }
    }

    private void logoutGoogle() {
        getGoogleSinInClient().signOut().addOnCompleteListener(task -> {
            LogUtil.d(TAG, "logout google success");
        });
    }

    /**
     * A new client is built on every call; requestIdToken makes the returned accounts carry the ID
     * token that handleGoogleLogin sends to LoginAPI.
     */
    private GoogleSignInClient getGoogleSinInClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .build();
        return GoogleSignIn.getClient(getActivity(), gso);
    }

    private void onGoogleLogin(Intent data) {
        // The Task returned from this call is always completed, no need to attach
        // a listener.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // A missing account and any status other than cancel show an error toast. A cancel is
            // only logged.
            if (account != null) {
                handleGoogleLogin(account);
            } else {
                ToastToolKit.showShort(R.string.str_google_login_error);
            }
        } catch (ApiException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "google login error: " + e);
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                Log.e(TAG, "google login canceled");
            } else {
                ToastToolKit.showShort(R.string.str_google_login_error2);
            }
        }
    }

    /**
     * Sends the account's ID token and the ad identifiers to LoginAPI, with loading shown until
     * the callback hides it.
     */
    private void handleGoogleLogin(GoogleSignInAccount account) {
        LogUtil.d(TAG, "account: " + account);
        String token = account.getIdToken();
        String idCode = MainApplication.get().adId;
        String googleAdId = MainApplication.get().googleAdId;
        String adId = MainApplication.get().adId;
        showLoading();
        LoginAPI.loginByGoogle(token, idCode, googleAdId, adId, (bean, e) -> {
            hideLoading();
            if (e == null) {
                onLogin(bean);
            } else {
                ToastToolKit.showShort(e.getMessage());
            }
        });
    }


    /**
     * A null bean is ignored: no message is shown and the screen stays open. Otherwise the user is
     * stored, syncUnityData is called with null, and the main activity is found by class name and
     * started with LoginActivity's intent extras. The host must be a LoginActivity or the cast
     * throws, and finish runs even when the class lookup fails.
     */
    private void onLogin(UserBean bean) {
        if (bean == null) {
            return;
        }
        MainApplication.get().storeUserData(bean);
        MainApplication.get().syncUnityData(null);
        try {
            Class<?> mc = Class.forName("com.cybemex.bubbleshoot.MainActivity");
            Intent it = new Intent(getActivity(), mc);
            Bundle params = ((LoginActivity) getActivity()).getIntentParams();
            if (params != null) {
                it.putExtras(params);
            }
            safedk_FragmentActivity_startActivity(getActivity(), it);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 6666 is the Google sign-in request; every other result goes to the Facebook callback
        // manager, which stays null until init has run.
        if (requestCode == 6666) {
            onGoogleLogin(data);
        } else {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the checkbox from the stored value so it matches changes made while this view was
     * paused.
     */
    @Override
    public void onResume() {
        refreshProtocolCheckedState();
    }

    /**
     * Delivered on the main thread. An event that arrives without a pending request is dropped,
     * and an empty code clears the flag without a login call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WXEvent event) {
        if (!isSender) {
            return;
        }
        if (!TextUtils.isEmpty(event.code)) {
            loginWX(event.code);
        }
        isSender = false;
    }

    /**
     * Only a Google logout acts here. Signing out clears the cached account, so the next
     * loginGoogle goes straight to the interactive screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        if (loginEvent.isGoogle()) {
            if (loginEvent.isLogout()) {
                logoutGoogle();
            }
        }
    }

    /**
     * setChecked fires the change listener only when the value differs, and the listener then
     * stores that same value back.
     */
    public void refreshProtocolCheckedState() {
        boolean isChecked = MainApplication.get().readProtocol();
        cbProtocol.setChecked(isChecked);
    }

    /**
     * Registers the Facebook login callback: on success the access token string goes to loginFB,
     * while cancel and error are only logged.
     */
    private void init() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String accessToken = loginResult.getAccessToken().getToken();
                LogUtil.d("FacebookCallback onSuccess");
                loginFB(accessToken);
            }

            @Override
            public void onCancel() {
                LogUtil.d("FacebookCallback onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtil.d("FacebookCallback onError: " + exception);
            }
        });
    }

    /**
     * This view has no presenter or contract; it calls LoginAPI directly.
     */
    @Override
    public Object getContract() {
        return null;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    public void showFB() {
        btnPhone.setVisibility(VISIBLE);
    }

    public void hideFB() {
        btnPhone.setVisibility(INVISIBLE);
    }

    public void showIDTYPE() {
        findViewById(R.id.tv_google_type).setVisibility(VISIBLE);
    }

    public void showFbTYPE() {
        findViewById(R.id.tv_fb_type).setVisibility(VISIBLE);
    }

    /**
     * Logs the call, then starts the activity for a result; a null intent returns without starting
     * anything.
     */
    public static void safedk_FragmentActivity_startActivityForResult(FragmentActivity fragmentActivity, Intent intent, int i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) return;
        fragmentActivity.startActivityForResult(intent, i);
    }

    /**
     * Same pattern as above for a plain startActivity.
     */
    public static void safedk_FragmentActivity_startActivity(FragmentActivity fragmentActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        fragmentActivity.startActivity(intent);
    }
}
