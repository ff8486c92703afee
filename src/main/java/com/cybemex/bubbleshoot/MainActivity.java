/*
 * Home screen that hosts the Flutter view and wires, on create, the bridges around it: the Flutter
 * bridge and sender on one shared BinaryMessenger, Unity, native pages and dialogs, conversations,
 * sharing, the unified bridge filter and the EventBus and RxToolKit subscriptions, then starts the
 * global service, socket and upgrade check. Lifecycle callbacks feed the Google Pay delegate and
 * post matching RNActivity events, and onDestroy undoes the registrations. Subscribers on the main
 * thread turn posted events into pages, dialogs, logout, ads, country codes and payments.
 */
package com.cybemex.bubbleshoot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cybemex.bubbleshoot.bridge.RNNativeBridge;
import com.cybemex.login.LoginActivity;
import com.garteria.RxToolKit;
import com.nornedex.GlobalUserState;
import com.quavonor.share.ShareProvider;

import cybemex.project.LogicUtils;
import cybemex.project.MainApplication;
import cybemex.project.ProjectConfig;
import cybemex.project.api.CommonAPI;
import cybemex.project.applovin.AppLovinEvent;
import cybemex.project.applovin.AppLovinManager;
import cybemex.project.cacheclearing.ResourceManagement;
import cybemex.project.chat.MainActivityConversationHelper;
import cybemex.project.common.GlobalService;
import cybemex.project.common.RNActivityManager;
import cybemex.project.common.activity.BasicActivity;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.event.WebViewEvent;
import cybemex.project.common.floatwindow.FloatWindowCommander;
import cybemex.project.common.global.GlobalTipsDialog;
import cybemex.project.common.manager.SafeLockApiManager;
import cybemex.project.common.pay.PayActivity;
import cybemex.project.common.pay.google.GooglePayManagerDelegate;
import cybemex.project.common.share.SharePoolManager;
import cybemex.project.common.union.RNNativeEvent;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.project.common.union.UnifiedBridgeFilterImpl;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.union.UnifiedBridgeModel;
import cybemex.project.common.upgrade.UpgradeService;
import cybemex.project.common.utils.AppGotoManager;
import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.country_code.CountryCodeEvent;
import cybemex.project.event.GuestLoginEvent;
import cybemex.project.flutter.FlutterMsgSender;
import cybemex.project.unity.UnityMsgSender;
import cybemex.project.unity.UnityReceiver;
import cybemex.project.unity.event.UnityPayEvent;
import io.flutter.plugin.common.BinaryMessenger;
import unnamed.AndroidFlutterBridge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen: the Flutter host (with Unity inside it) that every login path opens. It wires
 * the Flutter channels, the native page and dialog bridge, chat notifications, the global socket,
 * the upgrade check and the effect manifests that rooms show, and handles the events that Flutter,
 * Unity and the pay screen post. The links that come with its start wait until Flutter listens;
 * pending purchases are checked while it lives.
 */
public class MainActivity extends BasicActivity {

    /**
     * The Flutter engine's messenger; the Flutter host hands Dart's calls and listeners to it.
     */
    private final BinaryMessenger messenger = new BinaryMessenger();
    private AndroidFlutterBridge mFlutterBridge;
    private FlutterMsgSender mFlutterMsgSender;
    private RNNativeBridge mNativeBridge;
    private MainActivityConversationHelper mConversationHelper;
    private ShareProvider mShareProvider;
    private UnifiedBridgeFilterImpl mBridgeFilter;
    /**
     * Created in onCreate and used from onStart on, which runs after onCreate, so it is set by
     * then.
     */
    private GooglePayManagerDelegate mGooglePayManagerDelegate;
    /**
     * Filled by handleIntent at the end of onCreate; the listening callback hands it to
     * postGotoFromCache.
     */
    private final List<String> mAppGotoCacheList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, or the lookups return null.
        setContentView(R.layout.activity_main);
        // The Flutter view opens on this route; the host shows it in place of the Dart UI.
        TextView route = findViewById(R.id.tv_flutter_route);
        route.setText(getString(R.string.main_flutter_route, FlutterUtils.Companion.getInitialRoute()));

        // Bridge and sender share the one messenger, so calls and sends go through the same
        // channels.
        mFlutterBridge = new AndroidFlutterBridge(messenger, this);
        mFlutterMsgSender = new FlutterMsgSender(messenger);
        // Set before handleIntent runs at the end of onCreate, so links cached there are posted
        // once Flutter reports listening.
        mFlutterMsgSender.setOnListening(() -> AppGotoManager.Companion.postGotoFromCache(mAppGotoCacheList));
        UnityReceiver.INSTANCE.Init();
        // Binds this activity; onDestroy releases the binding only if it still points here.
        RNActivityManager.INSTANCE.BindRNActivity(this);
        mNativeBridge = new RNNativeBridge(this);
        mConversationHelper = new MainActivityConversationHelper(this);
        mShareProvider = new ShareProvider(this);
        // Registered under the APP_TYPE_WEREWOLF key; share results return through
        // onActivityResult.
        SharePoolManager.addProvider(ProjectConfig.APP_TYPE_WEREWOLF, mShareProvider);
        mBridgeFilter = new UnifiedBridgeFilterImpl(this);
        UnifiedBridge.RegisterFilter(mBridgeFilter);
        // Required for the @Subscribe methods below; paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // A web payment result becomes a Unity payment result, counted as success only when its
        // code is 0.
        RxToolKit.Build(this, WebViewEvent.WebViewPayResultEvent.class).action(event ->
                UnityMsgSender.sendPaymentResult(event.getCode() == 0, event.getProductId(), event.getMessage())).register();

