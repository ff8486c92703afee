/*
 * Resends stored pay orders that the server has not yet confirmed. run() loads every stored entry
 * from the UserPayOrderDaoV2Helper and feeds them in order through an RxJava Observable subscribed
 * on the calling thread. Each request uses executeInCurThread. Subscription entries are posted as
 * a receipt to the VIP activation endpoint, and the other entries as signature plus purchase data
 * to the pay endpoint. A confirmed order is deleted; a failed one is reported and, outside
 * subscriptions, has its retry counter in otherData1 raised. destroy() drops the DAO helper, after
 * which run() and the callbacks skip all database work.
 */
package cybemex.project.common.pay.google.v2;

import android.text.TextUtils;

import cn.sytarex.support.GsonHelper;

import com.garteria.PLog;
import com.norvenex.transport.RequestTask;
import com.norvenex.transport.RequestTaskCallBack;
import com.mirezo.action.Destroyable;

import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.db.UserPayOrderDaoV2Helper;
import cybemex.project.common.db.entity.UserPayOrderEntity;
import cybemex.project.common.model.PurchaseResult;
import cybemex.project.common.utils.ReportEventUtils;
import cybemex.project.common.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * One instance handles one pass over the stored orders; once destroy() has cleared the DAO
 * reference, a further run() only logs its begin and end lines.
 */
public class GooglePayV2OrderTask implements Runnable, Destroyable {
    private static final String TAG = "GooglePayV2OrderTask";
    /**
     * Fetched from the application at construction and set to null by destroy(), which is why
     * every use below checks it for null first.
     */
    private UserPayOrderDaoV2Helper mDaoV2Helper;

    /**
     * When true, only subscription entries are sent; every other entry is skipped without being
     * reported or having its retry counter touched.
     */
    private boolean onlySubs = false;

    public GooglePayV2OrderTask() {
        mDaoV2Helper = MainApplication.getInstance().getUserPayOrderDaoV2Helper();
    }

    /**
     * Calls the no-arg constructor first so the DAO helper is fetched before onlySubs is set.
     */
    public GooglePayV2OrderTask(boolean onlySubs) {
        this();
        this.onlySubs = onlySubs;
    }

