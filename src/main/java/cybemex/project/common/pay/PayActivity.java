/*
 * Hosts a payment flow: preparePay packs product id, product type and report details into an
 * intent, and onCreate reads them back and shows a pay-method dialog. When a method is chosen, a
 * guest or a user missing credentials gets a posted GuestLoginEvent and the activity closes.
 * Otherwise a PayHelper is built for that method and pay() is called. The helper reports back
 * through mGooglePayHelperListener, which toggles the loading dialog, shows result dialogs with
 * retry actions and reports failures. finish, onDestroy and onActivityResult forward to the
 * current helper, which is released and cleared once the activity ends.
 */
package cybemex.project.common.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.nornedex.GlobalUserState;

import cybemex.project.ProjectConfig;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.event.WebViewEvent;
import cybemex.project.common.pay.google.v2.GooglePayV2InAppHelper;
import cybemex.project.common.pay.google.v2.GooglePayV2SubscriptionsHelper;
import cybemex.project.common.pay.wechat.WeChatPayHelper;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.event.GuestLoginEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付Activity
 */
public class PayActivity extends SafeActivity {

    private static final String TAG = "PayActivity";

    private PayHelper mPayHelper;
    private PayResultDialog mPayGoogleResultDialog;
    private PayResultDialog mPayServerResultDialog;
    private PayLoadingDialog mPayLoadingDialog;
    private PayDialog mPayTypeSelectDialog;

