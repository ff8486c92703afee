/*
 * A check runs as a chain of calls: startCheck asks BillingManager for in-app purchases,
 * onPurchasesQuery keeps the paid ones, and then either reports them at once or waits for the
 * dialog. Every path ends in endCheck, which clears the check's state and tells the observer.
 * isChecking and mCurConfig are shared by these steps and hold only for the check in progress.
 * Each error callback also ends the check, so every start is matched by an end unless destroy runs
 * first.
 */
package cybemex.project.common.pay.google;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.garteria.PLog;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.pay.google.v2.BillingManager;
import cybemex.project.common.pay.google.v2.GooglePayInAppV2Task;

/**
 * Looks for Google Play purchases that were paid but never delivered (still owned, not consumed).
 * In the foreground for native pages the user is shown the orders and confirms before they are
 * reported; in the background, or for the React pages, they are reported at once. Reporting and
 * consuming is GooglePayInAppV2Task's work. One check at a time: the observer hears when a check
 * starts and when it ends (nothing found, reported, cancelled or failed).
 */
public class GooglePayManager implements BillingManager.BillingManagerObserver, Destroyable {

    private static final String TAG = "GooglePayManager";

    private Activity mActivity;
    private CheckingObserver mObserver;
    private BillingManager mBillingManager;
    private GooglePayInAppV2Task mReportTask;
    private GooglePayManagerDialog mDialog;
    private CheckConfig mCurConfig;
    /**
     * Set by startCheck and cleared by endCheck or destroy; onPurchasesQuery checks it so results
     * arriving after a check has ended are dropped.
     */
    private boolean isChecking = false;

    public GooglePayManager(Activity activity, CheckingObserver observer) {
        this.mActivity = activity;
        this.mObserver = observer;
    }

    public boolean isChecking() {
        return isChecking;
    }

    /**
     * userId and token are only logged. The call does nothing while a check is running or after
     * destroy has cleared mActivity. config may be null, and then any paid purchases found are
     * reported without a dialog.
     */
    public void startCheck(String userId, String token, CheckConfig config) {
        if (isChecking || mActivity == null) {
            return;
        }
        PLog.i(TAG, "startCheck " + userId + " " + config);
        isChecking = true;
        mCurConfig = config;
        if (mObserver != null) {
            mObserver.onCheckingStart();
        }
        // Created on the first check and reused for later ones until destroy.
        if (mBillingManager == null) {
            mBillingManager = new BillingManager(mActivity, this);
        }
        mBillingManager.queryPurchasesInApp();
    }

    /**
     * Returns at once when no check is running, so the observer hears onCheckingEnd once for each
     * onCheckingStart even if several paths reach here.
     */
    private void endCheck() {
        if (!isChecking) {
            return;
        }
        isChecking = false;
        mCurConfig = null;
        if (mObserver != null) {
            mObserver.onCheckingEnd();
        }
    }

    /**
     * Destroys any earlier task before starting a new one, so at most one report task is held at a
     * time.
     */
    private void report() {
        if (mReportTask != null) {
            mReportTask.destroy();
        }
        mReportTask = new GooglePayInAppV2Task(mActivity);
        mReportTask.startTask();
    }

    @Override
    public void onPurchasesQuery(List<Purchase> purchases) {
        if (!isChecking) {
            return;
        }
        List<PayOrderHolder> orders = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // Keeps only purchases in the PURCHASED state. For example, one purchased and two
            // pending purchases give one order in the list.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                orders.add(new PayOrderHolder(purchase.getOrderId(), purchase.getPurchaseTime()));
            }
        }
        // No paid purchase was found, so the check ends without reporting anything.
        if (orders.isEmpty()) {
            endCheck();
            return;
        }
        // A null config, the background, the React pages or a finishing activity all skip the
        // dialog, so no dialog is shown on an activity that is going away.
        if (mCurConfig == null || mCurConfig.isBackGround() || mCurConfig.isForReact()
                || mActivity.isFinishing()) {
            report();
            endCheck();
            return;
        }
        // The check stays open while the dialog is up. Either button ends it, and confirm reports
        // first.
        mDialog = new GooglePayManagerDialog(mActivity, orders, new GooglePayManagerDialogObserver() {
            @Override
            public void onPayManagerDialogConfirm(List<PayOrderHolder> data) {
                report();
                endCheck();
            }

            @Override
            public void onPayManagerDialogCancel() {
                endCheck();
            }
        });
        mDialog.show();
    }

    @Override
    public void onSetupFinished() {
    }

    /**
     * A setup failure ends the check without reporting, so the observer is still told the check is
     * over.
     */
    @Override
    public void onSetupError(int responseCode) {
        PLog.i(TAG, "onSetupError " + responseCode);
        endCheck();
    }

    /**
     * A failed query ends the check the same way, with nothing reported.
     */
    @Override
    public void onPurchasesQueryError(int responseCode) {
        PLog.i(TAG, "onPurchasesQueryError " + responseCode);
        endCheck();
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
    }

    @Override
    public void onPurchasesUpdatedError(int responseCode) {
    }

    @Override
    public void onPurchaseFlowError(int responseCode) {
    }

    @Override
    public void onConsumeSuccess(String purchaseToken) {
    }

    @Override
    public void onConsumeError(int responseCode) {
    }

    /**
     * Clears isChecking directly instead of calling endCheck, and drops the observer, so no
     * onCheckingEnd is sent. Because mActivity is then null, any later startCheck returns at once.
     */
    @Override
    public void destroy() {
        isChecking = false;
        mObserver = null;
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
        }
        if (mReportTask != null) {
            mReportTask.destroy();
            mReportTask = null;
        }
        mActivity = null;
    }

    public interface CheckingObserver {
        void onCheckingStart();

        void onCheckingEnd();
    }

    /**
     * How a check runs: for the React pages or native ones, and whether the app is in the
     * background (then nothing is shown).
     */
    public static class CheckConfig {
        /**
         * Both flags default to false, so a plain new CheckConfig() means native pages in the
         * foreground, where the dialog is shown.
         */
        private boolean forReact;
        private boolean backGround;

        /**
         * Returns this so settings can be chained, for example new
         * CheckConfig().setBackGround(true).
         */
        public CheckConfig setForReact(boolean forReact) {
            this.forReact = forReact;
            return this;
        }

        public CheckConfig setBackGround(boolean backGround) {
            this.backGround = backGround;
            return this;
        }

        public boolean isForReact() {
            return forReact;
        }

        public boolean isBackGround() {
            return backGround;
        }

        @Override
        public String toString() {
            return "CheckConfig{forReact=" + forReact + ", backGround=" + backGround + "}";
        }
    }

    /** An undelivered order as the dialog lists it. purchaseTime is in epoch milliseconds. */
    public static final class PayOrderHolder {
        public final String orderId;
        public final long purchaseTime;

        public PayOrderHolder(String orderId, long purchaseTime) {
            this.orderId = orderId;
            this.purchaseTime = purchaseTime;
        }
    }
}
