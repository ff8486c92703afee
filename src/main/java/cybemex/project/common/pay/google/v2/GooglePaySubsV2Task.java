/*
 * Reports subscription purchases to the server once each, then runs the shared order task.
 * startTask queries subscriptions, and onPurchasesQuery walks the result on a worker thread.
 * Orders already in the order table or the subscription assist table are skipped. For a signed-in
 * non-tourist user, each remaining receipt is posted to /vip/werewolf/active_android. A successful
 * report records the order id in the assist table, which stops later queries from reporting it
 * again.
 */
package cybemex.project.common.pay.google.v2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.garteria.PLog;
import com.garteria.ThreadToolKit;
import com.nornedex.GlobalUserState;
import com.norvenex.transport.EmptyRequestTaskCallBack;
import com.norvenex.transport.RequestTask;
import com.mirezo.action.Destroyable;

import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.db.GooglePaySubsOrderAssitHelper;
import cybemex.project.common.db.UserPayOrderDaoV2Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePaySubsV2Task implements BillingManager.BillingManagerObserver, Destroyable {

    private static final String TAG = "GooglePayV2SubsTask";
    private BillingManager mBillingManager;

    /**
     * No DAO is held here; both helpers are fetched fresh each time purchases arrive.
     */
    public GooglePaySubsV2Task(Activity context) {
        mBillingManager = new BillingManager(context, this);
    }

    @Override
    public void onSetupFinished() {

    }

    @Override
    public void onSetupError(int responseCode) {

    }

    /**
     * Results arrive in onPurchasesQuery; a query error is only logged, and the order task does
     * not run.
     */
    public void startTask() {
        mBillingManager.queryPurchasesSubs();
    }

    @Override
    public void destroy() {
        mBillingManager.destroy();
    }

    @Override
    public void onPurchasesQuery(List<Purchase> purchases) {
        PLog.i(TAG, "onPurchasesQuery: " + purchases);
        ThreadToolKit.postIntoWorkerPool(() -> {
            UserPayOrderDaoV2Helper helper = MainApplication.getInstance().getUserPayOrderDaoV2Helper();
            // If either helper is null, the whole pass returns early, including the order task at
            // the end.
            if (helper == null) return;

            GooglePaySubsOrderAssitHelper assitHelper = MainApplication.getInstance().getGooglePaySubsOrderAssitHelper();
            if (assitHelper == null) return;

            for (Purchase purchase : purchases) {
                try {
                    String orderId = purchase.getOrderId();
                    // Both lookups come before the token check, so a known order is skipped
                    // without any network call.
                    if (helper.containsOrderId(orderId)) {
                        PLog.i(TAG, orderId + " has contains in OrderDB");
                        continue;
                    }

                    if (assitHelper.contains(orderId)) {
                        PLog.i(TAG, orderId + " has contains in OrderAssitDB");
                        continue;
                    }

                    // Without a token, or for a tourist, nothing is sent or recorded, so the
                    // purchase is tried again on a later query.
                    String mToken = GlobalUserState.getGlobalState().getToken();
                    if (!TextUtils.isEmpty(mToken) && !GlobalUserState.getGlobalState().isTourist()) {
                        // A receipt that is not valid JSON throws JSONException, which skips only
                        // this purchase; the loop continues.
                        JSONObject mActiveJson = new JSONObject(purchase.getOriginalJson());
                        JSONObject paramJson = new JSONObject();
                        paramJson.put("receipt", mActiveJson);

                        RequestTask.create()
                                .isGet(false)
                                .request("/vip/werewolf/active_android")
                                .withToken(mToken)
                                .load(paramJson)
                                .action(new EmptyRequestTaskCallBack() {
                                    @Override
                                    public void onError(Exception e) {
                                        PLog.i(TAG, orderId + " report error");
                                    }

                                    @Override
                                    public void onFailed(int code, String message) {
                                        PLog.i(TAG, orderId + " report error");
                                    }

                                    @Override
                                    public void onSuccess(String data) {
                                        PLog.i(TAG, orderId + " report success");
                                        // The id is recorded only on success, so a failed or
                                        // erroring report leaves it to be retried on the next
                                        // query.
                                        assitHelper.insert(orderId);
                                    }
                                }).build()
                                .executeInCurThread();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 上报过后走一遍下单流程
            GooglePayV2OrderTask task = new GooglePayV2OrderTask(true);
            // The order task runs directly on this worker thread instead of being posted, so it
            // starts only after every purchase in the list has been handled.
            task.run();
        });

    }

    @Override
    public void onPurchasesQueryError(int responseCode) {
        Log.i(TAG, "onPurchasesQueryError: " + responseCode);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        Log.i(TAG, "onPurchasesUpdated: " + purchases);
    }

    @Override
    public void onPurchaseFlowError(int responseCode) {
        Log.i(TAG, "onPurchaseFlowError: " + responseCode);
    }

    @Override
    public void onPurchasesUpdatedError(int responseCode) {
        Log.i(TAG, "onPurchasesUpdatedError: " + responseCode);
    }

    @Override
    public void onConsumeSuccess(String purchaseToken) {

    }

    @Override
    public void onConsumeError(int responseCode) {

    }
}
