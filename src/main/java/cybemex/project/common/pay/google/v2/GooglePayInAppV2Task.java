/*
 * Recovers in-app purchases the billing client still holds and settles each one with the server.
 * BillingManager runs the query, and each purchase is matched to a user through the local order
 * table, or else to the current signed-in non-tourist user. Its receipt is then reported to
 * /pay/googlePay and consumed only after the server accepts it. Setup errors, query errors, an
 * empty list and each finished check pass all end by posting GooglePayV2OrderTask to the worker
 * pool. Consume steps and network failure callbacks go through mSafeHandler, which destroy
 * releases together with the billing manager.
 */
package cybemex.project.common.pay.google.v2;

import android.app.Activity;
import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;
import cn.sytarex.support.ReportRobot;

import com.R;
import com.android.billingclient.api.Purchase;
import com.garteria.PLog;
import com.garteria.ThreadToolKit;
import com.nornedex.GlobalUserState;
import com.google.gson.JsonSyntaxException;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.mirezo.action.Destroyable;

import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.db.UserPayOrderDaoV2Helper;
import cybemex.project.common.db.entity.UserPayOrderEntity;
import cybemex.project.common.model.PurchaseResult;
import cybemex.project.common.pay.google.GooglePayUtils;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class GooglePayInAppV2Task implements BillingManager.BillingManagerObserver, Destroyable {
    private static final String TAG = "GooglePayV2InAppTask";
    /**
     * Sends query and consume results back to this object through the observer callbacks below;
     * one instance is created per task in the constructor.
     */
    BillingManager mBillingManager;
    /**
     * Local order store, looked up by order id; when it is null, purchasesCheck reports nothing
     * but still queues the order task.
     */
    UserPayOrderDaoV2Helper mDaoV2Helper;

    /**
     * The activity goes only to BillingManager; the DAO helper comes from the application
     * singleton and is null-checked before use.
     */
    public GooglePayInAppV2Task(Activity context) {
        mBillingManager = new BillingManager(context, this);
        mDaoV2Helper = MainApplication.getInstance().getUserPayOrderDaoV2Helper();
    }

    /**
     * Only starts the query; its outcome arrives later through onPurchasesQuery or
     * onPurchasesQueryError.
     */
    public void startTask() {
        PLog.d(TAG, "startTask: ");
        mBillingManager.queryPurchasesInApp();
    }

    @Override
    public void onSetupFinished() {
        PLog.d(TAG, "onSetupFinished");
    }

    /**
     * No purchases can be read after a setup failure, so this goes straight to the order task.
     */
    @Override
    public void onSetupError(int responseCode) {
        PLog.d(TAG, "onSetupError, code = " + responseCode);
        executeGooglePayV2OrderTask();
    }

    /**
     * A null or empty list has nothing to report and goes straight to the order task; otherwise
     * purchasesCheck reports first and queues the order task itself when done.
     */
    @Override
    public void onPurchasesQuery(List<Purchase> purchases) {
        PLog.d(TAG, "onPurchasesQuery: " + purchases);
        if (Utils.targetListIsNull(purchases)) {
            executeGooglePayV2OrderTask();
        } else {
            purchasesCheck(purchases);
        }
    }

    @Override
    public void onPurchasesQueryError(int responseCode) {
        PLog.d(TAG, "onPurchasesQueryError, code = " + responseCode);
        executeGooglePayV2OrderTask();
    }

    /**
     * The callbacks from here down only log. Each consume started here passes its own listener to
     * consumeAsync.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        PLog.d(TAG, "onPurchasesUpdated: " + purchases);
    }

    @Override
    public void onPurchaseFlowError(int responseCode) {
        PLog.d(TAG, "onPurchaseFlowError, code = " + responseCode);
    }

    @Override
    public void onPurchasesUpdatedError(int responseCode) {
        PLog.d(TAG, "onPurchasesUpdatedError, code = " + responseCode);
    }

    @Override
    public void onConsumeSuccess(String purchaseToken) {
        PLog.d(TAG, "onConsumeSuccess");
    }

    @Override
    public void onConsumeError(int responseCode) {
        PLog.d(TAG, "onConsumeError, code = " + responseCode);
    }

    /**
     * Posts a fresh GooglePayV2OrderTask on each call, so the caller does not wait for it.
     */
    private void executeGooglePayV2OrderTask() {
        ThreadToolKit.postIntoWorkerPool(new GooglePayV2OrderTask());
    }

    /**
     * Shared by every report callback for consume steps and network failures; destroy releases it.
     */
    SafeHandler mSafeHandler = new SafeHandler();

    /**
     * The whole pass runs on one worker thread. Observable.from emits the list synchronously on
     * that thread, in list order, so the order task queued at the end runs only after every
     * purchase has gone through onNext.
     */
    private void purchasesCheck(List<Purchase> purchases) {
        ThreadToolKit.postIntoWorkerPool(() -> {
            Observable.from(purchases).onBackpressureBuffer()
                    .subscribe(new Subscriber<Purchase>() {
                        @Override
                        public void onStart() {
                            PLog.d(TAG, "purchasesCheck onStart: ");
                        }

                        @Override
                        public void onCompleted() {
                            PLog.d(TAG, "purchasesCheck onCompleted: ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            PLog.d(TAG, "purchasesCheck onError: " + e);
                        }

                        @Override
                        public void onNext(Purchase purchase) {
                            // Three cases decide who is credited. A row with a user id credits
                            // that user. A row with an empty user id is deleted, and the purchase
                            // then goes to the current user. With no row at all, the current user
                            // is also used. The current user is used only with a non-empty token
                            // and user id and a non-tourist id, so a tourist session leaves the
                            // purchase unconsumed. An exception thrown here ends the stream
                            // through onError, which skips the remaining purchases.
                            String orderId = purchase.getOrderId();
                            PLog.d(TAG, "onNext: begin report [" + orderId + "]");
                            if (mDaoV2Helper != null) {
                                UserPayOrderEntity entity = mDaoV2Helper.getUserPayOrderByOrderId(orderId);
                                if (entity != null) {
                                    String userId = entity.getUserId();
                                    if (!TextUtils.isEmpty(userId)) {
                                        PLog.d(TAG, "find order in database");
                                        reportToServer(userId, GlobalUserState.getGlobalState().getToken(), orderId, purchase.getSignature(), purchase.getOriginalJson(),
                                                () -> {
                                                    // Consuming only inside the success callback keeps a
                                                    // rejected purchase in the billing client, so the
                                                    // next query returns it and it is reported again.
                                                    mSafeHandler.postSafely(() -> {
                                                        PLog.d(TAG, "onNext: begin consume[" + orderId + "]");
                                                        mBillingManager.consumeAsync(purchase.getPurchaseToken(), (responseCode, purchaseToken) -> PLog.d(TAG, "onNext consume finish[" + orderId + "]" + responseCode));
                                                    });
                                                },
                                                () -> {
                                                    PLog.d(TAG, "onNext: report error[" + orderId + "]");
                                                });
                                    } else {
                                        // The row is deleted before reporting, so on the next pass
                                        // this order falls into the no-row case even if this
                                        // report fails.
                                        mDaoV2Helper.deleteData(entity);
                                        PLog.d(TAG, "delete error entity");
                                        if (!TextUtils.isEmpty(GlobalUserState.getGlobalState().getToken())
                                                && !TextUtils.isEmpty(GlobalUserState.getGlobalState().getUserId())
                                                && !Utils.checkUserIdIsTourist(GlobalUserState.getGlobalState().getUserId())) {
                                            reportToServer(GlobalUserState.getGlobalState().getUserId(), GlobalUserState.getGlobalState().getToken(), orderId, purchase.getSignature(), purchase.getOriginalJson(),
                                                    () -> {
                                                        mSafeHandler.postSafely(() -> {
                                                            PLog.d(TAG, "onNext: begin consume[" + orderId + "]");
                                                            mBillingManager.consumeAsync(purchase.getPurchaseToken(), (responseCode, purchaseToken) -> PLog.d(TAG, "onNext consume finish[" + orderId + "]" + responseCode));
                                                        });
                                                    },
                                                    () -> PLog.d(TAG, "onNext: report error[" + orderId + "]"));
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(GlobalUserState.getGlobalState().getToken())
                                        && !TextUtils.isEmpty(GlobalUserState.getGlobalState().getUserId())
                                        && !Utils.checkUserIdIsTourist(GlobalUserState.getGlobalState().getUserId())) {
                                    //如果是本地没有数据
                                    reportToServer(GlobalUserState.getGlobalState().getUserId(), GlobalUserState.getGlobalState().getToken(), purchase.getOrderId(), purchase.getSignature(), purchase.getOriginalJson(),
                                            () -> {
                                                mSafeHandler.postSafely(() -> {
                                                    PLog.d(TAG, "onNext: begin consume[" + orderId + "]");
                                                    mBillingManager.consumeAsync(purchase.getPurchaseToken(), (responseCode, purchaseToken) -> PLog.d(TAG, "onNext end consume[" + orderId + "]" + responseCode));
                                                });
                                            },
                                            () -> PLog.d(TAG, "onNext: report Error "));
                                }
                                PLog.d(TAG, "onNext: end report [" + orderId + "]");
                            }
                        }
                    });
            executeGooglePayV2OrderTask();
        });
    }

    @Override
    public void destroy() {
        mBillingManager.destroy();
        mSafeHandler.release();
    }


    /**
     * Sends the signature and the original purchase JSON with the given token, then routes the
     * server verdict into success or failed; either callback may be null. Only the first result
     * item's op_result counts. 2000 deletes the local row for userId and orderId and runs success.
     * 2001 to 2006 run failed. Any other op, an empty purchase list or unparsable JSON also runs
     * failed.
     */
    final void reportToServer(String userId, String token, String orderId, String signature, String data,
                              Runnable success, Runnable failed) {
        PLog.d(TAG, "reportToServer: " + userId + "," + orderId);
        JSONObject payload = new JSONObject();
        try {
            payload.put("signature", signature);
            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestTask.create()
                .isGet(false)
                .withToken(token)
                .request("/pay/googlePay")
                .load(payload)
                .action(new RequestTaskCallBack() {

                    // Runs the failed callback only when one was given; code and hint are not
                    // passed on.
                    private void retry(int code, String hint) {
                        if (null != failed) failed.run();
                    }

                    @Override
                    public void onSuccess(String data) {
                        PLog.d(TAG, "reportToServer onSuccess:" + data);
                        try {
                            PurchaseResult result = GsonHelper.getGson().fromJson(data, PurchaseResult.class);
                            // An empty purchase array is reported as
                            // SERVER_RETURN_DATA_ERROR_SIZE_0 and treated like op 2003.
                            if (result.purchase.size() == 0) {
                                int code = 2003;
                                ReportRobot.robot.report("SERVER_RETURN_DATA_ERROR_SIZE_0");
                                retry(code, GooglePayUtils.getServerHint(code));
                            } else {
                                PurchaseResult.PurchaseResultItem item = result.purchase.get(0);
                                int op = item.getOp_result();
                                // For example, a first item with op_result 2004 goes to
                                // retry(2004, ...), and one with 1234 goes to the default case as
                                // 2003; both end in failed.
                                switch (op) {
                                    case 2000: {
                                        // The local row is deleted before success runs, so the
                                        // consume that success posts starts after the order is
                                        // already cleared locally.
                                        Utils.runSafely(() -> {
                                            if (mDaoV2Helper != null) {
                                                mDaoV2Helper.deleteData(userId, orderId);
                                            }
                                        });
                                        ReportRobot.robot.report("GOOGLE_PAY_SERVER_SUCCESS");
                                        PLog.d(TAG, "reportToServer success, call success run()");
                                        if (null != success) success.run();
                                    }
                                    break;
                                    case 2001:
                                    case 2002:
                                    case 2003:
                                    case 2004:
                                    case 2005:
                                    case 2006: {
                                        PLog.d(TAG, "reportToServer onError:");
                                        retry(op, GooglePayUtils.getServerHint(op));
                                    }
                                    break;
                                    default: {
                                        PLog.d(TAG, "reportToServer onError:");
                                        retry(2003, GooglePayUtils.getServerHint(2003));
                                    }
                                    break;
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            retry(2003, GooglePayUtils.getServerHint(2003));
                        }
                    }

                    @Override
                    public void onFailed(int code, String data) {
                        // Transport failures reach failed through mSafeHandler, while server
                        // verdicts in onSuccess call it directly on the callback thread.
                        mSafeHandler.postSafely(() -> {
                            PLog.d(TAG, "reportToServer onError: " + data);
                            retry(code, data);
                        });
                    }

                    @Override
                    public void onError(Exception ex) {
                        mSafeHandler.postSafely(() -> {
                            PLog.d(TAG, "reportToServer onError: " + ex);
                            //网络没有可访问的
                            retry(-1, MessageUtils.getString(R.string.network_is_unavailable));
                        });
                    }
                })
                .build()
                .executeInCurThread();
    }
}
