/*
 * Login entry screen: it inflates a view binding, wires the ID and FB buttons, and may jump
 * straight into ID or phone login when a LOGIN_WAY extra is given. A deep-link target that arrives
 * as an extras key or a data URI is opened at once when it does not need login, at most once per
 * activity; otherwise getIntentParams hands it on for use after login. Lifecycle and
 * activity-result calls are forwarded to loginOtherView, and the ID form runs as a back-stacked
 * fragment that onBackPressed pops.
 */
package com.cybemex.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.BaseTools;
import com.garteria.ToastToolKit;
import com.cybemex.lib_tools.network.SP;
import com.cybemex.lib_tools.view.UIDecoration;
import com.cybemex.login.databinding.ActivityLoginBinding;
import com.cybemex.login.event.LoginEvent;
import com.safedk.android.utils.Logger;

import cybemex.project.common.activity.BaseBindingActivity;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.utils.AppGotoManager;
import cybemex.project.common.utils.Utils;
import cybemex.thirdparty.leancloud.chatkit.model.AVIMSystemData;

public class LoginActivity extends BaseBindingActivity {

    private ActivityLoginBinding binding;
    private String loginWay;
    /**
     * This flag is set once a deep link has been handed to AppGotoManager; it blocks a second
     * dispatch and makes getIntentParams return null.
     */
    private Boolean isIntentConsumption = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
        initView();
        isLongIN = true;
        UIDecoration.immerse(this);
        Utils.setWindowStatusBarTheme(this, false);
        if (getIntent() != null) {
            intentConsump();
        }
    }

    private void intentConsump() {
        if (getIntent().getExtras() != null) {
            // On the extras path, the target URL is stored under the key that AppGotoManager
            // supplies.
            intentConsumpStat(getIntent().getExtras().getString(AppGotoManager.Companion.getSAppGotoKey()));
        }
        if (getIntent().getData() != null) {
            // On the data path, the URI's message query parameter holds JSON parsed into
            // AVIMSystemData; only app-goto messages carry a URL to open.
            AVIMSystemData avimSystemData = GsonTurnToolKit.turn(getIntent().getData()
                    .getQueryParameter("message"), AVIMSystemData.class);
            if (avimSystemData.isAppGoto()) {
                intentConsumpStat(avimSystemData.value.url);
            }
        }
    }

    private void intentConsumpStat(String url) {
        // A URL with needLogin=true is skipped and the flag stays false. needLogin=false, or no
        // needLogin at all (a null lookup), dispatches now.
        if (!TextUtils.isEmpty(url) && !isIntentConsumption) {
            String loginUrl = BaseTools.parseUrlToMap(url).get("needLogin");
            // links that require login are left for after login
            if (!TextUtils.equals(loginUrl, "true")) {
                AppGotoManager.Companion.handleIntent(this, getIntent());
                isIntentConsumption = true;
            }
        }
    }


    private void initView() {

        String password = SP.get().get(LoginEvent.LOGIN_PASSWORD);
        // The fast-login layout needs both a remembered login way and a stored password; otherwise
        // hideFastLogIn shows the full set of options.
        if (!TextUtils.isEmpty(loginWay) && !TextUtils.isEmpty(password)) {
            SP.get().get(LoginEvent.LOGIN_HEAD);
            SP.get().get(LoginEvent.LOGIN_NAME);

            binding.loginOtherView.hideFB();
        } else {
            hideFastLogIn();
        }
    }

    public void hideFastLogIn() {
        binding.loginOtherView.showFB();
        hideLoading();


        // loginWay selects which login type the shared view highlights; LOGIN_3 leaves the view
        // unchanged.
        if (TextUtils.equals(loginWay, "LOGIN_1")) {//ID
            binding.loginOtherView.showIDTYPE();
        } else if (TextUtils.equals(loginWay, "LOGIN_2")) {//FB
            binding.loginOtherView.showFbTYPE();
        } else if (TextUtils.equals(loginWay, "LOGIN_3")) {//电话
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.loginOtherView.onResume();
    }

    private void init() {
        binding.loginOtherView.refreshProtocolCheckedState();

        binding.btnIdLogin.setOnClickListener(v -> {//ID登录
            loginByID();
        });

        binding.btnFbLogin.setOnClickListener(v -> {//FB登录
            binding.loginOtherView.loginByFB();
        });

        binding.loginOtherView.toMainLoginUI();

        // This runs last, after the main UI is set up, because the chosen way may immediately
        // replace that UI with a fragment.
        initLoginWay();
    }


    private void playAnim() {
        binding.videoView.setOnCompletionListener(mp -> binding.videoView.start());

    }

    private void initLoginWay() {
        Intent intent = getIntent();
        if (intent != null) {
            // 4096 is the default when the extra is missing and matches no case, so the main
            // screen stays as it is; LaunchToPhoneLogin supplies 4098.
            int loginWay = intent.getIntExtra("LOGIN_WAY", 4096);
            switch (loginWay) {
                case 4097: //ID登录
                    loginByID();
                    break;
                case 4098: //手机登录
                    binding.loginOtherView.loginByPhone();
                    break;
            }
        }
    }

    private void loginByID() {

        // The ID form will not open until the protocol box is ticked; this check also applies when
        // the form is reached through LOGIN_WAY 4097.
        if (!binding.loginOtherView.agree()) {
            ToastToolKit.showShort(R.string.str_read_and_agree_login_protocol);
            return;
        }
        LoginByIDFragment loginFragment = new LoginByIDFragment();
        // The fragment goes on the back stack under its TAG, so Back returns to the main options.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_login_root, loginFragment, LoginByIDFragment.TAG)
                .addToBackStack(LoginByIDFragment.TAG)
                .commit();
    }

    public static void Launch(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        safedk_Context_startActivity(context, i);
    }

    //启动手机登录
    public static void LaunchToPhoneLogin(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        i.putExtra("LOGIN_WAY", 4098);
        safedk_Context_startActivity(context, i);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Any attached fragment counts as a sub-screen: Back then pops one entry and re-syncs the
        // protocol check state instead of closing the activity.
        boolean canBack = fragmentManager.getFragments().isEmpty();
        if (!canBack) {
            fragmentManager.popBackStack();
            binding.loginOtherView.refreshProtocolCheckedState();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (binding != null) {
            binding.loginOtherView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.loginOtherView.onDestroy();
    }


    /**
     * Order of precedence: an explicit next-screen path is returned alone; otherwise null if the
     * deep link was already dispatched; otherwise the intent extras, plus PARAMS_ACTIVITY_APP_GO
     * taken from a data-URI app-goto message. The result is null when none of these apply.
     */
    public Bundle getIntentParams() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            String path = intent.getStringExtra("PARAMS_ACTIVITY_LOGIN_NEXT");
            if (!TextUtils.isEmpty(path)) {
                Bundle extras = new Bundle();
                extras.putString("PARAMS_ACTIVITY_LOGIN_NEXT", path);
                return extras;
            } else {
                if (isIntentConsumption) {
                    return null;
                }
                if (intent.getExtras() != null) {
                    bundle = intent.getExtras();
                }
                if (intent.getData() != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        AVIMSystemData avimSystemData = GsonTurnToolKit.turn(uri.getQueryParameter("message"), AVIMSystemData.class);
                        if (avimSystemData.isAppGoto()) {
                            String appgoto = avimSystemData.value.url;
                            if (bundle == null) {
                                bundle = new Bundle();
                            }
                            bundle.putString("PARAMS_ACTIVITY_APP_GO", appgoto);
                        }
                    }
                }
            }
        }
        return bundle;
    }

    private void setTextViewStyles(Button btn, Button btnFb) {
        int[] colors = new int[3];
        colors[0] = 0xFFFFD3F4;
        colors[1] = 0xFFE9CBF4;
        colors[2] = 0xFF3385F2;
        float[] position = new float[3];
        position[0] = 0f;
        position[1] = 0.5f;
        position[2] = 1f;

        // The gradient width is the text size times the character count, so 40px text with 5
        // characters spans 0 to 200px; CLAMP repeats the end colours beyond that span.
        LinearGradient textShader = new LinearGradient(0, 0,
                btn.getPaint().getTextSize() * (btn.getText().length()), 0,
                colors, position, Shader.TileMode.CLAMP);
        btn.getPaint().setShader(textShader);


        LinearGradient textShader2 = new LinearGradient(0, 0,
                btnFb.getPaint().getTextSize() * (btnFb.getText().length()), 0,
                colors, position, Shader.TileMode.CLAMP);
        btnFb.getPaint().setShader(textShader2);


        btn.invalidate();
        btnFb.invalidate();
    }

    @Override
    protected boolean needShowTipsDialog() {
        return false;
    }

    /**
     * Java picks this overload over Launch(Context) whenever the argument's static type is
     * Activity. It copies the caller's extras and data URI onto the login intent so that a pending
     * deep link survives the redirect to login.
     */
    public static void Launch(Activity context) {
        Intent i = new Intent(context, LoginActivity.class);
        if (context.getIntent() != null) {
            if (context.getIntent().getExtras() != null) {
                i.putExtras(context.getIntent().getExtras());
            }
            if (context.getIntent().getData() != null) {
                i.setData(context.getIntent().getData());
            }
        }
        safedk_Activity_startActivity(context, i);
    }

    /**
     * Logs the call, ignores a null intent, and then starts the activity.
     */
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }


    /**
     * This is the Context form of the same wrapper, used by Launch(Context) and
     * LaunchToPhoneLogin.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