    @Override
    public void run() {
        PLog.i(TAG, "run: begin googlePayV2OrderTask ");
        if (mDaoV2Helper != null) {
            // Entries are not filtered by the current user here; each request carries the token
            // that was saved with that entry.
            final List<UserPayOrderEntity> mTaskList = mDaoV2Helper.getAllUserOrderEntity();
            // A list judged null by targetListIsNull ends the pass at once and releases the DAO
            // helper.
            if (Utils.targetListIsNull(mTaskList)) {
                PLog.i(TAG, "no error order");
                destroy();
                return;
            }
            // An empty list also ends the pass and releases the DAO helper, so nothing is
            // subscribed.
            if (mTaskList.size() == 0) {
                PLog.i(TAG, "Task length is 0");
                destroy();
                return;
            }
            PLog.i(TAG, "begin postIntoWorkerPool Task");
            // Observable.from emits the entries in list order, and no scheduler is set, so the
            // subscriber runs on the thread that called run().
            Observable.from(mTaskList)
                    .onBackpressureBuffer()
                    .subscribe(new Subscriber<UserPayOrderEntity>() {
                        @Override
                        public void onStart() {
                            PLog.i(TAG, "onStart: ");
                        }

                        @Override
                        public void onCompleted() {
                            PLog.i(TAG, "onCompleted: ");
                        }

                        @Override
                        public void onError(Throwable e) {
                            PLog.i(TAG, "onError: " + e.getMessage());
                        }

                        @Override
                        public void onNext(UserPayOrderEntity entity) {
                            // A null entry is skipped and the next entry is requested.
                            if (entity == null) {
                                request(1);
                                return;
                            }
                            // order state -2 marks a subscription order
                            if (entity.getOrderState() == -2) {
                                try {
                                    // purchaseData must be JSON object text; a parse failure jumps
                                    // to the catch below, which reports the entry but leaves it
                                    // stored for the next pass.
                                    JSONObject mJsonObject = new JSONObject(entity.getPurchaseData());
                                    JSONObject mReport = new JSONObject();
                                    mReport.put("receipt", mJsonObject);

                                    PLog.i(TAG, "start subs RequestTask");

                                    // otherData2 holds the token stored with the order
                                    // (GooglePayV2SubscriptionsHelper fills it from the global
                                    // user state); if it is empty, no request is sent and the
                                    // entry is reported as TokenNull and kept.
                                    final String otherData2 = entity.getOtherData2();
                                    if (TextUtils.isEmpty(otherData2)) {
                                        PLog.i(TAG, "Token is Null report");
                                        reportErrorOrder("TokenNull", entity);
                                        request(1);
                                        return;
                                    }
                                    // Same endpoint and body shape that
                                    // GooglePayV2SubscriptionsHelper uses; any success callback
                                    // counts as confirmation and deletes the row by user id and
                                    // order id.
                                    RequestTask.create()
                                            .isGet(false)
                                            .withToken(otherData2)
                                            .request("/vip/werewolf/active_android")
                                            .load(mReport)
                                            .action(new RequestTaskCallBack() {
                                                @Override
                                                public void onSuccess(String data) {
                                                    if (mDaoV2Helper != null) {
                                                        mDaoV2Helper.deleteData(entity.getUserId(), entity.getOrderId());
                                                        PLog.i(TAG, "subs order deleteFinish");
                                                    }
                                                    request(1);
                                                    return;
                                                }

                                                @Override
                                                public void onFailed(int errorCode, String data) {
                                                    // A failed subscription report is only logged to the
                                                    // error reporter; its retry counter is not changed,
                                                    // and the RetryMax check below does not apply to
                                                    // subscription entries.
                                                    reportErrorOrder("subs order ServerError", entity);
                                                    request(1);
                                                    return;
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    reportErrorOrder("subs order ServerError", entity);
                                                    request(1);
                                                    return;
                                                }
                                            }).build().executeInCurThread();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    reportErrorOrder("subs order ServerError", entity);
                                    request(1);
                                }
                            } else {
                                if (onlySubs) {
                                    request(1);
                                    return;
                                }
                                PLog.i(TAG, "start entity: " + entity);
                                // otherData1 holds the retry count as decimal text, and exactly 20
                                // means the limit is reached: the entry is reported and skipped
                                // but stays stored. Example: "19" is sent, and after a failure it
                                // becomes "20", which matches on the next pass; non-numeric text
                                // never matches.
                                if (intEqualString(entity.getOtherData1(), 20)) {
                                    PLog.i(TAG, "retry has been max so ingore it");
                                    reportErrorOrder("RetryMax", entity);
                                    request(1);
                                    return;
                                }
                                // A JSONException here is only printed, so the request still goes
                                // out with whatever fields were already put.
                                JSONObject mReport = new JSONObject();
                                try {
                                    mReport.put("signature", entity.getSignature());
                                    mReport.put("data", entity.getPurchaseData());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                PLog.i(TAG, "start RequestTask");
                                final String otherData2 = entity.getOtherData2();
                                if (TextUtils.isEmpty(otherData2)) {
                                    PLog.i(TAG, "Token is Null report");
                                    reportErrorOrder("TokenNull", entity);
                                    request(1);
                                    return;
                                }
                                // Non-subscription orders send signature and purchase data to the
                                // pay endpoint with the entry's own token.
                                RequestTask.create().request("/pay/googlePay").load(mReport).withToken(otherData2).isGet(false)
                                        .action(new RequestTaskCallBack() {
                                            @Override
                                            public void onSuccess(String data) {
                                                PLog.i(TAG, data);
                                                // Only the first purchase's op_result is checked. A
                                                // value of 2000 confirms the order and deletes its
                                                // row. Any other value counts as a failure: it
                                                // raises the stored retry counter and reports the
                                                // entry.
                                                PurchaseResult result = GsonHelper.getGson().fromJson(data, PurchaseResult.class);
                                                if (result.purchase.get(0).getOp_result() != 2000) {
                                                    PLog.i(TAG, "Server pay failed");
                                                    // The counter is raised on the entity first and then
                                                    // written back, so the row and the in-memory entity
                                                    // agree; for example "3" becomes "4".
                                                    entity.setOtherData1(intStringAdd(entity.getOtherData1()));
                                                    if (mDaoV2Helper != null) {
                                                        mDaoV2Helper.updateDataOtherData(entity.getUserId(), entity.getOrderId(), entity.getOtherData1());
                                                    }
                                                    PLog.i(TAG, "Server pay update record retry count");
                                                    reportErrorOrder("ServerError", entity);
                                                } else {
                                                    PLog.i(TAG, "Server pay success");
                                                    if (mDaoV2Helper != null) {
                                                        mDaoV2Helper.deleteData(entity.getUserId(), entity.getOrderId());
                                                        PLog.i(TAG, "deleteFinish");
                                                    }
                                                }
                                                request(1);
                                                return;
                                            }

                                            @Override
                                            public void onFailed(int errorCode, String data) {
                                                // A failed response uses up one retry, the same as a
                                                // result other than 2000, and is reported as
                                                // ServerError.
                                                Utils.runSafely(() -> {
                                                    entity.setOtherData1(intStringAdd(entity.getOtherData1()));
                                                    if (mDaoV2Helper != null) {
                                                        mDaoV2Helper.updateDataOtherData(entity.getUserId(), entity.getOrderId(), entity.getOtherData1());
                                                    }
                                                });
                                                reportErrorOrder("ServerError", entity);
                                                request(1);
                                                return;
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                // A request exception uses up one retry as well, but
                                                // is reported under RequestException.
                                                Utils.runSafely(() -> {
                                                    entity.setOtherData1(intStringAdd(entity.getOtherData1()));
                                                    if (mDaoV2Helper != null) {
                                                        mDaoV2Helper.updateDataOtherData(entity.getUserId(), entity.getOrderId(), entity.getOtherData1());
                                                    }
                                                });
                                                reportErrorOrder("RequestException", entity);
                                                request(1);
                                            }
                                        }).build().executeInCurThread();
                            }
                        }
                    });
            PLog.i(TAG, "end postIntoWorkerPool Task");
        }
        PLog.i(TAG, "run: end googlePayV2OrderTask ");
    }


    /**
     * Parses param as an int and compares it with target; null, empty or non-numeric text makes
     * parseInt throw, which is swallowed and yields false.
     */
    public boolean intEqualString(String param, int target) {
        boolean isEqual = false;
        try {
            int value = Integer.parseInt(param);
            isEqual = (value == target);
        } catch (Exception e) {
        }
        return isEqual;
    }

    /**
     * Returns the next retry count as text. Null or empty starts at "1", and "4" becomes "5". Text
     * that does not parse is returned unchanged, so such a counter stays as it is.
     */
    public String intStringAdd(String param) {
        try {
            if (TextUtils.isEmpty(param)) {
                return "1";
            } else {
                int value = Integer.parseInt(param);
                return Integer.toString(value + 1);
            }
        } catch (Exception e) {
            return param;
        }
    }

    @Override
    public void destroy() {
        // Only drops the DAO reference; callbacks that run later check it and skip their database
        // updates, while error reporting still happens.
        mDaoV2Helper = null;
    }

    /**
     * Sends one exception event describing the order: an ErrorOrder header, the reason, order id,
     * user id and the entity's toString(). An entity judged null by targetIsNull sends nothing.
     */
    public static void reportErrorOrder(String reason, UserPayOrderEntity entity) {
        if (Utils.targetIsNull(entity)) {
            return;
        }
        Utils.runSafely(() -> {
            StringBuilder builder = new StringBuilder();
            // No line break follows the reason, so the OrderId label comes right after it in the
            // report text.
            builder.append("Reason: " + reason);
            builder.append("OrderId:" + entity.getOrderId() + "\n");
            builder.append("UserId: " + entity.getUserId() + "\n");
            builder.append("Data:" + entity.toString());
            String content = builder.toString();
            StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append("ErrorOrder\n");
            errorBuilder.append(content);
            ReportEventUtils.reportException(errorBuilder.toString());
        });
    }
}
