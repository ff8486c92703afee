/*
 * Hosts the gift panel as an ExhibitionsFragment added without a container, and keeps the panel
 * alive until a show-case event with action 2 or 3 closes it. The static start methods build an
 * Intent through Helper, whose extras keys are passed to the fragment as its arguments. The
 * activity also listens on EventBus: a money-shortfall event opens RechargeActivity, and a VIP
 * event adds a hint fragment. finish tears down the RxToolKit listener and tells React Native the
 * panel was dismissed. onDestroy releases both the RxToolKit and the EventBus registrations.
 */
package cybemex.project.common.exhibition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.transport.TransportHelper;
import com.safedk.android.utils.Logger;

import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.event.ActivityEvent;
import cybemex.project.common.recharge.RechargeActivity;
import cybemex.project.common.union.UnifiedBridge;
import cybemex.thirdparty.leancloud.chatkit.utils.UserData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 礼物弹窗
 */
public class ExhibitionsActivity extends SafeActivity {

    /**
     * The same tag is used both to look up and to add the gift fragment, so a fragment restored
     * after recreation is found again and not added twice.
     */
    private static final String DIALOG_TAG = "ExhibitionsActivity"; //添加和查找Fragment统一用着一个tag
    private static final String RECHARGE_TAG = "RECHARGE_TAG";
    private static final String VIP_HINT_TAG = "VIP_HINT_TAG";

