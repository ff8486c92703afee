/*
 * Runs an in-app Google Play purchase for the product id held in mType and confirms it with the
 * app server before the purchase is consumed. pay() or repay() first queries owned purchases.
 * onPurchasesQuery either re-reports and consumes a leftover purchase of the same product or
 * starts the purchase flow. onPurchasesUpdated stores each new matching purchase in the local
 * order table, then consumes it at once or reports it to the server with retries.
 * ReportToServerTask handles each server reply on the main handler, deletes the stored order on
 * success, and retries or ends with serverError.
 */
package cybemex.project.common.pay.google.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;
import cn.sytarex.support.ReportRobot;

import com.R;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.garteria.PLog;
import com.nornedex.GlobalUserState;
import com.google.gson.JsonSyntaxException;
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

public class GooglePayV2InAppHelper extends PayHelper implements BillingManager.BillingManagerObserver {

    private static final String TAG = "GooglePay";

    /**
     * Created in the constructor with this object as its observer and destroyed in release();
     * every billing callback below arrives through it.
     */
    private BillingManager mBillingManager;
    /**
     * Set to null by release(), so every database use below checks for null first.
     */
    private UserPayOrderDaoV2Helper mDaoV2Helper;
    /**
     * Server replies are handed to this handler before they touch state or listeners; release()
     * stops it.
     */
    private SafeHandler mSafeHandler = new SafeHandler();

    /**
     * Products whose ids are in this list are consumed right after the local insert in
     * onPurchasesUpdated, and no server report is made for them.
     */
    private List<String> bubblePaymentIds = Arrays.asList(
            "week_package",
            "subs_week",
            "subs_monthly",
            "subs_year",
            "com.bubbleshooter.starterpack",
            "com.bubbleshooter.buycoin1",
            "com.bubbleshooter.buycoin2",
            "com.bubbleshooter.buycoin3",
            "com.bubbleshooter.buycoin4",
            "com.bubbleshooter.buycoin5",
            "com.bubbleshooter.buycoin6",
            "new_player_package",
            "levels_pack_1_50",
            "levels_pack_50_100",
            "levels_pack_100_200",
            "levels_pack_200",
            "goldpig_pack_0",
            "sale_coin",
            "stimulate"
    );

    /**
     * The most recent server request, replaced by every reportToServer call including retries;
     * retryReportServer resends its data.
     */
    private ReportToServerTask mCurReportToServerTask = null;

    public GooglePayV2InAppHelper(Activity activity, String type,
                                  PayHelperListener payHelperListener) {
        super(type, payHelperListener);
        mBillingManager = new BillingManager(activity, this);
        mDaoV2Helper = MainApplication.getInstance().getUserPayOrderDaoV2Helper();
    }

    @Override
    public void repay() {
        if (null != mPayListener) {
            mPayListener.onStart();
        }
        mBillingManager.queryPurchasesInApp();
    }

    @Override
    public void retryReportServer() {
        if (null != mCurReportToServerTask) {
            if (null != mPayListener) {
                mPayListener.onStart();
            }
            reportToServerWithOutRetry(mCurReportToServerTask.getUserId(),
                    mCurReportToServerTask.getToken(),
                    mCurReportToServerTask.getOrderId(),
                    mCurReportToServerTask.getSignature(),
                    mCurReportToServerTask.getData(),
                    mCurReportToServerTask.getSuccess());
        }
    }

    /************* public function ***********/

    /**
     * 触发pay
     */
    @Override
    public void pay() {
        if (null != mPayListener) {
            mPayListener.onStart();
        }
        // The purchase flow itself only starts from onPurchasesQuery, after the owned purchases
        // have been checked.
        mBillingManager.queryPurchasesInApp();
    }

    @Override
    public void release() {
        // Destroys the billing connection and stops the handler, so replies still in flight are
        // not delivered afterwards; then it drops the stored order helper and the last request.
        mBillingManager.destroy();
        mSafeHandler.release();
        mDaoV2Helper = null;
        mCurReportToServerTask = null;
    }

    @Override
    public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /***************billing manager listener **************/

    @Override
    public void onSetupError(int resultCode) {
        googleError(resultCode);
    }

    @Override
    public void onSetupFinished() {

    }

