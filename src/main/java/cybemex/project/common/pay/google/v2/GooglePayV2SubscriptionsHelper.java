/*
 * Runs a subscription purchase through the billing client and confirms it with the server. pay()
 * or repay() asks the BillingManager for existing subscriptions. The query callback then starts
 * the purchase flow for the product id in mType, and onPurchasesUpdated turns the matching
 * purchase into a stored order before reporting its receipt. Because the order is stored first,
 * GooglePayV2OrderTask can resend the receipt if reporting here fails. A confirmed report deletes
 * the row and notifies the PayHelperListener. Request callbacks are posted through mSafeHandler,
 * and mCurTask keeps the latest report so that retryReportServer() can send it again.
 */
package cybemex.project.common.pay.google.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;
import cn.sytarex.support.ReportRobot;

import com.R;
import com.android.billingclient.api.Purchase;
import com.garteria.PLog;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;

import java.util.Arrays;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.db.UserPayOrderDaoV2Helper;
import cybemex.project.common.db.entity.UserPayOrderEntity;
import cybemex.project.common.model.PurchaseResult;
import cybemex.project.common.pay.PayHelper;
import cybemex.project.common.pay.PayHelperListener;
import cybemex.project.common.pay.google.GooglePayUtils;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayV2SubscriptionsHelper extends PayHelper implements BillingManager.BillingManagerObserver {

    private static final String TAG = "GooglePayV2SubsHelper";
    /**
     * Product ids that skip the server report: a matching purchase is deleted from the store right
     * after being saved and reported as a success.
     */
    private List<String> bubblePaymentIds = Arrays.asList("week_package"
            , "subs_week"
            , "subs_monthly"
            , "subs_year"
            , "com.bubbleshooter.starterpack"
            , "com.bubbleshooter.buycoin1"
            , "com.bubbleshooter.buycoin2"
            , "com.bubbleshooter.buycoin3"
            , "com.bubbleshooter.buycoin4"
            , "com.bubbleshooter.buycoin5"
            , "com.bubbleshooter.buycoin6"
            , "new_player_package"
            , "levels_pack_1_50"
            , "levels_pack_50_100"
            , "levels_pack_100_200"
            , "levels_pack_200"
            , "goldpig_pack_0"
            , "sale_coin"
            , "stimulate"
    );
    /**
     * All listener and database work after a request is posted through this handler; release()
     * calls its release().
     */
    private SafeHandler mSafeHandler = new SafeHandler();
    private BillingManager mBillingManager;
    /**
     * Product type passed to the purchase flow; this helper only starts subscription purchases.
     */
    private String mProductType = "subs";
    /**
     * Callback of the latest reportToServer call, replaced on every attempt; it holds the token,
     * body and success runnable that retryReportServer() resends. Cleared by release().
     */
    private ReportToServerTask mCurTask = null;

    private UserPayOrderDaoV2Helper mDaoV2Helper;

    public GooglePayV2SubscriptionsHelper(Activity activity, String productId, PayHelperListener listener) {
        super(productId, listener);
        mBillingManager = new BillingManager(activity, this);
        mDaoV2Helper = MainApplication.getInstance().getUserPayOrderDaoV2Helper();
    }

    /**
     * Only queries existing subscriptions; the purchase flow itself begins in onPurchasesQuery.
     */
    @Override
    public void pay() {
        if (mPayListener != null) {
            mPayListener.onStart();
        }
        mBillingManager.queryPurchasesSubs();
    }


    /**
     * Same steps as pay().
     */
    @Override
    public void repay() {
        if (mPayListener != null) {
            mPayListener.onStart();
        }
        mBillingManager.queryPurchasesSubs();
    }

    /**
     * Resends the last report with retry count -1, so a network error on this attempt goes
     * straight to serverError with no further attempts; does nothing when mCurTask is null.
     */
    @Override
    public void retryReportServer() {
        if (mCurTask != null) {
            if (mPayListener != null) {
                mPayListener.onStart();
            }
            reportToServer(mCurTask.getToken(), mCurTask.getJsonObject(), mCurTask.getSuccess(), -1);
        }
    }

    /**
     * Returns false; purchase results come through the BillingManager observer callbacks instead.
     */
    @Override
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void release() {
        mBillingManager.destroy();
        mSafeHandler.release();
        mCurTask = null;
    }

    @Override
    public void onSetupFinished() {
        PLog.i(TAG, "onSetupFinished: ");
    }

    @Override
    public void onSetupError(int code) {
        PLog.i(TAG, "onSetupError: " + code);
        googleError(code);
    }

    @Override
    public void onPurchasesQuery(List<Purchase> purchases) {
        PLog.i(TAG, "onPurchasesQuery: " + purchases);
        // The queried purchases are only logged; the flow for mType starts whether or not a
        // subscription already exists.
        Runnable execute = () -> {
            mBillingManager.initiatePurchaseFlow(mType, mProductType);
        };
        mBillingManager.executeServiceRequest(execute);
    }

    @Override
    public void onPurchasesQueryError(int code) {
        PLog.i(TAG, "onPurchasesQueryError: " + code);
        googleError(code);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        PLog.i(TAG, "onPurchasesUpdated: " + purchases);
        // A null purchase list is passed to googleError as response code 6.
        if (purchases == null) {
            googleError(6);
            return;
        }
        for (Purchase purchase : purchases) {
            try {
                JSONObject mJsonObject = new JSONObject(purchase.getOriginalJson());
                // Only purchases whose productId in the original JSON equals mType are handled;
                // any others are ignored.
                String productId = mJsonObject.optString("productId");
                if (TextUtils.equals(productId, mType)) {
                    ReportRobot.robot.report("GOOGLE_PAY_SUCCESS");
                    // State -2 routes the stored order through GooglePayV2OrderTask's subscription
                    // branch; the retry count starts at "0" and otherData2 keeps the current
                    // user's token for later resends.
                    UserPayOrderEntity entity = new UserPayOrderEntity();
                    entity.setUserId(GlobalUserState.getGlobalState().getUserId());
                    entity.setOrderState(-2);
                    entity.setProductId(productId);
                    entity.setPackageName(purchase.getPackageName());
                    entity.setOrderId(purchase.getOrderId());
                    entity.setPurchaseTime(purchase.getPurchaseTime());
                    entity.setPurchaseToken(purchase.getPurchaseToken());
                    entity.setPurchaseData(purchase.getOriginalJson());
                    entity.setSignature(purchase.getSignature());
                    entity.setOtherData1("0");
                    entity.setOtherData2(GlobalUserState.getGlobalState().getToken());
                    // A failed insert is reported but does not stop the purchase from being
                    // confirmed.
                    try {
                        if (mDaoV2Helper != null) {
                            mDaoV2Helper.insertData(entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.runSafely(() -> {
                            ReportRobot.robot.report("INSERT_PAY_ORDER_FAILED");
                        });
                    }
                    // Listed products are confirmed locally: the row just stored is deleted on the
                    // handler and onSuccess fires; the return ends the loop, so any later
                    // purchases in the list are not examined.
                    if (bubblePaymentIds.contains(productId)) {
                        mSafeHandler.postSafely(() -> {
                            if (mDaoV2Helper != null) {
                                mDaoV2Helper.deleteData(entity.getUserId(), entity.getOrderId());
                                PLog.i(TAG, "sub report success delete order");
                            }
                            ApplicationReporter.trackEvent("fs7mnf");
                            if (mPayListener != null) {
                                mPayListener.onSuccess();
                            }
                        });
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                        JSONObject report = new JSONObject();
                        report.put("receipt", jsonObject);
                        // The receipt is sent under "receipt", the same body GooglePayV2OrderTask
                        // builds; the success runnable deletes the stored row, so the row remains
                        // only if reporting never succeeds.
                        reportToServerWithRetry(entity.getOtherData2(), report, () -> {
                            mSafeHandler.postSafely(() -> {
                                if (mDaoV2Helper != null) {
                                    mDaoV2Helper.deleteData(entity.getUserId(), entity.getOrderId());
                                    PLog.i(TAG, "sub report success delete order");
                                }
                                ApplicationReporter.trackEvent("fs7mnf");
                                if (mPayListener != null) {
                                    mPayListener.onSuccess();
                                }
                            });
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        serverError(-1, GooglePayUtils.getServerHint(2004));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPurchaseFlowError(int code) {
        PLog.i(TAG, "onPurchaseFlowError: " + code);
        googleError(code);
    }

    @Override
    public void onPurchasesUpdatedError(int code) {
        PLog.i(TAG, "onPurchasesUpdatedError: " + code);
        googleError(code);
    }

    /**
     * Nothing is consumed here, so both consume callbacks are empty.
     */
    @Override
    public void onConsumeSuccess(String data) {

    }

    @Override
    public void onConsumeError(int code) {

    }

    /**
     * Converts the billing response code with GooglePayUtils before passing it to the listener.
     */
    @Override
    protected void googleError(int code) {
        if (mPayListener != null) {
            mPayListener.onErrorFromGoogle(GooglePayUtils.googleBillingResponseCodeTranslate(code));
        }
    }

    @Override
    protected void serverError(int code, String msg) {
        if (mPayListener != null) {
            mPayListener.onErrorFromServer(code, msg);
        }
    }

    /**
     * Starts with a count of five, which is spent only on network exceptions.
     */
    private void reportToServerWithRetry(String token, JSONObject jsonObject, Runnable success) {
        reportToServer(token, jsonObject, success, 5);
    }

    /**
     * Each call builds a new ReportToServerTask with the given count and stores it in mCurTask
     * before the request is executed.
     */
    private void reportToServer(String token, JSONObject jsonObject, Runnable success, int retryCount) {
        PLog.i(TAG, "reportToServer: " + jsonObject);
        mCurTask = new ReportToServerTask(token, jsonObject, success, retryCount);
        RequestTask.create()
                .isGet(false)
                .withToken(token)
                .request("/vip/werewolf/active_android")
                .load(jsonObject)
                .action(mCurTask).build().execute();
    }

    private class ReportToServerTask implements RequestTaskCallBack {

        private String token;
        private JSONObject jsonObject;
        private Runnable success;
        private int retryCount;

        public ReportToServerTask(String token, JSONObject jsonObject, Runnable success, int retryCount) {
            this.token = token;
            this.jsonObject = jsonObject;
            this.success = success;
            this.retryCount = retryCount;
        }

        public String getToken() {
            return token;
        }

        public JSONObject getJsonObject() {
            return jsonObject;
        }

        public Runnable getSuccess() {
            return success;
        }

        public int getRetryCount() {
            return retryCount;
        }

        /**
         * True while attempts remain; a count of 0 or -1 means none.
         */
        private boolean needRetry() {
            return retryCount > 0;
        }

        /**
         * Only network errors are retried, each time with the count lowered by one; server
         * failures go straight to serverError. Example: starting at 5, network errors resend with
         * 4, 3, 2, 1 and 0, and an error at 0 calls serverError, so at most six requests are made.
         */
        private void retry(int code, String msg, boolean isNet) {
            if (needRetry() && isNet) {
                reportToServer(token, jsonObject, success, retryCount - 1);
            } else {
                serverError(code, msg);
            }
        }

        /**
         * Runs success first, which deletes the stored order and notifies the listener. It then
         * tracks revenue twice, once with the event token from the response and once with a fixed
         * token, when the response carries both a token and revenue. A null success runnable skips
         * both steps.
         */
        @Override
        public void onSuccess(String data) {
            mSafeHandler.postSafely(() -> {
                if (success != null) {
                    success.run();
                    PurchaseResult result = GsonHelper.getGson().fromJson(data, PurchaseResult.class);
                    if (result.adjust_report != null && !TextUtils.isEmpty(result.adjust_report.eventToken) && result.adjust_report.revenue != null) {
                        ApplicationReporter.trackRevenue(result.adjust_report.eventToken, result.adjust_report.revenue.currency, result.adjust_report.revenue.amount);
                        ApplicationReporter.trackRevenue("ixxwyv", result.adjust_report.revenue.currency, result.adjust_report.revenue.amount);
                    }
                }
            });
        }

        /**
         * A server failure is never retried: isNet is false, so the code and body go to
         * serverError.
         */
        @Override
        public void onFailed(int errorCode, String data) {
            mSafeHandler.postSafely(() -> {
                PLog.i(TAG, "reportToServer onError:");
                retry(errorCode, data, false);
            });
        }

        /**
         * Network exceptions retry while attempts remain; the last one shows the
         * network-unavailable string through serverError.
         */
        @Override
        public void onError(Exception e) {
            mSafeHandler.postSafely(() -> {
                PLog.i(TAG, "reportToServer onError:");
                retry(-1, MessageUtils.getString(R.string.network_is_unavailable), true);
            });
        }
    }

}
