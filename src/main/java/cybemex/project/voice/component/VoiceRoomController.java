/*
 * Sets up the room screen from one content view that holds two UI components, one for voice rooms
 * and one for anonymous rooms. It initializes whichever one matches the room type reported by
 * VoiceRoomDataSourceManager, and loads the background image to match. The constructor registers a
 * lightweight data-source observer and init registers the object as a UI message handler; destroy
 * undoes both. Server actions that change anonymous roles, or that switch a room from anonymous to
 * public, tear down and rebuild the live component. Most lifecycle, socket-state and
 * activity-result calls are passed on to both components, and join, leave and kick messages are
 * posted to EventBus as EnterEffectBean objects.
 */
package cybemex.project.voice.component;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.cybemex.lib_tools.network.SP;
import com.mirezo.action.Destroyable;
import com.mirezo.action.Keepable;

import cybemex.project.common.effect.entereffect.EnterEffectBean;
import cybemex.project.common.exhibition.ExhibitionsEvent;
import cybemex.project.common.floatwindow.util.DeviceUtil;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.ServerMessageEnterResult;
import cybemex.project.common.model.action.ServerActionJoin;
import cybemex.project.common.model.action.ServerActionKickOut;
import cybemex.project.common.model.action.ServerActionLeave;
import cybemex.project.common.model.action.ServerActionMultiJoin;
import cybemex.project.common.model.action.ServerActionUpdateAnonymousRoles;
import cybemex.project.common.model.action.ServerActionUpdateTitle;
import cybemex.project.common.room.entity.OperatorMsgBean;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.project.common.utils.KtUtils;
import cybemex.project.common.utils.ReportUtils;
import cybemex.project.voice.activity.VoiceRoomActivity;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.dialog.RoomWarnDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.project.voice.manager.VoiceRoomCommander;
import cybemex.project.voice.manager.datamanager.LightWeightDataSourceObserverAdapter;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.thirdparty.leancloud.chatkit.event.FinishConversationEvent;

import org.greenrobot.eventbus.EventBus;

public class VoiceRoomController extends AbstractSocketMessageHandler implements Keepable, Destroyable {

    final private static String TAG = "VoiceRoomController";

    /**
     * Root view of the room screen, used to find child views, to post the delayed loading
     * runnables and to supply the dialog context.
     */
    private final ViewGroup contentView;
    /**
     * Initialized only when the data source reports a voice room, or when a title update switches
     * the room to public.
     */
    private final VoiceRoomComponent mVoiceRoomUIComponent;
    private final AnonymousRoomUIComponentImpl mAnonymousRoomUIComponent;
    /**
     * Added to the data-source manager as the last step of the constructor and removed in destroy,
     * so its callbacks only fire while this controller is alive.
     */
    private final LightWeightDataSourceObserverAdapter mLightWeightAdapter = new LightWeightDataSourceObserverAdapter() {
        @Override
        public void onServerActionUpdateAnonymousRoles(ServerActionUpdateAnonymousRoles result) {
            // The order matters: the voice component is released only if it was initialized, but
            // the anonymous component is always released and then re-initialized so it rebuilds
            // for the new roles before the background and events are refreshed.
            VoiceRoomDataSourceManager.getInstance().clearRankMusic();
            if (mVoiceRoomUIComponent.isInit()) {
                mVoiceRoomUIComponent.release();
            }
            mAnonymousRoomUIComponent.release();
            mAnonymousRoomUIComponent.init();
            EnterRoomResult.AnonymousStatus anonymousStatus = VoiceRoomDataSourceManager.getInstance()
                    .getAnonymousStatus();
            if (anonymousStatus != null && anonymousStatus.background != null) {
                updateBackGround(anonymousStatus.background.url);
            }
            DeviceUtil.hideInputKeyboard(ivBg);
            // Removes the "PLAY_MODE" key from SP, so a stored play mode does not carry over after
            // the roles change.
            clearPlayMode();
            RxToolKit.Emit(new VoiceEvent.AnonymousRolesChange());
            RxToolKit.Emit(new ExhibitionsEvent.ExhibitionsShowCaseEvent(2));
            // FinishConversationEvent is sent on both EventBus and RxToolKit, so subscribers on
            // either bus receive it.
            EventBus.getDefault().post(new FinishConversationEvent());
            RxToolKit.Emit(new FinishConversationEvent());
        }

        @Override
        public void onServerActionUpdateTitle(ServerActionUpdateTitle updateTitle) {
            //公开匿名切换
            if (mAnonymousRoomUIComponent.isInit()
                    && !VoiceRoomDataSourceManager.getInstance().isAnonymousRoom(updateTitle.type)) {
                VoiceRoomDataSourceManager.getInstance().clearRankMusic();
                mAnonymousRoomUIComponent.release();
                mVoiceRoomUIComponent.release();
                // The voice component is released without checking isInit, then initialized again,
                // so it always starts from a fresh state.
                mVoiceRoomUIComponent.init();
                updateBackground();
                DeviceUtil.hideInputKeyboard(ivBg);
                RxToolKit.Emit(new ExhibitionsEvent.ExhibitionsShowCaseEvent(2));
                EventBus.getDefault().post(new FinishConversationEvent());

                RxToolKit.Emit(new FinishConversationEvent());
            }
        }
    };
    // 房间背景
    private final ImageView ivBg;