    /**
     * Empty until onCreate reads them from the launching intent; mProductType decides which Google
     * helper is built.
     */
    private String mProductID = "";
    private String mProductType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowStatusBarColor(this, android.R.color.transparent);
        mProductID = IntentDataHelper.getProductId(getIntent());
        mProductType = IntentDataHelper.getType(getIntent());
        mPayLoadingDialog = new PayLoadingDialog(this);
        PLog.d(TAG, "mProductID" + mProductID);
        // Result dialog for errors raised by the store: its first action closes the activity, and
        // its second shows loading and calls repay() on the current helper.
        mPayGoogleResultDialog = new PayResultDialog(this, () -> {
            finish();
        }, () -> {
            setLoading(true);
            if (mPayHelper != null) {
                PLog.d("GooglePay", "repay");
                mPayHelper.repay();
            }
        });
        // Result dialog for server-side outcomes, used for success and for server errors alike;
        // its retry action calls retryReportServer() without showing the loading dialog.
        mPayServerResultDialog = new PayResultDialog(this, () -> {
            finish();
        }, () -> {
            if (mPayHelper != null) {
                PLog.d("GooglePay", "retryReportServer");
                mPayHelper.retryReportServer();
            }
        });
        // Dismissing without a choice finishes the activity. Choosing a type dismisses the dialog
        // first, and that dismiss runs no callback, because PayDialog clears its notify flag
        // before calling this listener.
        mPayTypeSelectDialog = new PayDialog(this, () -> {
            PLog.d("GooglePay", "onCreate: Dismiss Pay Dialog");
            finish();
        }, (type) -> {
            PLog.d("GooglePay", "onCreate: Select Type is " + type);
            if (mPayTypeSelectDialog != null) {
                mPayTypeSelectDialog.dismiss();
            }
            // Guest ids are turned away before the empty-credential check; both paths post
            // GuestLoginEvent and finish, so no helper is created.
            if (Utils.checkUserIdIsTourist(GlobalUserState.getGlobalState().getUserId())) {
                PLog.d("GooglePay", "intercept Tour");
                EventBus.getDefault().post(new GuestLoginEvent());
                finish();
                return;
            }
            if (TextUtils.isEmpty(GlobalUserState.getGlobalState().getUserId()) || TextUtils.isEmpty(GlobalUserState.getGlobalState().getToken())) {
                PLog.d("GooglePay", "intercept Tour");
                EventBus.getDefault().post(new GuestLoginEvent());
                finish();
            } else {
                // createPayHelper returns null for types other than WECHAT and GOOGLE, and for
                // GOOGLE when the product type is neither inapp nor subs; in that case pay() is
                // not called.
                mPayHelper = createPayHelper(type);
                if (mPayHelper != null) {
                    PLog.d("GooglePay", "start pay");
                    mPayHelper.pay();
                }
            }
        });
        mPayTypeSelectDialog.show();
    }

    @Override
    protected void onActivityWindowInitFinish() {
    }

    /**
     * Listener handed to the Google helpers; UI work in these callbacks is posted through
     * runOnUiThreadSafely so it runs on the main thread.
     */
    private PayHelperListener mGooglePayHelperListener = new PayHelperListener() {
        @Override
        public void onDestroy() {
            // Only on the huawei channel does the helper's onDestroy close this activity.
            if (TextUtils.equals(ProjectConfig.APP_CHANNEL, "huawei")) {
                finish();
            }
        }

        @Override
        public void onStart() {
            PLog.d("PayActivity", "onStart: ");
            runOnUiThreadSafely(() -> {
                setLoading(true);
            });
        }

        @Override
        public void onSuccess() {
            PLog.d("PayActivity", "onSuccess: ");
            runOnUiThreadSafely(() -> {
                // Success is broadcast with code 0 and the product id before the result dialog
                // appears.
                RxToolKit.Emit(new WebViewEvent.WebViewPayResultEvent(0, "Success", mProductID));
                setLoading(false);
                successPay();
            });
        }

        @Override
        public void onErrorFromGoogle(String reason) {
            PLog.d("PayActivity", "onErrorFromGoogle: " + reason);
            runOnUiThreadSafely(() -> {
                setLoading(false);
                googlePayError(reason);
                reportRechargeFail(reason);
            });
        }


        @Override
        public void onErrorFromHuawei(int returnCode, String errorMsg) {
            // Huawei failures are only reported, with null intent extras sent as empty strings; no
            // dialog is shown and the loading state is left unchanged.
            Intent intent = getIntent();
            String payType = IntentDataHelper.getPayType(intent);
            String payAmount = IntentDataHelper.getPayAmount(intent);
            String payReason = IntentDataHelper.getPayReason(intent);
            ReportUtils.INSTANCE.rechargeHuaWeiFail(mProductID,
                    payType == null ? "" : payType,
                    payAmount == null ? "" : payAmount,
                    payReason == null ? "" : payReason,
                    errorMsg);
        }

        @Override
        public void onErrorFromServer(int result, String reason, boolean needRepay) {
            PLog.d("PayActivity", "onErrorFromServer: " + result + ", reason=" + reason + ",retry=" + needRepay);
            runOnUiThreadSafely(() -> {
                setLoading(false);
                // needRepay decides whether the server result dialog offers a retry button.
                serverPayError(result, reason, needRepay);
                reportRechargeFail(reason);
            });
        }

        // Unlike the three-argument variant, this one always offers retry.
        @Override
        public void onErrorFromServer(int result, String reason) {
            PLog.d("PayActivity", "onErrorFromServer: " + result + ", reason=" + reason);
            runOnUiThreadSafely(() -> {
                setLoading(false);
                serverPayError(result, reason, true);
                reportRechargeFail(reason);
            });
        }

    };

    /**
     * Reads the report fields from the launching intent on each call and replaces nulls with empty
     * strings.
     */
    private void reportRechargeFail(String reason) {
        Intent intent = getIntent();
        String payType = IntentDataHelper.getPayType(intent);
        String payAmount = IntentDataHelper.getPayAmount(intent);
        String payReason = IntentDataHelper.getPayReason(intent);
        ReportUtils.INSTANCE.rechargeFail(mProductID,
                payType == null ? "" : payType,
                payAmount == null ? "" : payAmount,
                payReason == null ? "" : payReason,
                reason);
    }


    /**
     * Shows or hides the dialog only when its state actually changes, so repeated calls with the
     * same value do nothing.
     */
    private void setLoading(boolean show) {
        if (mPayLoadingDialog != null) {
            if (show && !mPayLoadingDialog.isShowing()) {
                mPayLoadingDialog.show();
            } else if (!show && mPayLoadingDialog.isShowing()) {
                mPayLoadingDialog.dismiss();
            }
        }
    }

    private PayHelper createPayHelper(String type) {
        PayHelper helper = null;
        switch (type) {
            case "WECHAT":
                // The WeChat helper gets a fixed product id and a null listener instead of
                // mGooglePayHelperListener.
                helper = new WeChatPayHelper(this, "cn.cybemex.werewolf.60diamonds", null);
                break;
            case "GOOGLE":
                // The two checks are independent; an exact match picks one helper, and any other
                // product type leaves helper null.
                if (TextUtils.equals(mProductType, "inapp")) {
                    PLog.d("GooglePay", "select INAPP, mProductID is " + mProductID);
                    helper = new GooglePayV2InAppHelper(this, mProductID, mGooglePayHelperListener);
                }
                if (TextUtils.equals(mProductType, "subs")) {
                    PLog.d("GooglePay", "select SUBS, mProductID is " + mProductID);
                    helper = new GooglePayV2SubscriptionsHelper(this, mProductID, mGooglePayHelperListener);
                }
                break;
        }
        return helper;
    }

    private void successPay() {
        PLog.d("GooglePay", "successPay");
        // Skipped if the server dialog is already showing; success and server errors share this
        // dialog, so they never stack.
        if (mPayServerResultDialog != null && !mPayServerResultDialog.isShowing()) {
            mPayServerResultDialog.isSuccess(true);
            mPayServerResultDialog.show();
        }
    }

    private void googlePayError(String errorMsg) {

        PLog.d("GooglePay", "googlePayError, reason is: " + errorMsg);
        if (mPayGoogleResultDialog != null && !mPayGoogleResultDialog.isShowing()) {
            mPayGoogleResultDialog.isSuccess(false);
            mPayGoogleResultDialog.setReason(errorMsg);
            mPayGoogleResultDialog.show();
        }
    }


    /**
     * Without a flag, no retry button is offered.
     */
    private void serverPayError(int result, String errorMsg) {
        serverPayError(result, errorMsg, false);
    }

    /**
     * Sets title, reason and retry visibility on every call, because the same dialog instance also
     * shows success.
     */
    private void serverPayError(int result, String errorMsg, boolean needRepay) {
        PLog.d("GooglePay", "serverPayError, code is: " + result + ", reason is: " + errorMsg);
        if (mPayServerResultDialog != null && !mPayServerResultDialog.isShowing()) {
            mPayServerResultDialog.isSuccess(false);
            mPayServerResultDialog.setTitle(MessageUtils.getString(R.string.dialog_hint));
            mPayServerResultDialog.setReason(errorMsg);
            mPayServerResultDialog.needReTryButton(needRepay);
            mPayServerResultDialog.show();
        }
    }

    /**
     * Defaults the product type to inapp, which selects the in-app Google helper.
     */
    public static void preparePay(Context context, String productID, String payType, String payAmount, String payReason) {
        preparePay(context, productID, "inapp", payType, payAmount, payReason);
    }

    public static void preparePay(Context context, String productID, String productType, String payType, String payAmount, String payReason) {
        Intent intent = new Intent(context, PayActivity.class);
        IntentDataHelper.setProductId(intent, productID);
        IntentDataHelper.setType(intent, productType);
        IntentDataHelper.setPayType(intent, payType);
        IntentDataHelper.setPayAmount(intent, payAmount);
        IntentDataHelper.setPayReason(intent, payReason);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Releases the helper right after finishing and clears it, so the release in onDestroy
        // runs only if a helper was set later.
        super.finish();
        if (mPayHelper != null) {
            mPayHelper.release();
            mPayHelper = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PLog.d(TAG, "onDestroy: ");
        if (mPayHelper != null) {
            mPayHelper.release();
            mPayHelper = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first claim on activity results; only results it does not handle
        // reach the superclass.
        if (mPayHelper != null && mPayHelper.onActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
