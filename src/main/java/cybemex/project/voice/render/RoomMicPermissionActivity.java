/*
 * Shows a page where room owners and masters manage who may take mic seats. Launch parks the
 * caller's context with TransportHelper under TAG and starts the activity; onCreate reads it back
 * with the same key and closes the page at once if nothing is found. onCreate then wires a view to
 * a presenter. If the context supports it, onCreate also builds a nested controller that ties two
 * radio buttons to the room's up-seat right. onDestroy undoes all three: it leaves EventBus,
 * detaches the presenter and removes the controller's room observer.
 */
package cybemex.project.voice.render;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.R;
import com.garteria.transport.TransportHelper;
import com.safedk.android.utils.Logger;
import com.mirezo.action.Destroyable;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.SafeActivity;
import cybemex.project.common.engine.context.EmptyFMRoomObserver;
import cybemex.project.common.engine.context.IFMRoomObserver;
import cybemex.project.common.utils.Utils;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.render.presenter.RoomMicPermissionPresenter;
import cybemex.project.voice.render.view.RoomMicPermissionView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomMicPermissionActivity extends SafeActivity {

    private static final String TAG = "RoomMicPermission";

    /**
     * The context travels through TransportHelper rather than inside the Intent, so the key used
     * here must match the one read in onCreate.
     */
    public static void Launch(Context context, IRoomMicPermissionContext transport) {
        Intent intent = new Intent(context, RoomMicPermissionActivity.class);
        TransportHelper.putTransportable(TAG, transport);
        safedk_Context_startActivity(context, intent);
    }

    /*****************************
     * views
     ********************************/
    private RoomMicPermissionView permissionView;

    /*****************************
     * presenters
     ********************************/
    private RoomMicPermissionPresenter permissionPresenter;

    /*****************************
     * controllers
     ********************************/
    private UpSeatController upSeatController;

    /*****************************
     * Context
     ********************************/
    private IRoomMicPermissionContext permissionContext;

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the context check is harmless: an early finish() still reaches
        // onDestroy, which unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_room_mic_permission_manage);
        Utils.setWindowStatusBarTheme(this, true);
        Utils.setWindowStatusBarColor(this, android.R.color.white);
        permissionContext = (IRoomMicPermissionContext) TransportHelper.getTransport(TAG);
        // With no stored context the page ends before any view exists, leaving the presenter and
        // controller null; onDestroy checks both for that reason.
        if (permissionContext == null) {
            finish();
            return;
        }
        TextView back = (TextView) findViewById(R.id.iv_back);
        AppDecorateKt.decorateBackLeft(back);
        back.setOnClickListener(v -> finish());
        permissionView = new RoomMicPermissionView(findViewById(R.id.container));
        permissionPresenter = new RoomMicPermissionPresenter(permissionContext);
        permissionPresenter.attachView(permissionView);
        // The up-seat section is built only when supported; the controller itself makes its
        // container visible.
        if (permissionContext.supportUpSeatController()) {
            upSeatController = new UpSeatController(permissionContext, findViewById(R.id.mic_permission_container));
        }
    }

    //收到关闭页面事件时结束当前页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final VoiceEvent.UpdateMasterFinishPageEvent data) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Null when onCreate returned early.
        if (permissionPresenter != null) {
            permissionPresenter.detachView();
        }
        if (upSeatController != null) {
            upSeatController.destroy();
        }
    }

    /**
     * Logs the call, then starts the activity unless the intent is null.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * 设置上座权限的控制器
     */
    private static class UpSeatController implements Destroyable {

        /**
         * Room context used to read and change the up-seat right, and to register the observer
         * below.
         */
        private IRoomMicPermissionContext context;
        private RadioButton mEveryOne;
        private RadioButton mAdmin;
        private View view;

        /**
         * Keeps the radio pair in step with right changes pushed by the room; it is added in the
         * constructor and removed in destroy.
         */
        private IFMRoomObserver mFMRoomObserver = new EmptyFMRoomObserver() {

            @Override
            public void onRoomUpSeatRightUpdate(int upseatRight, int onlinemember_count) {
                setRadioButtonState(upseatRight);
            }
        };

        public UpSeatController(IRoomMicPermissionContext context, View view) {
            this.view = view;
            this.context = context;
            view.setVisibility(View.VISIBLE);
            mEveryOne = (RadioButton) view.findViewById(R.id.mic_permission_everyone);
            mAdmin = (RadioButton) view.findViewById(R.id.mic_permission_admin);
            // The initial state is applied before the listeners exist, so showing the current
            // right sends nothing to the server.
            setRadioButtonState(context.getRoomUpSeatRight());
            mEveryOne.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                // Only the button being turned on acts, and only for an owner or master; everyone
                // sends 0, admin sends 2.
                if (!isChecked) return;
                if (context.selfIsRoomOwner() || context.selfIsRoomMaster())
                    VoiceSocketHelper.setUpseatLimiation(0);
            });
            mAdmin.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (!isChecked) return;
                if (context.selfIsRoomOwner() || context.selfIsRoomMaster())
                    VoiceSocketHelper.setUpseatLimiation(2);
            });
            context.addFMObserver(mFMRoomObserver);
        }

        private void setRadioButtonState(int state) {
            // A right of 2 checks admin; 0 or any other value checks everyone.
            if (state == 2) {
                mEveryOne.setChecked(false);
                mAdmin.setChecked(true);
            } else {
                mEveryOne.setChecked(true);
                mAdmin.setChecked(false);
            }
        }

        @Override
        public void destroy() {
            // Without this the room context would keep calling into a closed page.
            context.removeFMObserver(mFMRoomObserver);
        }
    }
}