    @Override
    public void onPurchasesQuery(List<Purchase> purchases) {
        PLog.d(TAG, "onPurchasesQuery " + purchases);
        /* 首先要遍历当前已购买的商品，查看有没有跟我相同的商品，
           如果有的话，先finish掉当前商品，然后再消耗。
           如果没有的话，就发起pay。*/
        for (Purchase purchase : purchases) {
            try {
                // A purchase whose JSON cannot be parsed throws; the catch below logs it and moves
                // on to the next purchase.
                String sku = new JSONObject(purchase.getOriginalJson()).optString("productId");
                if (TextUtils.equals(sku, mType)) {
                    /* start: finish it */
                    PLog.d(TAG, "onPurchasesQuery: Find a old Sku,report And Consume it first");
                    // When the helper is null (after release()), the matching purchase is skipped
                    // without returning, so the loop goes on and can reach the new purchase flow.
                    if (null != mDaoV2Helper) {
                        String orderId = purchase.getOrderId();
                        UserPayOrderEntity entity = mDaoV2Helper.getUserPayOrderByOrderId(orderId);
                        if (null == entity) {
                            PLog.d(TAG, "onPurchasesQuery: We don't find this order in database");
                            PLog.d(TAG, "reportToServerNotRetry");
                            // The order was never stored locally, so it is reported under the
                            // currently signed-in user and token.
                            reportToServerNotRetry(GlobalUserState.getGlobalState().getUserId(), GlobalUserState
                                    .getGlobalState().getToken(), purchase);
                        } else {
                            PLog.d(TAG, "onPurchasesQuery: We  find this order in database");
                            String userId = entity.getUserId();
                            // otherData2 holds the session token saved with the order in
                            // onPurchasesUpdated.
                            String token = entity.getOtherData2();
                            // A stored order without a user id or token, or one that belongs to a
                            // tourist account, cannot be reported, so the flow ends with server
                            // error 2004.
                            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token) || Utils
                                    .checkUserIdIsTourist(userId)) {
                                PLog.d(TAG, "server error, userId or token is null");
                                serverError(2004, GooglePayUtils.getServerHint(2004));
                                return;
                            }
                            PLog.d(TAG, "reportToServerNotRetry");
                            reportToServerNotRetry(userId, token, purchase);
                        }
                        // Stop here; the new purchase flow is started only after the server
                        // accepts the old purchase and it is consumed.
                        return;
                    }
                    /* end: finish it */
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /* 如果return之前不return的话，就会走到这里，begin to pay*/
        PLog.d(TAG, "onPurchasesQuery: begin initiatePurchaseFlow");
        // Reached when no owned purchase matched mType, or none could be settled above.
        mBillingManager.executeServiceRequest(mPurchasesFlowRunnable);
    }

    /**
     * Reports a leftover purchase once; after the server confirms it, the purchase is consumed,
     * and only a consume result of OK goes on to the new purchase flow, while any other result
     * ends with google error 6.
     */
    private void reportToServerNotRetry(String userId, String token, Purchase purchase) {
        reportToServerWithOutRetry(userId,
                token,
                purchase.getOrderId(),
                purchase.getSignature(),
                purchase.getOriginalJson(),
                () -> mBillingManager.consumeAsync(
                        purchase.getPurchaseToken(),
                        (resultCode, purchaseToken) -> {
                            if (resultCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                PLog.i(TAG, "onPurchasesQuery: consumeAsync ok");
                                mBillingManager.executeServiceRequest(mPurchasesFlowRunnable);
                            } else {
                                PLog.i(TAG, "onPurchasesQuery: consumeAsync error");
                                googleError(6);
                            }
                        }));
    }

    @Override
    public void onPurchasesQueryError(int resultCode) {
        googleError(resultCode);
    }

    @Override
    public void onPurchaseFlowError(int resultCode) {
        googleError(resultCode);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        PLog.d(TAG, "onPurchasesUpdated: " + purchases);
        // A null list is treated as a failed purchase, google error 6.
        if (null == purchases) {
            googleError(6);
            return;
        }
        /*如果有多个订单需要消耗，那么我们只取我们需要的，whatever productId*/
        for (Purchase purchase : purchases) {
            try {
                String sku = new JSONObject(purchase.getOriginalJson()).optString("productId");
                if (TextUtils.equals(sku, mType)) {
                    // Built here but run later: at once for listed products, or after a server
                    // success otherwise.
                    Runnable mConsumeRunnable = () -> mBillingManager.consumeAsync(purchase.getPurchaseToken());
                    PLog.d(TAG, "pay success: " + purchase.getOrderId() + ", so insert it into db");
                    ReportRobot.robot.report("GOOGLE_PAY_SUCCESS");

                    /* start: Insert order into db*/
                    UserPayOrderEntity entity = new UserPayOrderEntity();
                    entity.setUserId(GlobalUserState.getGlobalState().getUserId());
                    // Order state -1 and otherData1 "0" are written for every new order;
                    // otherData2 keeps the token that a later onPurchasesQuery reads back to
                    // report this order.
                    entity.setOrderState(-1);
                    entity.setProductId(sku);
                    entity.setPackageName(purchase.getPackageName());
                    entity.setOrderId(purchase.getOrderId());
                    entity.setPurchaseTime(purchase.getPurchaseTime());
                    entity.setPurchaseToken(purchase.getPurchaseToken());
                    entity.setPurchaseData(purchase.getOriginalJson());
                    entity.setSignature(purchase.getSignature());
                    entity.setOtherData1("0");
                    entity.setOtherData2(GlobalUserState.getGlobalState().getToken());
                    // A failed insert is logged and reported but does not stop consuming or
                    // reporting the purchase.
                    try {
                        if (null != mDaoV2Helper) {
                            mDaoV2Helper.insertData(entity);
                        }
                        PLog.d(TAG, "insert it into db success");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.runSafely(() -> {
                            PLog.d(TAG, "insert it into db error: " + e.getMessage());
                            ReportRobot.robot.report("INSERT_PAY_ORDER_FAILED");
                        });
                    }
                    /* end: Insert order into db*/

                    if (bubblePaymentIds.contains(sku)) {
                        // Consumed straight away; the return ends the loop over the remaining
                        // purchases.
                        mBillingManager.executeServiceRequest(mConsumeRunnable);
                        return;
                    } else {
                        // Up to five retries; consumption waits for a 2000 reply from the server.
                        reportToServerWithRetry(
                                entity.getUserId(),
                                entity.getOtherData2(),
                                purchase.getOrderId(),
                                purchase.getSignature(),
                                purchase.getOriginalJson(),
                                () -> mBillingManager.executeServiceRequest(mConsumeRunnable));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPurchasesUpdatedError(int resultCode) {
        googleError(resultCode);
    }

    @Override
    public void onConsumeSuccess(String purchaseToken) {
        PLog.i(TAG, "onConsumeSuccess: " + purchaseToken);
        if (null != mPayListener) {
            mPayListener.onSuccess();
        }
    }

    @Override
    public void onConsumeError(int resultCode) {
        googleError(resultCode);
    }

    /**
     * One server request for one purchase, and also its callback; it keeps the request fields so
     * that a failure can resend the same payload with one fewer retry.
     */
    private class ReportToServerTask implements RequestTaskCallBack {
        private String userId;
        private String token;
        private String orderId;
        private String signature;
        private String data;
        private Runnable success;
        /**
         * Retries still allowed; a value of 0 or less means the next failure is final.
         */
        private int retryCount;

        public ReportToServerTask(String userId, String token, String orderId, String signature, String data, Runnable success, int retryCount) {
            this.userId = userId;
            this.token = token;
            this.orderId = orderId;
            this.signature = signature;
            this.data = data;
            this.success = success;
            this.retryCount = retryCount;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getSignature() {
            return signature;
        }

        public String getData() {
            return data;
        }

        public Runnable getSuccess() {
            return success;
        }

        public int getRetryCount() {
            return retryCount;
        }

        /**
         * Copies every field, including the success action and the retry count, into a new task
         * and logs everything but the token and signature.
         */
        public ReportToServerTask cloneOne() {
            PLog.i(TAG, "cloneOne Task" +
                    " userId=" + userId +
                    ",orderId=" + orderId +
                    ",data=" + data +
                    ",retryCount=" + retryCount);
            return new ReportToServerTask(userId, token, orderId, signature, data, success, retryCount);
        }

        private boolean needRetry() {
            return retryCount > 0;
        }

        /**
         * With 5 retries the sequence runs 5, 4, 3, 2, 1, 0, so six requests in all; after the one
         * sent with 0 fails, serverError gets the last code and hint.
         */
        private void retry(int error, String hint) {
            if (needRetry()) {
                int nextRetryCount = retryCount - 1;
                reportToServer(userId, token, orderId, signature, data, success, nextRetryCount);
            } else {
                serverError(error, hint);
            }
        }


        @Override
        public void onSuccess(String reason) {
            // Parsing and every outcome run on the handler, so they happen after release() only if
            // the handler still accepts posts.
            mSafeHandler.postSafely(() -> {
                try {
                    PLog.d(TAG, "report to server success, response is " + reason);
                    PurchaseResult result = GsonHelper.getGson().fromJson(reason, PurchaseResult.class);
                    // A reply with an empty purchase list counts as error 2003 and uses a retry.
                    if (result.purchase.size() == 0) {
                        PLog.d(TAG, "but purchase size is 0");
                        ReportRobot.robot.report("SERVER_RETURN_DATA_ERROR_SIZE_0");
                        retry(2003, GooglePayUtils.getServerHint(2003));
                    } else {
                        // Only the first result item is read; its op_result decides the outcome.
                        PurchaseResult.PurchaseResultItem resultItem = result.purchase.get(0);
                        PLog.d(TAG, "result is " + resultItem.getOp_result());
                        switch (resultItem.getOp_result()) {
                            // 2000 is the only code that counts as success.
                            case 2000:
                                PLog.d(TAG, "reportToServer onSuccess:");
                                Utils.runSafely(() -> {
                                    if (null != mDaoV2Helper) {
                                        PLog.d(TAG, "server pay success, delete form db:" + orderId);
                                        // The order is confirmed, so its local copy is deleted by
                                        // user id and order id; an error here is contained by
                                        // runSafely and does not stop the success steps.
                                        mDaoV2Helper.deleteData(userId, orderId);
                                    }
                                });
                                ReportRobot.robot.report("GOOGLE_PAY_SERVER_SUCCESS");
                                if (null != success) {
                                    success.run();
                                }
                                /* start adjust report*/
                                ApplicationReporter.trackEvent("bs0f9m");
                                ApplicationReporter.trackFireBaseIap("iap_dim", resultItem);
                                // Revenue is tracked twice, once with the server's event token and
                                // once with a fixed token, and only when the reply includes a
                                // token and a revenue value.
                                if (null != result.adjust_report
                                        && !TextUtils.isEmpty(result.adjust_report.eventToken)
                                        && null != result.adjust_report.revenue) {
                                    ApplicationReporter.trackRevenue(
                                            result.adjust_report.eventToken,
                                            result.adjust_report.revenue.currency,
                                            result.adjust_report.revenue.amount);
                                    ApplicationReporter.trackRevenue(
                                            "ixxwyv",
                                            result.adjust_report.revenue.currency,
                                            result.adjust_report.revenue.amount);
                                }
                                /* end adjust report*/
                                break;
                            case 2001:
                            case 2002:
                            case 2003:
                            case 2004:
                            case 2005:
                            case 2006:
                                PLog.d(TAG, "reportToServer onError:");
                                // Codes 2001 to 2006 are kept as they are for the retry or the
                                // final error.
                                retry(resultItem.getOp_result(), GooglePayUtils.getServerHint(resultItem.getOp_result()));
                                break;
                            default:
                                PLog.d(TAG, "reportToServer onError:");
                                // Any other code is reported as 2003.
                                retry(2003, GooglePayUtils.getServerHint(2003));
                                break;
                        }
                    }

                } catch (JsonSyntaxException e) {
                    PLog.d(TAG, "reportToServer success, callback JsonSyntaxException:" + e);
                    e.printStackTrace();
                    // A malformed reply is handled like error 2003.
                    retry(2003, GooglePayUtils.getServerHint(2003));
                }
            });
        }

        @Override
        public void onFailed(int code, String reason) {
            mSafeHandler.postSafely(() -> {
                PLog.i(TAG, "reportToServer onError:");
                // The server's own code and message are kept for the final error if no retries are
                // left.
                retry(code, reason);
            });
        }

        @Override
        public void onError(Exception e) {
            mSafeHandler.postSafely(() -> {
                PLog.i(TAG, "reportToServer onError:");
                // A request exception uses code -1 and the network-unavailable message.
                retry(-1, MessageUtils.getString(R.string.network_is_unavailable));
            });
        }
    }

    private void reportToServerWithRetry(String userId, String token, String orderId, String signature, String data, Runnable success) {
        // Five retries after the first attempt, so at most six requests.
        reportToServer(userId, token, orderId, signature, data, success, 5);
    }

    private void reportToServerWithOutRetry(String userId, String token, String orderId, String signature, String data, Runnable success) {
        // -1 fails needRetry(), so the first failure goes straight to serverError.
        reportToServer(userId, token, orderId, signature, data, success, -1);
    }

    /**
     * Sends the purchase signature and raw purchase JSON in a POST with the user's token; a JSON
     * building error is only logged, and the request is still sent.
     */
    private void reportToServer(String userId, String token, String orderId, String signature, String data, Runnable success, int retryCount) {
        PLog.d(TAG, "reportToServer: " + userId + "," + orderId);
        JSONObject sendData = new JSONObject();
        try {
            sendData.put("signature", signature);
            sendData.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must be set before execute() so that retryReportServer always sees the latest attempt.
        mCurReportToServerTask = new ReportToServerTask(userId, token, orderId, signature, data, success, retryCount);
        RequestTask.create()
                .isGet(false)
                .withToken(token)
                .request("/pay/googlePay")
                .load(sendData)
                .action(mCurReportToServerTask)
                .build()
                .execute();
    }

    /**
     * Purchases are started as one-time in-app products.
     */
    private String mProductType = BillingClient.SkuType.INAPP;

    /**
     * Reads mBillingManager when it runs, not when it is created, so it uses the manager built in
     * the constructor.
     */
    final Runnable mPurchasesFlowRunnable = () -> mBillingManager.initiatePurchaseFlow(mType, mProductType);
}
