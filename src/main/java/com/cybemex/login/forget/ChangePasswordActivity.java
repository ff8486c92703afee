/*
 * Screen for setting a new password. It validates the two password fields locally, then sends the
 * new password and the device's ad identifiers through LoginAPI.changePassword. The reply is
 * handled inside post(): the loading indicator is hidden, a toast is shown, and the screen closes
 * only when a result comes back.
 */
package com.cybemex.login.forget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garteria.ToastToolKit;
import com.cybemex.login.CheckUtils;
import com.cybemex.login.LoginAPI;
import com.cybemex.login.component.BaseMvpActivity;
import com.cybemex.login.databinding.ActivityChangePasswordBinding;
import com.cybemex.login.exception.CheckResult;
import com.cybemex.login.mvp.BaseView;
import com.safedk.android.utils.Logger;

import cybemex.project.LogicUtils;
import cybemex.project.MainApplication;

public class ChangePasswordActivity extends BaseMvpActivity {

    private ActivityChangePasswordBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding has to exist before setContentView and init, because both read views from
        // it.
        binding = ActivityChangePasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    private void init() {
        binding.ivBack.setOnClickListener((v) -> finish());
        binding.btnConfirm.setOnClickListener((v) -> changePassword());
    }

    private void changePassword() {
        CheckResult checkResult = check();
        // A failed check never reaches the network; the toast shows the first error that check()
        // found.
        if (checkResult.valid()) {
            showLoading();
            String newPsw = LogicUtils.getText(binding.etPsw.getText());
            String ad_id = MainApplication.get().adId;
            String google_ad_id = MainApplication.get().googleAdId;
            String android_id = MainApplication.get().adId;
            LoginAPI.changePassword(newPsw, ad_id, google_ad_id, android_id, (ret, err) -> {
                // hideLoading runs first in every branch. If both ret and err are null, nothing is
                // shown and the screen stays open.
                post(() -> {
                    hideLoading();
                    if (ret != null) {
                        ToastToolKit.showShort(ret.getMsg());
                        finish();
                    } else if (err != null) {
                        ToastToolKit.showShort(err.getMessage());
                    }
                });
            });
        } else {
            ToastToolKit.showShort(checkResult.error());
        }
    }

    /**
     * Runs three checks in a fixed order and returns the first one that fails: the new password,
     * then the confirmation field, then whether the two match. For example, if checkPassword2
     * rejects the confirmation field, that error is reported before any mismatch is checked.
     */
    private CheckResult check() {
        String psw = LogicUtils.getText(binding.etPsw.getText());
        String confirmPsw = LogicUtils.getText(binding.etConfirmPsw.getText());
        CheckResult checkResult = CheckUtils.checkPassword(psw);
        if (!checkResult.valid()) {
            return checkResult;
        }
        checkResult = CheckUtils.checkPassword2(confirmPsw);
        if (!checkResult.valid()) {
            return checkResult;
        }
        checkResult = CheckUtils.checkConfirm(psw, confirmPsw);
        return checkResult;
    }

    @Override
    protected BaseView generateView() {
        return null;
    }

    public static void Launch(Context context) {
        safedk_Context_startActivity(context, new Intent(context, ChangePasswordActivity.class));
    }

    /**
     * Logs the call, then starts the activity. A null intent returns without starting anything.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