    //网络显示cover
    private View viewDisconnectCover;
    /**
     * Its drawable is started or stopped only when it is an AnimationDrawable; any other drawable
     * is left alone.
     */
    private ImageView mLoadingView;

    public VoiceRoomController(ViewGroup contentView, VoiceRoomActivity activity) {
        this.contentView = contentView;
        this.mVoiceRoomUIComponent = new VoiceRoomComponent((ViewGroup) contentView.findViewById(R.id.voice_room_container));
        this.mAnonymousRoomUIComponent = new AnonymousRoomUIComponentImpl((ViewGroup) contentView.findViewById(R.id.anonymous_room_container), activity);
        this.viewDisconnectCover = contentView.findViewById(R.id.view_voice_disconnect);
        this.mLoadingView = (ImageView) contentView.findViewById(R.id.loading_view);
        //bg
        this.ivBg = (ImageView) contentView.findViewById(R.id.voice_room_bg_iv);
        // The layout params are replaced outright, so any size set in the layout file is
        // overridden.
        ivBg.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight()));

        // If the room is neither a voice room nor an anonymous room, neither component is
        // initialized and the background is left as it is.
        if (VoiceRoomDataSourceManager.getInstance().isVoiceRoom()) {
            this.mVoiceRoomUIComponent.init();
            updateBackground();
            // Any exception thrown while building or sending the report is printed and then
            // ignored, so construction goes on.
            try {
                // The password flag is true whenever the configured password is non-empty.
                ReportUtils.INSTANCE.enterChatRoom(VoiceRoomConfig.getRoomId(), "语音房", KtUtils.INSTANCE.getRoomTopic(), !TextUtils.isEmpty(VoiceRoomConfig.getPsw()), VoiceRoomDataSourceManager.getInstance().getRoomOwnerId().getValue(), VoiceRoomConfig.getMaxChairNumber());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (VoiceRoomDataSourceManager.getInstance().isAnonymousRoom()) {
            this.mAnonymousRoomUIComponent.init();
            EnterRoomResult.AnonymousStatus anonymousStatus = VoiceRoomDataSourceManager.getInstance()
                    .getAnonymousStatus();
            if (anonymousStatus != null) {
                if (anonymousStatus.background != null) {
                    updateBackGround(anonymousStatus.background.url);
                }
            }
            try {
                // The owner's role name is reached through a chain of lookups. Any exception on
                // the way is caught below and printed.
                ReportUtils.INSTANCE.quickVoiceChatStart("", VoiceRoomDataSourceManager.getInstance().getAnonymousStatus().child_type, VoiceRoomDataSourceManager.getInstance().findUserById(VoiceRoomDataSourceManager.getInstance().getRoomOwnerId().getValue()).display.role.name);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        VoiceRoomDataSourceManager.getInstance().addLightWeightDataSourceObserver(mLightWeightAdapter);
    }

    /**
     * Registers for server messages first. When restore is false in a voice room, it posts the
     * current user's own entrance effect if that user has a non-empty effect type. The PK view is
     * set up in every voice room, and it receives the restore flag.
     */
    public void init(boolean restore) {
        VoiceServerMessageHandler.getInstance().registerUIHandler(this);
        if (!restore && VoiceRoomDataSourceManager.getInstance().isVoiceRoom()) {
            EnterRoomResult.EnterRoomUserItem user = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
            if (user != null && user.ef != null && !TextUtils.isEmpty(user.ef.type)) {
                EventBus.getDefault().post(new EnterEffectBean(user.uid, user.avatar, user.name, user.ef.type, user.id));
            }
        }
        if (VoiceRoomDataSourceManager.getInstance().isVoiceRoom()) {
            mVoiceRoomUIComponent.initPkView(restore);
        }
    }

    /**
     * Does not block touch by itself. It schedules the cover to appear after 2000 ms and the hint
     * runnable to run after 7000 ms. If enableTouch is called within 2000 ms, both are cancelled
     * and the cover never shows.
     */
    public void disableTouch() {
        //如果两秒都没有update则出现菊花
        contentView.postDelayed(loadingStartRun, 2 * 1000);
        contentView.postDelayed(loadingHintRun, 7 * 1000);
    }

    /**
     * removeCallbacks drops every pending post of each runnable, so repeated disableTouch calls
     * are all cancelled together. Hiding the cover and stopping the animation is harmless if they
     * never started.
     */
    public void enableTouch() {
        contentView.removeCallbacks(loadingStartRun);
        contentView.removeCallbacks(loadingHintRun);
        this.viewDisconnectCover.setVisibility(View.GONE);
        stopDefaultAnim(mLoadingView);
    }

    /**
     * A null drawable fails the instanceof check too, so the null test adds no extra case.
     */
    private void startDefaultAnim(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    private void stopDefaultAnim(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }


    /**
     * Both components receive the state change, whichever of them is currently initialized.
     */
    public void changeAudioSocketConnectedState(boolean toConnected) {
        mVoiceRoomUIComponent.changeAudioSocketConnectedState(toConnected);
        mAnonymousRoomUIComponent.changeAudioSocketConnectedState(toConnected);
    }

    public void changeGameSocketConnectedState(boolean toConnected) {
        mVoiceRoomUIComponent.changeGameSocketConnectedState(toConnected);
        mAnonymousRoomUIComponent.changeGameSocketConnectedState(toConnected);
    }


    public void updateMasterUI() {
        mVoiceRoomUIComponent.updateMasterUI();
        mAnonymousRoomUIComponent.updateMasterUI();
    }

    /**
     * In a voice room, dating mode loads a local drawable sized to the screen and returns.
     * Otherwise a null config background uses ic_bg_voice. For bg_type values other than 3, bg.url
     * is used, or ic_bg_voice if the URL is empty. For bg_type 3, bg.center.url is used, and if
     * that URL is empty the image stays unchanged. Outside voice rooms, the anonymous background
     * URL is used.
     */
    private void updateBackground() {
        if (VoiceRoomDataSourceManager.getInstance().isVoiceRoom()) {
            if (VoiceRoomConfig.getDating()) {
                PicassoUtils.loadImage(48,R.drawable.ic_voic_dating_bg,ScreenUtils.getRealScreenWidth(),ScreenUtils.getRealScreenHeight(),ivBg);
                return;
            }
            EnterRoomResult.RoomConfigRoomInfoBackGround bg = VoiceRoomConfig.getRoomBackGround();
            if (bg == null) {
                ivBg.setImageResource(R.mipmap.ic_bg_voice);
            } else {
                if (bg.bg_type != 3) {
                    if (TextUtils.isEmpty(bg.url)) {
                        ivBg.setImageResource(R.mipmap.ic_bg_voice);
                    } else {
                        VoiceRoomDataSourceManager.updateBackGround(ivBg, bg.url, R.mipmap.ic_bg_voice);
                    }
                } else {
                    if (!TextUtils.isEmpty(bg.center.url)) {
                        VoiceRoomDataSourceManager.updateBackGround(ivBg, bg.center.url, R.mipmap.ic_bg_voice);
                    }
                }
            }
        } else {
            String url = VoiceRoomDataSourceManager.getInstance().getAnonymousBg();
            updateBackGround(url);
        }
    }

    /**
     * Always passes ic_bg_voice as the fallback resource.
     */
    private void updateBackGround(String url) {
        VoiceRoomDataSourceManager.updateBackGround(ivBg, url, R.mipmap.ic_bg_voice);
    }

    /**
     * When the config asks for blur, the configured background is blurred through the inherited
     * safeHandler, which destroy releases. Otherwise the normal background rules apply.
     */
    public void customBG() {
        if (VoiceRoomConfig.isBlurBg()) {
            VoiceRoomCommander.BackGroundManager.INSTANCE.BlurBackGround(VoiceRoomConfig.getBackground(), ivBg, safeHandler);
        } else {
            updateBackground();
        }
    }

    /**
     * Builds the dialog on the content view's context, using the operator message's title and
     * content.
     */
    private void launchRoomWarnDialog(OperatorMsgBean operatorMsgBean) {
        new RoomWarnDialog(contentView.getContext())
                .setTitle(operatorMsgBean.getTitle())
                .setContent(operatorMsgBean.getContent())
                .show();
    }

    public void onResume() {
        mVoiceRoomUIComponent.onResume();
        mAnonymousRoomUIComponent.onResume();
    }

    public void onStart() {

    }

    public void onPause() {
        mVoiceRoomUIComponent.onPause();
        mAnonymousRoomUIComponent.onPause();
    }

    public void onStop() {
        mVoiceRoomUIComponent.onStop();
        mAnonymousRoomUIComponent.onStop();
    }

    /**
     * Both components are asked to restore their messages.
     */
    public void restoreMessage() {
        mVoiceRoomUIComponent.restoreMessage();
        mAnonymousRoomUIComponent.restoreMessage();
    }

    private void clearPlayMode() {
        SP.get().clear("PLAY_MODE");
    }

    /**
     * The handler is released and the pending loading runnables are cancelled first, so no delayed
     * work touches views after teardown. Next the message handler and the data observer are
     * unregistered so no further callbacks arrive, and only then are both components released.
     */
    @Override
    public void destroy() {
        safeHandler.release();
        contentView.removeCallbacks(loadingStartRun);
        contentView.removeCallbacks(loadingHintRun);
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(this);
        VoiceRoomDataSourceManager.getInstance().removeLightWeightDataSourceObserver(mLightWeightAdapter);
        mVoiceRoomUIComponent.release();
        mAnonymousRoomUIComponent.release();
    }

    /**
     * Both components receive every result; any filtering by request code happens inside them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mVoiceRoomUIComponent.onActivityResult(requestCode, resultCode, data);
        mAnonymousRoomUIComponent.onActivityResult(requestCode, resultCode, data);
    }

    //handle event
    @Override
    public void handleJoin(VoiceMessageBean messageBean) {
        // Only voice rooms react. The payload string is parsed with Gson, and an effect is posted
        // only when the display flag is set and the joining user has a non-empty effect type.
        if (VoiceRoomDataSourceManager.getInstance().isVoiceRoom()) {
            ServerActionJoin join = GsonHelper.getGson().fromJson(messageBean.payload.toString(), ServerActionJoin.class);
            if (join.display && join.user != null && join.user.ef != null && !TextUtils.isEmpty(join.user.ef.type)) {
                EnterRoomResult.EnterRoomUserItem item = join.user;
                //入场效果
                EventBus.getDefault().post(new EnterEffectBean(item.uid, item.avatar, item.name, item.ef.type, item.id));
            }
        }
    }

    @Override
    public void handleMultiJoin(VoiceMessageBean messageBean) {
        if (VoiceRoomDataSourceManager.getInstance().isVoiceRoom()) {
            // A null parse result skips the loop. Otherwise each listed user with a non-empty
            // effect type gets its own EnterEffectBean post.
            ServerActionMultiJoin multiJoin = GsonTurnToolKit.turn(messageBean.payload.toString(), ServerActionMultiJoin.class);
            if (multiJoin != null && multiJoin.display) {
                for (ServerMessageEnterResult item : multiJoin.users) {
                    if (item.user != null && item.user.ef != null && !TextUtils.isEmpty(item.user.ef.type)) {
                        EnterRoomResult.EnterRoomUserItem user = item.user;
                        EventBus.getDefault().post(new EnterEffectBean(user.uid, user.avatar, user.name, user.ef.type, user.id));
                    }
                }
            }
        }
    }

    @Override
    public void handleOperatorMsg(OperatorMsgBean operatorMsgBean) {
        // The base class handles the message first. Anonymous rooms then stop here, so only other
        // rooms show the warning dialog.
        super.handleOperatorMsg(operatorMsgBean);
        if (VoiceRoomDataSourceManager.getInstance().isAnonymousRoom()) {
            return;
        }
        launchRoomWarnDialog(operatorMsgBean);
    }

    @Override
    public void handleLeave(VoiceMessageBean messageBean) {
        // Runs in every room type. It posts an EnterEffectBean that carries only the leaving
        // user's uid, with every other field set to null.
        ServerActionLeave leave = GsonHelper.getGson().fromJson(messageBean.payload.toString(), ServerActionLeave.class);
        if (leave.uinfo != null) {
            EventBus.getDefault().post(new EnterEffectBean(leave.uinfo.uid, null, null, null, null));
        }
    }

    @Override
    public void handleKickOut(VoiceMessageBean messageBean) {
        // Posts the same uid-only EnterEffectBean as a leave message, this time for the kicked
        // user.
        ServerActionKickOut kickOut = GsonHelper.getGson().fromJson(messageBean.payload.toString(), ServerActionKickOut.class);
        if (kickOut.uinfo != null) {
            EventBus.getDefault().post(new EnterEffectBean(kickOut.uinfo.uid, null, null, null, null));
        }
    }

    @Override
    public void handleRestoreRoom(VoiceMessageBean messageBean) {
        // The base class restore runs before getSurprised.
        super.handleRestoreRoom(messageBean);
        getSurprised();
    }

    public void getSurprised() {

    }


    //loading
    private final Runnable loadingStartRun = () -> {
        viewDisconnectCover.setVisibility(View.VISIBLE);
        startDefaultAnim(mLoadingView);
    };
    private final Runnable loadingHintRun = () -> {
    };


    /**
     * Only the voice room component is hidden; the anonymous component is not affected.
     */
    public void hideUI() {
        mVoiceRoomUIComponent.hideUI();
    }
}