    //RXTookit 使用的key
    private String mActivityKey = TAG + hashCode();
    private ExhibitionsFragment giftDialogFragment;
    private ExhibitionsRechargeFragment rechargeFragment;
    private ExhibitionsVipHintFragment vipHintDialogFragment;
    private static final String TAG = DIALOG_TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initListener runs before the fragment is attached, so a show-case event the fragment
        // posts early already has a listener.
        super.onCreate(savedInstanceState);
        initListener();
        final FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the FragmentManager restores the earlier fragment under
        // DIALOG_TAG. It is reused, and a new one is created only if none was found.
        giftDialogFragment = (ExhibitionsFragment) fm.findFragmentByTag(DIALOG_TAG);
        if (giftDialogFragment == null) {
            giftDialogFragment = new ExhibitionsFragment();
        }
        // Intent extras written by Helper, such as TO_USER_DATA, FROM_TYPE, ROOM_ID and
        // USER_POSITION, reach the fragment as its arguments. A null extras bundle is passed
        // through as null arguments.
        giftDialogFragment.setArguments(getIntent().getExtras());
        if (!isFinishing()) {
            if (giftDialogFragment != null && !giftDialogFragment.isAdded()) {
                // commitAllowingStateLoss lets the add go through even if the state has already
                // been saved, at the cost of the add being lost if the activity is later restored
                // from that state.
                fm.beginTransaction().add(giftDialogFragment, DIALOG_TAG).commitAllowingStateLoss();
            }
        }
        // Registered last, so the @Subscribe handlers below only start getting events once the
        // fragment has been set up.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityWindowInitFinish() {
    }

    private void initListener() {
        initDialogListener();
    }

    private void initDialogListener() {
        // The listener runs on whatever thread RxToolKit delivers on, and runOnUiThreadSafely
        // moves the handling to the UI thread before finish is called.
        RxToolKit.Build(mActivityKey, ExhibitionsEvent.ExhibitionsShowCaseEvent.class).action(showCaseEvent -> runOnUiThreadSafely(() -> {
            int action = showCaseEvent.getAction();
            // Actions 2 and 3 both close the activity, and any other action is ignored.
            switch (action) {
                case 2: {
                    finish();
                }
                break;
                case 3: {
                    finish();
                }
                break;
            }
        })).register();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs on the main thread, and starts RechargeActivity over this one without closing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRechargeEvent(ActivityEvent.PurchaseNotEnoughMoney event) {
        RechargeActivity.Launch(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowVipHintEvent(ActivityEvent.ExhibitionVipEvent event) {
        // The hint fragment is created lazily and reused for later VIP events.
        if (vipHintDialogFragment == null) {
            vipHintDialogFragment = new ExhibitionsVipHintFragment();
        }
        if (!isFinishing()) {
            if (vipHintDialogFragment != null && !vipHintDialogFragment.isAdded()) {
                // commitNowAllowingStateLoss adds the fragment synchronously, so isAdded is
                // already true when the next VIP event arrives and the hint is not added a second
                // time.
                getSupportFragmentManager().beginTransaction().add(vipHintDialogFragment, VIP_HINT_TAG).commitNowAllowingStateLoss();
            }
        }
    }


    @Override
    public void finish() {
        // Each call to finish unregisters the RxToolKit listener and sends
        // ACTION_ROOM_SEND_GIFT_DISMISS to React Native, so React Native is told about the
        // dismissal as soon as the close starts.
        super.finish();
        PLog.i(TAG, "finish()");
        RxToolKit.UnRegister(mActivityKey);
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_ROOM_SEND_GIFT_DISMISS");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PLog.i(TAG, "onDestroy()");
        // RxToolKit is unregistered here as well, which covers a teardown that never went through
        // finish, such as the system destroying the activity. EventBus is unregistered only here,
        // so the activity keeps receiving bus events between finish and onDestroy.
        RxToolKit.UnRegister(mActivityKey);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wraps the extras keys the gift fragment reads. Keys must match exactly: FROM_PET_ID is
     * written by setFromId and display_type is lowercase.
     */
    public static class Helper {

        public static void setUserData(Intent intent, UserData data) {
            intent.putExtra("TO_USER_DATA", data);
        }

        public static void setRoomType(Intent intent, String roomType) {
            intent.putExtra("ROOM_TYPE", roomType);
        }

        public static void setRoomId(Intent intent, String roomId) {
            intent.putExtra("ROOM_ID", roomId);
        }

        public static void setFromType(Intent intent, String fromType) {
            intent.putExtra("FROM_TYPE", fromType);
        }

        public static void setFromId(Intent intent, String fromId) {
            intent.putExtra("FROM_PET_ID", fromId);
        }

        public static void setToUserPosition(Intent intent, int toUserPosition) {
            intent.putExtra("USER_POSITION", toUserPosition);
        }

        public static void setDisplayType(Intent intent, String displayType) {
            intent.putExtra("display_type", displayType);
        }

        /**
         * Returns null when no room type was set, as happens with startActivityFromMainPage and
         * startActivityFromOutSide.
         */
        public static String getRoomType(Intent intent) {
            return intent.getStringExtra("ROOM_TYPE");
        }


    }


    /**
     * Same extras as startActivityFromGame except that it sets a room type in place of a display
     * type.
     */
    public static void startActivityFromGameType(String roomType, Context context, String userId, String userName, int userSex, String userIcon, int toUserPosition) {
        Intent intent = new Intent(context, ExhibitionsActivity.class);
        Helper.setUserData(intent, UserData.createUserData(userId, userName, userSex, userIcon));
        Helper.setToUserPosition(intent, toUserPosition);
        Helper.setFromType(intent, "FROM_GAME");
        Helper.setRoomType(intent, roomType);
        safedk_Context_startActivity(context, intent);
    }

    public static void startActivityFromMainPage(Context context, String userId, String userName, int userSex, String userIcon) {
        Intent intent = new Intent(context, ExhibitionsActivity.class);
        Helper.setUserData(intent, UserData.createUserData(userId, userName, userSex, userIcon));
        Helper.setFromType(intent, "FROM_MAIN_PAGE");
        safedk_Context_startActivity(context, intent);
    }

    public static void startActivityFromOutSide(Context context, String userId, String userName, int userSex, String userIcon) {
        Intent intent = new Intent(context, ExhibitionsActivity.class);
        Helper.setUserData(intent, UserData.createUserData(userId, userName, userSex, userIcon));
        Helper.setFromType(intent, "FROM_OUT_SIDER");
        safedk_Context_startActivity(context, intent);
    }

    /**
     * fromType comes from the caller instead of a fixed value. ROOM_ID is written only when roomId
     * is non-null, so the extra is absent rather than null when no room is given.
     */
    public static void startActivityFromChat(Context context, String userId, String userName, int userSex, String userIcon, String fromType, String roomId) {
        Intent intent = new Intent(context, ExhibitionsActivity.class);
        Helper.setUserData(intent, UserData.createUserData(userId, userName, userSex, userIcon));
        Helper.setFromType(intent, fromType);
        if (roomId != null) {
            Helper.setRoomId(intent, roomId);
        }
        safedk_Context_startActivity(context, intent);
    }

    public static void startActivityFromGame(Context context, String userId, String userName, int userSex, String userIcon, int toUserPosition, String displayType) {
        Intent intent = new Intent(context, ExhibitionsActivity.class);
        Helper.setUserData(intent, UserData.createUserData(userId, userName, userSex, userIcon));
        Helper.setToUserPosition(intent, toUserPosition);
        Helper.setFromType(intent, "FROM_GAME");
        Helper.setDisplayType(intent, displayType);
        safedk_Context_startActivity(context, intent);
    }

    public static void startActivityFromRNAnonymity(Context context, String userId, String userName, int userSex, String userIcon, int toUserPosition) {
        Intent intent = new Intent(context, ExhibitionsActivity.class);
        Helper.setUserData(intent, UserData.createUserData(userId, userName, userSex, userIcon));
        Helper.setToUserPosition(intent, toUserPosition);
        Helper.setFromType(intent, "from_anonymity");
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Writes the FROM_TYPE key directly and adds no TO_USER_DATA. The only target given is the
     * peer id in GIFT_TO_COUPLE, with the room type fixed to couple.
     */
    public static void startActivityFromCouple(Context context, String peerId) {
        Intent intent = new Intent(context, ExhibitionsActivity.class);
        intent.putExtra("FROM_TYPE", "FROM_COUPLE_PAGE");
        intent.putExtra("GIFT_TO_COUPLE", peerId);
        Helper.setRoomType(intent, "couple");
        safedk_Context_startActivity(context, intent);
    }

    /**
     * The launch object is not put into the Intent. It is handed to TransportHelper under
     * LAUNCH_DATA and must be read back from there. The only Intent extra is FROM_TYPE, taken from
     * launch.type.
     */
    public static void startActivityFromRN(Context context, ExhibitionRNLaunch launch) {
        Intent intent = new Intent(context, ExhibitionsActivity.class);
        intent.putExtra("FROM_TYPE", launch.type);
        TransportHelper.putTransportable("LAUNCH_DATA", launch);
        safedk_Context_startActivity(context, intent);
    }

    public static void startActivityForPet(String roomId , String roomType,String fromType ,Context context, String userId, String userName, int userSex, String userIcon) {
        Intent intent = new Intent(context, ExhibitionsActivity.class);
        Helper.setUserData(intent, UserData.createUserData(userId, userName, userSex, userIcon));
        // Fixes the target position at 101 and does not let the caller choose it.
        Helper.setToUserPosition(intent, 101);
        Helper.setFromType(intent, fromType);
        Helper.setRoomType(intent, roomType);
        Helper.setRoomId(intent, roomId);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Unlike startActivityForPet, it sets FROM_PET_ID from fromId and no USER_POSITION.
     */
    public static void startActivityFromPetForPerson(String roomId, String roomType, String fromType, Context context,String fromId, String userId, String userName, int userSex, String userIcon) {
        Intent intent = new Intent(context, ExhibitionsActivity.class);
        Helper.setUserData(intent, UserData.createUserData(userId, userName, userSex, userIcon));
        Helper.setFromType(intent, fromType);
        Helper.setRoomType(intent, roomType);
        Helper.setFromId(intent, fromId);
        Helper.setRoomId(intent, roomId);
        safedk_Context_startActivity(context, intent);
    }

    /**
     * Every start method launches through this method. It logs a fixed message, then returns
     * without doing anything when the intent is null. A context that is not an Activity may need
     * FLAG_ACTIVITY_NEW_TASK, which none of the start methods here add.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