        GlobalService.startGlobalService(this);
        GlobalService.startGlobalSocketEngine(this);
        Intent upgrade = new Intent(this, UpgradeService.class);
        // The upgrade service is started with the type "check_upgrade" set on the intent.
        IntentDataHelper.setUpgradeType(upgrade, "check_upgrade");
        startService(upgrade);
        UnityMsgSender.sendSetCurrentUserInfo(GlobalUserState.getGlobalState().getUserId());
        SafeLockApiManager.INSTANCE.getGiftLockStatus();
        // the effect manifests that no room screen fetches itself, once the user is signed in
        Map<String, Runnable> refresh = new HashMap<>();
        // The loop relies on setRequest putting a Runnable under each name below; a name it lacks
        // gives null, and run() would then throw NullPointerException.
        new ResourceManagement().setRequest(refresh);
        for (String manifest : new String[]{"REQUEST_EMOTION", "REQUEST_ENTER_EFFECT", "GIFT_GIVING_SPECIAL_EFFECTS", "REQUEST_CARD_DECOR",
                "REQUEST_RED_PACKET_COVER", "REQUEST_LIKE_EFFECT", "REQUEST_ROOM_LABEL", "REQUEST_MSG_DECOR", "REQUEST_FIGHT_EMOTION",
                "REQUEST_PET", "REQUEST_PET_SKIN"}) {
            refresh.get(manifest).run();
        }
        mGooglePayManagerDelegate = new GooglePayManagerDelegate(this);
        // Last, so the listening callback above is already in place when links are cached.
        AppGotoManager.Companion.handleIntent(getIntent(), mAppGotoCacheList);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then see this intent rather than the one the activity started
        // with.
        setIntent(intent);
        // Unlike in onCreate, no cache list is passed here.
        AppGotoManager.Companion.handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the app as in the foreground before checking purchases for this start.
        mGooglePayManagerDelegate.updateBackGround(false);
        mGooglePayManagerDelegate.startCheckForNative();
        EventBus.getDefault().post(new RNActivityManager.RNActivityStartEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalService.checkGlobalService(this);
        EventBus.getDefault().post(new RNActivityManager.RNActivityResumeEvent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new RNActivityManager.RNActivityPauseEvent());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart: the delegate learns the app went to the background.
        mGooglePayManagerDelegate.updateBackGround(true);
        EventBus.getDefault().post(new RNActivityManager.RNActivityStopEvent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back through this activity, so they are forwarded.
        mShareProvider.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Posted before the unregistering below, while the other subscribers still listen.
        EventBus.getDefault().post(new RNActivityManager.RNActivityDestroyEvent());
        EventBus.getDefault().unregister(this);
        // The Flutter bridge's EventBus subscription ends with its host.
        EventBus.getDefault().unregister(mFlutterBridge);
        // The Dart side stops listening when its host goes away.
        messenger.cancel("eventChannel", null);
        RxToolKit.UnRegister(this);
        UnifiedBridge.UnRegisterFilter(mBridgeFilter);
        mBridgeFilter.destroy();
        mConversationHelper.destroy();
        mGooglePayManagerDelegate.destroy();
        // Another MainActivity may have bound itself since; only this one's own binding is
        // released.
        if (RNActivityManager.INSTANCE.GetRNActivity() == this) {
            RNActivityManager.INSTANCE.UnRegisterRNActivity();
        }
        // Called after the teardown, so every release above runs while the activity still exists.
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPage(RNNativeEvent.RNShowPageEvent event) {
        mNativeBridge.startPage(event.bean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowDialog(RNNativeEvent.RNShowDialogEvent event) {
        mNativeBridge.showDialog(event);
    }

    /**
     * Logs out on the server, forgets the saved user, leaves any room and the global socket,
     * resets Unity's user and returns to the login screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOut(RNNativeEvent.LogOutEvent event) {
        // The server's answer is not awaited; local state is cleared right away.
        CommonAPI.logout((result, e) -> {
        });
        LogicUtils.clearUserData();
        // Clears the in-memory user too, so the next login starts fresh.
        MainApplication.get().userBean = null;
        ContextHelper.Companion.releaseAllAppResource(this);
        UnityMsgSender.sendResetUserData();
        // The cast selects the Context overload of Launch.
        LoginActivity.Launch((Context) this);
        // Finished so that back from login does not return to the home screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuestLogin(GuestLoginEvent event) {
        new GlobalTipsDialog(this, true).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeRoom(RNNativeEvent.RNMiNiGame event) {
        FloatWindowCommander.ReEnterRoom();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAd(AppLovinEvent.ShowEvent event) {
        // Any other ad type is ignored.
        switch (event.type) {
            case UnityMsgSender.Bridge.ADS_BANNER:
                AppLovinManager.INSTANCE.createBannerAd(this);
                break;
            case UnityMsgSender.Bridge.ADS_INTER:
                AppLovinManager.INSTANCE.createInterstitialAd(this);
                break;
            case UnityMsgSender.Bridge.ADS_REWARDED:
                AppLovinManager.INSTANCE.createRewardedAd(this);
                break;
        }
    }

    /** The country picked in the picker that Flutter opened goes back to Flutter. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountryCode(CountryCodeEvent event) {
        UnifiedBridgeModel.RNCountryCode countryCode = new UnifiedBridgeModel.RNCountryCode();
        countryCode.from = event.from;
        countryCode.country = event.codeInfo;
        // from tells Flutter which picker asked.
        UnifiedBridgeHelper.sendUpdateCountryCode(countryCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnityPay(UnityPayEvent event) {
        // Only the product id is known here; the other three arguments are empty.
        PayActivity.preparePay(this, event.productId, "", "", "");
    }
}
