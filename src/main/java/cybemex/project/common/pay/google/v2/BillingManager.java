/*
 * Wraps one Play Billing client for an activity, connects to the billing service on demand and
 * passes results to one BillingManagerObserver. Every request that uses the client goes through
 * executeServiceRequest. That method runs the work at once when connected, or starts a connection
 * and runs the work after a successful setup. A purchase started by initiatePurchaseFlow finishes
 * later in onPurchasesUpdated. consumeAsync skips a token whose consume is still in flight.
 * Queries for in-app or subscription purchases end in onPurchasesQuery or onPurchasesQueryError.
 * The connected flag changes only in the setup and disconnect callbacks, and destroy ends the
 * connection.
 */
package cybemex.project.common.pay.google.v2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garteria.PLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *initiatePurchaseFlow：启动购买流程
 * consumeAsync<consume>消费商品
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "GooglePay";

    /**
     * Not final because destroy sets it to null. executeServiceRequest and the setup callback
     * check for null, so queued work stops after teardown.
     */
    private BillingClient mBillingClient;
    /**
     * May be null. Every observer notification in this class is guarded by a null check.
     */
    private final BillingManagerObserver mBillingManagerObserver;
    private final Activity mActivity;

    private final List<Purchase> mPurchases = new ArrayList<>();

    /**
     * Purchase tokens whose consume request is in flight. The set is created on the first
     * consumeAsync call, and an entry is removed when the library reports that token's consume
     * result.
     */
    private Set<String> mTokensToBeConsumed;

    /**
     * Starts false, so the first request always calls startConnection. It becomes true only after
     * a setup that returns OK and goes back to false on setup failure or disconnect.
     */
    private boolean mIsServiceConnected;

    public BillingManager(Activity activity, BillingManagerObserver billingManagerObserver) {
        PLog.d(TAG, "Creating Billing client.");
        mActivity = activity;
        mBillingManagerObserver = billingManagerObserver;
        // The manager registers itself as the purchases listener, so the outcome of every
        // launchBillingFlow call arrives in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
    }

    /**
     * 购买流程结束后会回调这个方法；
     * 结果通过 BillingManagerObserver 通知出去
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        PLog.d(TAG, "onPurchasesUpdated: responseCode=" + responseCode + ", debugMessage=" + debugMessage);
        // OK passes the purchase list straight to the observer. Every other code, the three named
        // ones included, ends in onPurchasesUpdatedError with that code; the named cases differ
        // only in what they log.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                PLog.d(TAG, "onPurchasesUpdated - success, purchases=" + purchases);
                if (mBillingManagerObserver != null) {
                    mBillingManagerObserver.onPurchasesUpdated(purchases);
                }
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                PLog.d(TAG, "onPurchasesUpdated() - User cancelled the purchase - skipping");
                if (mBillingManagerObserver != null) {
                    mBillingManagerObserver.onPurchasesUpdatedError(BillingClient.BillingResponseCode.USER_CANCELED);
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                PLog.d(TAG, "onPurchasesUpdated() - The user already owns this item - skipping");
                if (mBillingManagerObserver != null) {
                    mBillingManagerObserver.onPurchasesUpdatedError(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
                }
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                //configuration
                PLog.d(TAG, "onPurchasesUpdated() - " +
                        "Developer error means that Google Play does not recognize the configuration." +
                        " If you are just getting started, make sure you have configured the application " +
                        "correctly in the Google Play Console. The SKU product ID must match and the APK " +
                        "you are using must be signed with release keys. - skipping");
                if (mBillingManagerObserver != null) {
                    mBillingManagerObserver.onPurchasesUpdatedError(BillingClient.BillingResponseCode.DEVELOPER_ERROR);
                }
                break;
            default:
                PLog.d(TAG, "onPurchasesUpdated() -error, resultCode: " + responseCode);
                if (mBillingManagerObserver != null) {
                    mBillingManagerObserver.onPurchasesUpdatedError(responseCode);
                }
                break;
        }
    }

    /**
     * Initiate the billing flow（启动购买流程） for a single sku（商品）
     */
    public void initiatePurchaseFlow(String sku, String billingType) {
        PLog.d(TAG, "initiatePurchaseFlow, skuId: " + sku + ", billingType: " + billingType);
        //根据skuId获取SkuDetails完整商品详情（里面包含Price等）
        //SkuDetails: 具体的商品信息，例如可以让用户有选择权
        queryProductDetailsAsync(billingType, sku, (billingResult, SkuDetailsLists) -> {
                    PLog.d(TAG, "onSkuDetailsResponse, code is: [" + billingResult.getResponseCode() + "] details " + String.valueOf(SkuDetailsLists));
                    if (SkuDetailsLists == null)
                        return;
                    if (SkuDetailsLists.size() > 0) {
                        SkuDetails skuDetails = SkuDetailsLists.get(0);
                        // Only the first detail is used, and only if its id equals the requested
                        // sku. A response for any other product never launches a purchase.
                        if (skuDetails != null && TextUtils.equals(skuDetails.getSku(), sku)) {
                            // Goes through executeServiceRequest again because the connected flag
                            // is read anew here. If the flag was cleared since the query, a new
                            // connection is started before launching.
                            executeServiceRequest(() -> {
                                PLog.d(TAG, "initiatePurchaseFlow: sku=" + sku);
                                BillingFlowParams purchaseParams = // 启动购买界面的相关参数
                                        BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();
                                //启动购买界面
                                BillingResult result = mBillingClient.launchBillingFlow(mActivity, purchaseParams);
                                // OK here means only that the purchase screen was launched. The
                                // real outcome arrives later in onPurchasesUpdated, while a launch
                                // failure goes to onPurchaseFlowError.
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    PLog.d(TAG, "initiatePurchaseFlow is ok, will call onPurchasesUpdated()");
                                } else {
                                    PLog.d(TAG, "initiatePurchaseFlow is error, tip user");
                                    if (mBillingManagerObserver != null) {
                                        mBillingManagerObserver.onPurchaseFlowError(result.getResponseCode());
                                    }
                                }
                            });
                        }
                    }
                }
        );
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Ends the connection and drops the client only when the client reports it is ready. Once the
     * client is null, executeServiceRequest discards all later work.
     */
    public void destroy() {
        PLog.d(TAG, "Destroying the manager.");
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    //SkuDetails: 商品信息
    //get the details of a list of in-app products(应用内产品) or subscriptions（订阅）before the user looks at billing details
    public void queryProductDetailsAsync(@BillingClient.SkuType final String itemType, final String skuId, final SkuDetailsResponseListener listener) {
        // Queries for product details based on the list of product IDs.异步获取查询结果（返回SkuDetails）
        executeServiceRequest(() -> {
            // Wraps the single id in a one-element list and passes the listener to the library
            // unchanged. The caller therefore gets the raw BillingResult and list, including any
            // error code.
            final List<String> skuList = new ArrayList<>();
            skuList.add(skuId);
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(itemType)
                    .build();
            mBillingClient.querySkuDetailsAsync(params, listener);
        });
    }

    //按商品 id 列表查询商品信息
    public void queryProductDetailsAsync(@BillingClient.SkuType final String itemType, List<String> skuId, final SkuDetailsResponseListener listener) {
        // Queries for product details based on the list of product IDs.
        executeServiceRequest(() -> {
            // Passes the caller's id list as is, so details for all requested ids come back in one
            // listener call.
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuId)
                    .setType(itemType)
                    .build();
            mBillingClient.querySkuDetailsAsync(params, listener);
        });
    }

    public void consumeAsync(final String purchaseToken, ConsumeResponseListener listener) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            // Created on the first call. A later call finds the set and checks it for the token.
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            // A consume for this token is still in flight, so this call returns without running
            // the request or calling its listener.
            PLog.d(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // The token is marked before the request runs, so a second call made before the library
        // answers is skipped. The mark is cleared only inside the library's consume callback.
        mTokensToBeConsumed.add(purchaseToken);

        executeServiceRequest(() -> {
            PLog.d(TAG, "consumeAsync: begin");
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            mBillingClient.consumeAsync(consumeParams, (billingResult, purchaseToken2) -> {
                PLog.d(TAG, "consumeAsync code is " + String.valueOf(billingResult));
                PLog.d(TAG, "consumeAsync has result remove purchaseToken");
                if (mTokensToBeConsumed != null) {
                    // Removes the token the library reports. After that, the same token can be
                    // submitted again.
                    mTokensToBeConsumed.remove(purchaseToken2);
                }
                if (listener != null) {
                    listener.onConsumeResponse(billingResult, purchaseToken2);
                }
            });
        });
    }

    /**
     * Turns the consume result into observer callbacks. OK calls onConsumeSuccess with the token
     * the caller passed. Any other code calls onConsumeError with only the response code.
     */
    public void consumeAsync(final String purchaseToken) {
        PLog.d(TAG, "start consumeAsync");
        consumeAsync(purchaseToken, (billingResult, purchaseToken2) -> {
            final int responseCode = billingResult.getResponseCode();
            PLog.d(TAG, "consumeAsync, code is " + String.valueOf(responseCode));
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                PLog.d(TAG, "consumeAsync success");
                if (mBillingManagerObserver != null) {
                    mBillingManagerObserver.onConsumeSuccess(purchaseToken);
                }
            } else {
                PLog.d(TAG, "consumeAsync error");
                if (mBillingManagerObserver != null) {
                    mBillingManagerObserver.onConsumeError(responseCode);
                }
            }
        });
    }

    /**
     * Handle a result from querying of purchases and report a merged result.
     */
    private void onQueryPurchasesFinished(BillingResult result, List<Purchase> purchases) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        PLog.d(TAG, "onQueryPurchasesFinished, code is " + result.getResponseCode());
        // Also stops when the client is null after destroy. In that case the observer gets
        // onPurchasesQueryError with the result's code, even when that code is OK.
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (mBillingManagerObserver != null) {
                mBillingManagerObserver.onPurchasesQueryError(result.getResponseCode());
            }
            return;
        }
        PLog.d(TAG, "onQueryPurchasesFinished, successful.");
        mPurchases.clear();
        if (mBillingManagerObserver != null) {
            // A null list is replaced with an empty one, so onPurchasesQuery never receives null
            // from here.
            if (purchases == null) {
                PLog.d(TAG, "create a new PurchasesList!!!");
                mBillingManagerObserver.onPurchasesQuery(new ArrayList<>(0));
            } else {
                mBillingManagerObserver.onPurchasesQuery(purchases);
            }
        }
    }

    /**
     * Synchronous check on the current client. Only OK counts as supported; any other code is
     * logged and gives false.
     */
    public boolean areSubscriptionsSupported() {
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            PLog.d(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    public void queryPurchasesInApp() {
        PLog.d(TAG, "start queryPurchasesInApp");
        // Queries the in-app purchases the library still reports for the user. An OK result goes
        // on to onQueryPurchasesFinished, which checks the code and the client again; any other
        // code goes straight to onPurchasesQueryError.
        executeServiceRequest(() -> {
            // Query for purchases. 查询已经完成的，还没有被消耗的商品
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            //注意(实现 PurchasesResponseListener 来获取查询结果)
            mBillingClient.queryPurchasesAsync(queryPurchasesParams, (queryResult, purchasesList) -> {
                if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PLog.d(TAG, "queryPurchasesInApp is ok");
                    onQueryPurchasesFinished(queryResult, purchasesList);
                } else {
                    PLog.d(TAG, "queryPurchasesInApp error, code: " + queryResult.getResponseCode());
                    if (mBillingManagerObserver != null) {
                        mBillingManagerObserver.onPurchasesQueryError(queryResult.getResponseCode());
                    }
                }
            });
        });
    }

    public void queryPurchasesSubs() {
        PLog.d(TAG, "start queryPurchasesSubs");
        executeServiceRequest(() -> {
            // The start time is taken inside the request, after any reconnect. The logged elapsed
            // time therefore covers only the subscription query.
            final long time = System.currentTimeMillis();
            // The feature check runs inside the request, so it uses a client whose connected flag
            // is set. If subscriptions are unsupported, the observer gets FEATURE_NOT_SUPPORTED
            // and no query is made.
            if (areSubscriptionsSupported()) {
                // Query for purchases.
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();
                mBillingClient.queryPurchasesAsync(queryPurchasesParams, (queryResult, purchasesList) -> {
                    PLog.d(TAG, "Querying subscriptions elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                    if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        onQueryPurchasesFinished(queryResult, purchasesList);
                    } else {
                        PLog.d(TAG, "Got an error response trying to query subscription purchases");
                        if (mBillingManagerObserver != null) {
                            mBillingManagerObserver.onPurchasesQueryError(queryResult.getResponseCode());
                        }
                    }
                });
            } else {
                PLog.d(TAG, "queryPurchases() got an error response code: " + BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED);
                if (mBillingManagerObserver != null) {
                    mBillingManagerObserver.onPurchasesQueryError(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED);
                }
            }
        });
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        PLog.d(TAG, "Starting setup.");
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Notifying the listener that billing client is ready
                int responseCode = billingResult.getResponseCode();
                PLog.d(TAG, "Setup finished. Response code: " + responseCode);

                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (mBillingManagerObserver != null) {
                        mBillingManagerObserver.onSetupFinished();
                    }
                    // The null check on the client skips the waiting work if destroy ran while the
                    // connection was being set up.
                    if (executeOnSuccess != null && mBillingClient != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    mIsServiceConnected = false;
                    if (mBillingManagerObserver != null) {
                        mBillingManagerObserver.onSetupError(responseCode);
                    }
                }
            }

            // Called when the connection to Google Play billing service is lost.
            @Override
            public void onBillingServiceDisconnected() {
                PLog.d(TAG, "onBillingServiceDisconnected: ");
                // Clearing the flag makes the next executeServiceRequest start a new connection.
                // The callback itself does not reconnect.
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Handles the both cases:
     * 1. Billing client is ready
     * 2. Billing client is disconnected, so we first initiate the connection and
     * runnable is initiated.
     *
     * @param runnable Command to execute when successfully connected.
     */
    public void executeServiceRequest(Runnable runnable) {
        // After destroy the client is null, so the runnable is discarded without any callback.
        if (mBillingClient != null) {
            if (mIsServiceConnected) {
                runnable.run();
            } else {
                PLog.d(TAG, "billing service is disconnected, so reconnect");
                // If billing service was disconnected, try to reconnect 1 time
                startServiceConnection(runnable);
            }
        }
    }

    //billing event callbacks
    public interface BillingManagerObserver {
        /**
         * onSetupFinished fires before the waiting request runs. onSetupError carries the setup
         * response code, and the waiting request is then dropped.
         */
        void onSetupFinished();

        void onSetupError(int responseCode);

        /**
         * Gets the purchase list from a finished purchase exactly as the library passed it.
         */
        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchasesUpdatedError(int responseCode);

        void onPurchasesQuery(List<Purchase> purchases);

        void onPurchasesQueryError(int responseCode);

        /**
         * Fires when launchBillingFlow itself returns a non-OK code. It is separate from
         * onPurchasesUpdatedError, which reports the result after the purchase screen closes.
         */
        void onPurchaseFlowError(int responseCode);

        /**
         * The consume callbacks fire only for the single-argument consumeAsync. The overload that
         * takes a listener reports to that listener instead.
         */
        void onConsumeSuccess(String purchaseToken);

        void onConsumeError(int responseCode);
    }

}
