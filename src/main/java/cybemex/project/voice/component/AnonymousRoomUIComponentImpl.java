/*
 * Builds and runs the anonymous-room screen of a voice room. init() inflates the layout into the
 * supplied container and creates the member, bullet-message, bottom-view, online-member and
 * throwable managers. It also registers with the room data source, EventBus, an Rx event stream
 * and the server message handler, and release() removes those registrations and destroys the
 * managers. Server actions arrive through mObserverAdapter, which updates seats, bullets, effects
 * and eloping views, while the message-handler observer and FM events keep the music album panel
 * in step. Mic and speaker flags live in the data source's anonymous status; this class reads them
 * and passes changes on to the audio engine and the input dialog labels.
 */
package cybemex.project.voice.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportHelper;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.ProjectConfig;
import cybemex.project.common.effect.AnimationViewGroup;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.EffectsUtils;
import cybemex.project.common.effect.SecondAnimationViewGroup;
import cybemex.project.common.effect.event.RoomEffectEvent;
import cybemex.project.common.effect.event.RoomGameEffectsRecordEvent;
import cybemex.project.common.engine.OrbitEngineManager;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.engine.context.IMusicPlayContext;
import cybemex.project.common.engine.gme.GmeEngineManager;
import cybemex.project.common.event.RedpacketEvent;
import cybemex.project.common.event.ServerEvent;
import cybemex.project.common.exhibition.gift.giftboard.GiftBoardEvent;
import cybemex.project.common.manager.AppManager;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.RedPacketResult;
import cybemex.project.common.model.RestoreResult;
import cybemex.project.common.model.RoomMember;
import cybemex.project.common.model.ServerMessageEnterResult;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.model.action.ServerActionChangeRoleResult;
import cybemex.project.common.model.action.ServerActionChangeUserState;
import cybemex.project.common.model.action.ServerActionChat;
import cybemex.project.common.model.action.ServerActionDownSeat;
import cybemex.project.common.model.action.ServerActionForceSeat;
import cybemex.project.common.model.action.ServerActionGMEState;
import cybemex.project.common.model.action.ServerActionJoin;
import cybemex.project.common.model.action.ServerActionKickOut;
import cybemex.project.common.model.action.ServerActionLeave;
import cybemex.project.common.model.action.ServerActionMultiJoin;
import cybemex.project.common.model.action.ServerActionRequestKickOut;
import cybemex.project.common.model.action.ServerActionShowGameEmotion;
import cybemex.project.common.model.action.ServerActionThrowToys;
import cybemex.project.common.model.action.ServerActionUpSeat;
import cybemex.project.common.model.action.ServerActionUpdateRolesPosition;
import cybemex.project.common.model.action.ServerActionUpdateToysCount;
import cybemex.project.common.reporter.ApplicationReporter;
import cybemex.project.common.service.RedPacketServiceHelper;
import cybemex.project.common.share.PublicShareCase;
import cybemex.project.common.share.PublicShareManager;
import cybemex.project.common.share.ShareBridgeData;
import cybemex.project.common.share.SharePoolManager;
import cybemex.project.common.tool.DialogManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.VipNameView;
import cybemex.project.fmroom.event.FMEvent;
import cybemex.project.music.MusicStock;
import cybemex.project.music.activity.MusicActivity;
import cybemex.project.music.musiccompany.download.DownLoadAllController;
import cybemex.project.music.view.MusicAlbumView;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.view.InputMethodDialog;
import cybemex.project.voice.activity.VoiceRoomActivity;
import cybemex.project.voice.anonymous.AnonymousChangeVoiceDialog;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.contextpatch.AnonyFMPatchContext;
import cybemex.project.voice.dialog.AnonymousRoleNameEditDialog;
import cybemex.project.voice.dialog.AnonymousSceneUserDialog;
import cybemex.project.voice.dialog.VoiceSettingPasswordDialog;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.project.voice.manager.datamanager.LightWeightDataSourceObserverAdapter;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomAudioSocketManager;
import cybemex.project.voice.model.AnonymnousRunAwayRoom;
import cybemex.project.voice.model.AnonymousElopingInfo;
import cybemex.project.voice.model.AnonymousElopingInvite;
import cybemex.project.voice.model.AnonymousElopingResult;
import cybemex.project.voice.model.VoiceRoomAudioConfigBean;
import cybemex.project.voice.msg.RoomTempManager;
import cybemex.project.voice.popwindow.AnonymousRolesPopWindow;
import cybemex.project.voice.popwindow.PopWindowDisplayListener;
import cybemex.project.voice.utils.AnonymousUtils;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.share.CommonShareUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends the socket message handler base, but song messages are handled by the separate observer
 * field registered in init(). The VoiceRoomUIComponent overrides here (init, release, onResume,
 * onStop, onPause, the connection-state callbacks and the empty hooks) form the lifecycle surface
 * of the screen.
 */
public class AnonymousRoomUIComponentImpl extends AbstractSocketMessageHandler implements VoiceRoomUIComponent {

    private static final String TAG = "AnonymousRoomUIComponentImpl";
    /**
     * Keys passed to mDialogManager.putAndShow, one per dialog kind: voice change, password
     * setting, role-name edit and the self user dialog.
     */
    private static final String CHANGE_VOICE_DIALOG = "1";
    private static final String CHANGE_VOICE_PASSWORD_DIALOG = "2";
    private static final String CHANGE_VOICE_ROLE_EDIT = "3";
    private static final String CHANGE_VOICE_SELF_DIALOG = "4";
    private static final String RED_PACKET = "5";

    /**
     * Host view supplied by the constructor. init() pads it and adds the anonymous layout to it,
     * release() removes all its children, and its context is used for every dialog, pop window,
     * animation and effect dispatch.
     */
    private ViewGroup mContainer;
    private AnimationViewGroup mAnimationViewGroup;
    private SecondAnimationViewGroup mSecondAnimationViewGroup;
    private AnonymousMembersManager mMembersViewManager;
    private AnonymousOnlineMembersView mAnonymousOnlineMembersView;
    private AnonymousBulletMessageManager mBulletMessageManager;
    private AnonymousBottomViewAddManager mBottomViewManager;
    private AnonymousThrowableManager mAnonymousThrowableManager;
    /**
     * Receives room changes from VoiceRoomDataSourceManager after init() registers it, and each
     * override turns one server or client action into view updates. init() and the audio server
     * event subscription also call its mic and speaker methods directly to push the stored flags
     * to the engine and labels.
     */
    private LightWeightDataSourceObserverAdapter mObserverAdapter = new LightWeightDataSourceObserverAdapter() {
        @Override
        public void onServerActionJoin(ServerActionJoin join) {
            // Adds the joining user's seat view first, then plays the come-in banner built from
            // their display name.
            mMembersViewManager.addUser(join.user);
            showComeIn(join.user);
        }

        @Override
        public void onServerActionKickOut(ServerActionKickOut kickOut) {
            // Kick-outs and leaves remove the member by seat position, while the down-seat handler
            // below removes by user id through the other removeUser overload.
            mMembersViewManager.removeUser(kickOut.position);
        }

        @Override
        public void onServerActionLeave(ServerActionLeave leave) {
            mMembersViewManager.removeUser(leave.position);
        }

        @Override
        public void onServerActionChat(SystemMessageItem item) {
            mBulletMessageManager.addMessage(item);
        }

        @Override
        public void onServerActionMultiJoin(ServerActionMultiJoin multiJoin) {
            // Adds every user in the batch; unlike a single join, no come-in banner is played for
            // them.
            for (ServerMessageEnterResult enterResult : multiJoin.users) {
                mMembersViewManager.addUser(enterResult.user);
            }
        }

        @Override
        public void onServerActionRoleMove(ServerActionUpdateRolesPosition rolesPosition) {
            // rect_info maps each seat position to its new rectangle and role, and each pair is
            // applied as a position update. A null map means no seat moved and nothing happens.
            if (rolesPosition.rect_info != null) {
                ToolKit.travelMap(rolesPosition.rect_info, (position, positionItem) -> {
                    mMembersViewManager.updateMemberPosition(position, positionItem);
                });
            }
        }

        @Override
        public void onServerActionDownSeat(ServerActionDownSeat downSeat) {
            // When the local user leaves a seat, initOtherView rebuilds the self area so that the
            // seated-only controls hide. The member view is removed by user id only when one
            // exists for that id.
            if (VoiceRoomDataSourceManager.getInstance().isSelfId(downSeat.user_id)) {
                initOtherView();
            }
            if (mMembersViewManager.getMember(downSeat.user_id) != null) {
                mMembersViewManager.removeUser(downSeat.user_id);
            }
        }

        @Override
        public void onServerActionUpSeat(ServerActionUpSeat upSeat) {
            // For the local user, the self area is rebuilt and the throw buttons are shown. When
            // the old position was not a seat, the user came up from the audience and starts
            // muted.
            if (VoiceRoomDataSourceManager.getInstance().isSelfId(upSeat.user_id)) {
                initOtherView();
                if (!VoiceRoomDataSourceManager.getInstance().isUpSeat(upSeat.client_old_position)) {
                    //从观众席上麦，默认禁麦
                    VoiceRoomDataSourceManager.getInstance().updateAnonymousSelfMute(true);
                }
                mThrowButtonsGroup.setVisibility(View.VISIBLE);
            }
            // client_user carries the data for the new seat. An existing view for the same user id
            // is removed at its old position first, so the user is not shown twice, and then a
            // view is added at the new seat.
            if (upSeat.client_user != null) {
                AnonymousMember member = mMembersViewManager.getMember(upSeat.user_id);
                if (member != null) {
                    mMembersViewManager.removeUser(member.getPosition());
                }
                mMembersViewManager.addUser(upSeat.client_user);
            }
        }

        @Override
        public void onClientSelfSpeaker(boolean open) {
            // Opens or closes playback in the engine and sets the matching speaker label text when
            // the input dialog and its speaker label exist.
            if (open) {
                OrbitEngineManager.INSTANCE.openSpeaker();
                if (inputMethodDialog != null && inputMethodDialog.getTextSpeaker() != null) {
                    inputMethodDialog.getTextSpeaker().setText(R.string.anonymity_open_sound);
                }
            } else {
                OrbitEngineManager.INSTANCE.closeSpeaker();
                if (inputMethodDialog != null && inputMethodDialog.getTextSpeaker() != null) {
                    inputMethodDialog.getTextSpeaker().setText(R.string.anonymity_mute_sound);
                }
            }
        }

        @Override
        public void onClientSelfMute(boolean mute) {
            // Muting sets the label and then closes recording in the engine; unmuting sets the
            // label and then opens recording.
            if (mute) {
                if (inputMethodDialog != null && inputMethodDialog.getTextMic() != null) {
                    inputMethodDialog.getTextMic().setText(R.string.anonymity_mute_mic);
                }
                OrbitEngineManager.INSTANCE.closeRecord();
            } else {
                if (inputMethodDialog != null && inputMethodDialog.getTextMic() != null) {
                    inputMethodDialog.getTextMic().setText(R.string.anonymity_open_mic);
                }
                OrbitEngineManager.INSTANCE.openRecord();
            }
        }

        @Override
        public void onServerActionThrowToys(ServerActionThrowToys toys) {
            // Only a thrower with a member view gets an animation. The target point from
            // requestPoint is shifted up and left by half the item size, so the effect centers on
            // the target. For example, target (300, 400) with a member 100 pixels wide becomes
            // (250, 350), because both offsets use getWidth.
            int position = toys.position;
            AnonymousMember member = mMembersViewManager.getMember(position);
            if (member != null) {
                int width = member.getWidth();
                int height = member.getWidth();
                PointF fromPoint = member.getPoint();
                PointF toPoint = member.requestPoint(toys.toX, toys.toY);
                toPoint.set(toPoint.x - width / 2.0F, toPoint.y - height / 2.0F);
                EffectsManager.DispatchAnimEvent(mContainer.getContext(), "GIFT_FROM_TYPE_VOICE", toys.giftType, fromPoint, toPoint, 1, 1, width, height, position, -1);
            }
        }

        @Override
        public void onServerActionUpdateToysCount(ServerActionUpdateToysCount toysCount) {
            // Count updates are ignored while the throwable manager does not yet exist; init()
            // creates it only after the adapter is registered.
            if (mAnonymousThrowableManager != null) {
                mAnonymousThrowableManager.updateThrowableCount(toysCount);
            }
        }

        @Override
        public void onServerActionShowGameEmotion(ServerActionShowGameEmotion emotion) {
            // A null emotion or missing data is ignored. Two server codes only toast the message.
            // Any other code plays the game effect over the member at the given position, and
            // nothing happens when that position has no member view.
            if (emotion == null || emotion.data == null) {
                return;
            }
            int code = emotion.data.code;
            String msg = emotion.data.msg;
            if (code == 1039) {
                ToastToolKit.showShort(msg);
            } else if (code == 1020) {
                ToastToolKit.showShort(msg);
            } else {
                AnonymousMember member = mMembersViewManager.getMember(emotion.position);
                if (member == null) {
                    return;
                }
                RoomEffectEvent.RoomMemberEffect effect = new RoomEffectEvent.RoomMemberEffect();
                effect.eventType = "small_game";
                effect.type = emotion.mark;
                effect.position = emotion.position;
                effect.point = member.getPoint();
                effect.width = member.getWidth();
                effect.height = member.getWidth();
                // repeatTime falls back to 1 when the server sends zero or less. stay_time is
                // taken as seconds and turned into milliseconds, so 3 becomes 3000. The parse runs
                // last inside the try, so a non-numeric res leaves lastFrame unset and the effect
                // is still emitted.
                try {
                    effect.repeatTime = emotion.data.repeat_time > 0 ? emotion.data.repeat_time : 1;
                    effect.backgroundMusic = emotion.data.sound;
                    effect.lastFrameDuration = emotion.data.stay_time * 1000L;
                    if (!TextUtils.isEmpty(emotion.data.res)) {
                        effect.lastFrame = Integer.parseInt(emotion.data.res);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only an effect at the local user's own seat is also recorded through
                // RoomGameEffectsRecordEvent; the effect itself is emitted for every seat.
                if (PositionHelper.isSelfPosition(effect.position)) {
                    RxToolKit.Emit(new RoomGameEffectsRecordEvent(effect.type, effect.repeatTime, effect.lastFrameDuration));
                }
                RxToolKit.Emit(effect);
            }
        }

        @Override
        public void onServerActionChangeUserState(ServerActionChangeUserState userState) {
            // State updates look the member up by seat position, and positions without a view are
            // skipped.
            AnonymousMember member = mMembersViewManager.getMember(userState.position);
            if (member != null) {
                member.updateState(userState.state);
            }
        }

        @Override
        public void onServerActionGmeState(ServerActionGMEState gmeState) {
            // Volume updates look the member up by user id rather than position, and users without
            // a seat view are skipped.
            AnonymousMember member = mMembersViewManager.getMember(gmeState.user_id);
            if (member != null) {
                member.updateAudioVolume(gmeState.volume);
            }
        }

        @Override
        public void onServerActionRestoreRoom(RestoreResult restoreResult) {
            // Rebuilds seat views after a room restore, and only in anonymous rooms. markDirty
            // flags the existing members. Each seated online user then refreshes the member at its
            // position, replaces a member held by someone else, or gets a new view. The manager's
            // clearDirty runs after the loop, followed by refreshes of the role area, lock and
            // red-packet button.
            if (!VoiceRoomDataSourceManager.getInstance().isAnonymousRoom()) {
                return;
            }
            List<EnterRoomResult.EnterRoomUserItem> onLineUsers = VoiceRoomDataSourceManager.getInstance().getOnLineUsers();
            mMembersViewManager.markDirty();
            for (EnterRoomResult.EnterRoomUserItem userItem : onLineUsers) {
                int position = userItem.position;
                // Online users who are not on a seat have no member view, so they are skipped.
                if (!VoiceRoomDataSourceManager.getInstance().isUpSeat(position)) {
                    continue;
                }
                AnonymousMember member = mMembersViewManager.getMember(position);
                if (member != null) {
                    // Same user at the same seat: rebind the data and re-apply the rectangle and
                    // role from display as a position update. Different user: remove the old
                    // occupant by position and any view this user has elsewhere by id, then add a
                    // fresh view.
                    if (TextUtils.equals(member.getUser().id, userItem.id)) {
                        member.bindUser(userItem);
                        ServerActionUpdateRolesPosition.ServerActionUpdateRolesPositionItem positionItem = new ServerActionUpdateRolesPosition.ServerActionUpdateRolesPositionItem();
                        positionItem.rect = userItem.display.rect;
                        positionItem.role = userItem.display.role.role;
                        mMembersViewManager.updateMemberPosition(userItem.position, positionItem);
                    } else {
                        mMembersViewManager.removeUser(member.getPosition());
                        mMembersViewManager.removeUser(userItem.id);
                        mMembersViewManager.addUser(userItem);
                    }
                    // clearDirty is called on the member found at this position in both branches,
                    // even when a new view replaced it.
                    member.clearDirty();
                    continue;
                }
                mMembersViewManager.addUser(userItem);
            }
            mMembersViewManager.clearDirty();
            updateRoleAngle();
            updateLockView();
            updateReadPacketVisibility();
        }

        @Override
        public void onServerActionUpdateConfig() {
            updateReadPacketVisibility();
        }

        @Override
        public void onServerActionSendPacket(RedPacketResult packetResult) {
            // Hands the packet to the red-packet helper together with the room id, password and
            // room type read from VoiceRoomConfig at this moment.
            RedPacketServiceHelper.launchRedPacket(mContainer.getContext(), packetResult.packet_id, packetResult.title, packetResult.avatar, packetResult.name,
                    VoiceRoomConfig.getRoomId(), VoiceRoomConfig.getPsw(), VoiceRoomConfig.getRoomType(), packetResult.msgkey, packetResult.special_type);
        }

        @Override
        public void onClientChangeVoiceType(int voiceType) {
            // Converts the numeric voice type to its icon-font label through AnonymousUtils.
            mVoiceType.setText(AnonymousUtils.getVoiceTypeString(voiceType));
        }

        @Override
        public void onServerActionAddFriend(String userId) {
            // Adds a bottom view of kind 0 for the user found by id; kinds 1 and 2 are used by the
            // take-away invite and secret-love handlers.
            EnterRoomResult.EnterRoomUserItem userItem = VoiceRoomDataSourceManager.getInstance().findUserById(userId);
            mBottomViewManager.addView(userItem, 0);
        }

        @Override
        public void onServerActionRequestKickOut(ServerActionRequestKickOut requestKickOut) {
            AnonymousMember member = mMembersViewManager.getMember(requestKickOut.position);
            if (member != null) {
                // Shows the running kick-out vote total and its duration on the targeted seat, if
                // that seat has a view.
                member.updateVote(requestKickOut.total, requestKickOut.duration);
            }
        }

        @Override
        public void onServerActionSecretLove() {
            // The secret-love bottom view is added only when the room config type is not "audio".
            if (!isFromVoiceRoom()) {
                mBottomViewManager.addView(null, 2);
            }
        }

        @Override
        public void onServerActionRunAway(AnonymnousRunAwayRoom runAwayRoom) {
            // Reposted on EventBus for other subscribers, but only when it carries a room.
            if (runAwayRoom != null && runAwayRoom.room != null) {
                EventBus.getDefault().post(runAwayRoom);
            }
        }

        @Override
        public void onServerActionRunAwayResult(AnonymousElopingInfo elopingInfo) {
            mBulletMessageManager.addMessage(elopingInfo);
        }

        @Override
        public void onServerActionTakeAwayResult(AnonymousElopingResult elopingResult) {
            // Only when the local user is the one named in the result and did not accept, a
            // failure toast names the sender. The name prefers display.name, then the role name,
            // and is empty when display or role is missing. In every case the eloping view is
            // removed and taking_away is cleared.
            if (TextUtils.equals(GlobalUserState.getGlobalState().getUserId(), elopingResult.user_id) && !elopingResult.accept) {
                EnterRoomResult.EnterRoomUserItem senderItem = VoiceRoomDataSourceManager.getInstance().findUserByPosition(elopingResult.sender);
                String senderName = senderItem != null && senderItem.display != null && senderItem.display.role != null
                        ? (!TextUtils.isEmpty(senderItem.display.name) ? senderItem.display.name : senderItem.display.role.name)
                        : "";
                ToastToolKit.showShort(MessageUtils.getString(R.string.anonymity_eloping_failed, senderName));
            }
            mBottomViewManager.removeElopingView(elopingResult.user_id);
            EnterRoomResult.AnonymousStatus anonymousStatus = VoiceRoomDataSourceManager.getInstance().getAnonymousStatus();
            if (anonymousStatus != null) {
                anonymousStatus.taking_away = false;
            }
        }

        @Override
        public void onServerActionRequestTakeAway(AnonymousElopingInvite elopingInvite) {
            // Ignored in rooms whose config type is "audio". The invitee gets a kind-1 bottom view
            // for the inviter, and both invitee and inviter have taking_away set. The eloping view
            // between the two seats is added only when both have member views.
            if (isFromVoiceRoom()) {
                return;
            }
            EnterRoomResult.EnterRoomUserItem inviterItem = VoiceRoomDataSourceManager.getInstance().findUserById(elopingInvite.user_id);
            EnterRoomResult.AnonymousStatus anonymousStatus = VoiceRoomDataSourceManager.getInstance().getAnonymousStatus();
            if (inviterItem != null && anonymousStatus != null) {
                AnonymousMember inviter = mMembersViewManager.getMember(inviterItem.id);
                AnonymousMember invitee = mMembersViewManager.getMember(elopingInvite.invitee);
                if (TextUtils.equals(GlobalUserState.getGlobalState().getUserId(), elopingInvite.invitee)) {
                    mBottomViewManager.addView(inviterItem, 1);
                    anonymousStatus.taking_away = true;
                }
                if (TextUtils.equals(GlobalUserState.getGlobalState().getUserId(), inviterItem.id)) {
                    anonymousStatus.taking_away = true;
                }
                if (inviter != null && invitee != null) {
                    mBottomViewManager.addElopingView(elopingInvite, inviter, invitee);
                }
            }
        }

        @Override
        public void onServerActionSendGift(ServerActionChat.ServerActionChatGift gift, long time) {
            // Gifts whose target position has no user in the data source are dropped before any
            // animation.
            if (VoiceRoomDataSourceManager.getInstance().findUserByPosition(gift.to) == null) {
                return;
            }
            sendGift(gift);
        }

        @Override
        public void onServerActionChangePsw() {
            updateLockView();
        }

        @Override
        public void onServerActionChangeRoleResult(ServerActionChangeRoleResult roleResult) {
            // The local name text changes only when the role change is at the local seat; the
            // member view at that seat is updated either way.
            if (VoiceRoomDataSourceManager.getInstance().isSelfPosition(roleResult.display.position)) {
                mRoleText.setText(roleResult.display.name);
            }
            AnonymousMember member = mMembersViewManager.getMember(roleResult.display.position);
            if (member != null) {
                member.updateDisplay(roleResult.display);
            }
        }

        @Override
        public void onServerActionForceSeat(ServerActionForceSeat forceSeat) {

        }
    };
    /**
     * Sends this screen's requests, such as leaving a seat or going back to audio. init() and
     * release() start and stop it, and it is shared with the member, online-member, throwable and
     * role-picker helpers.
     */
    private AnonymousSender mAnonymousSender = new AnonymousSenderImpl();
    /**
     * Used for its fragment manager when the red-packet dialogs are shown.
     */
    private VoiceRoomActivity mActivity;

    private TextView mRole;
    private VipNameView mRoleText;
    private Button mSeatsAction;
    private TextView mVoiceType;
    private TextView mUseTools;
    private TextView mChangeVoice;
    private Button mBtnRedPacket;
    private View mRedPacket;
    private View mRedPacketNew;
    private View mToolButtonsGroup;
    private View mThrowButtonsGroup;
    private TextView mComeIn;
    /**
     * Whether the input dialog's mic label should be visible. inputMethod() applies it when the
     * dialog is built, and updateRoleAngle keeps it in step with seat state.
     */
    private Boolean isTextMic = false;

    private TextView mLockText;
    private ImageView mLockIcon;

    private View mRoleEdit;
    private CircleImageView mAvatar;
    private View mLeave;
    private View mBack;
    private View mLock;
    private View mShare;
    private View mVoice;
    private View mTool;
    private View mChangeCharacterContainer;

    /**
     * Stops init() from running twice and release() from running before init(); release() clears
     * it so a later init() can rebuild.
     */
    private boolean isInit;
    private DialogManager mDialogManager = new DialogManager();
    private Button tvAudioType;

    private int mStatusBarHeight;
    /**
     * Resumed in init() and released in release(). Rx audio events and gift animations post
     * through it.
     */
    private SafeHandler mSafeHandler = new SafeHandler();

    //音乐
    private MusicAlbumView albumView;
    private View btnMusic;
    /**
     * Set in init() only when the data source's play context is an AnonyFMPatchContext. initMusic,
     * the song observer and the CD refresh read it afterwards.
     */
    private AnonyFMPatchContext musicPlayContext;

    /**
     * Created and shown by inputMethod(). Pop windows dismiss it while they are open and show it
     * again when they close.
     */
    InputMethodDialog inputMethodDialog;

    /**
     * Only stores the container and activity; no view or manager exists until init() runs.
     */
    public AnonymousRoomUIComponentImpl(ViewGroup container, VoiceRoomActivity activity) {
        mActivity = activity;
        this.mContainer = container;
    }

    /**
     * Kept in a field so that release() can remove the same observer instance from the room-master
     * LiveData.
     */
    private Observer<EnterRoomResult.EnterRoomUserItem> mMasterObserver = (item) -> onRoomMasterUpdate(item);

    @Override
    public void init() {
        // Repeated calls return at once until release() resets the flag.
        if (isInit) {
            return;
        }
        isInit = true;
        // The handler and sender are made ready before anything below can post or send.
        mSafeHandler.resume();
        mAnonymousSender.init();

        // Registered before the views and managers below are created, so server callbacks can
        // start using them as soon as they exist.
        VoiceRoomDataSourceManager.getInstance().addLightWeightDataSourceObserver(mObserverAdapter);

        // The status-bar padding is applied before the layout is inflated into the container.
        initWindow();
        View view = View.inflate(mContainer.getContext(), R.layout.layout_voice_activity_anonymous, null);
        mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The input dialog is built and shown here, before initData sets its label fonts and
        // updateRoleAngle decides whether its mic label is shown.
        inputMethod();
        // Seat views live in members_container, while bullet messages and bottom views share
        // board_view_container.
        FrameLayout mOnlineMemberContainer = (FrameLayout) mContainer.findViewById(R.id.members_container);
        mMembersViewManager = new AnonymousMembersManager(mOnlineMemberContainer, mAnonymousSender);
        mMembersViewManager.init();
        mSecondAnimationViewGroup = (SecondAnimationViewGroup) mContainer.findViewById(R.id.secondGiftAnimation);
        mSecondAnimationViewGroup.initGiftBoardForVoice();
        mAnimationViewGroup = (AnimationViewGroup) mContainer.findViewById(R.id.giftAnimationView);
        FrameLayout mBoardContainer = (FrameLayout) mContainer.findViewById(R.id.board_view_container);
        mBulletMessageManager = new AnonymousBulletMessageManager(mBoardContainer);
        mBulletMessageManager.init();
        mBottomViewManager = new AnonymousBottomViewAddManager(mBoardContainer);
        mBottomViewManager.init();
        mAnonymousOnlineMembersView = new AnonymousOnlineMembersViewImpl(mContainer.findViewById(R.id.online_members_container), mAnonymousSender);

        mThrowButtonsGroup = view.findViewById(R.id.throwContainer);

        mAvatar = view.findViewById(R.id.anonymous_head);
        mRole = view.findViewById(R.id.anonymous_my_role);
        mRoleText = view.findViewById(R.id.anonymous_role);
        mRoleEdit = view.findViewById(R.id.anonymous_edit);
        mLeave = view.findViewById(R.id.anonymous_leave);
        mSeatsAction = view.findViewById(R.id.anonymous_watch);
        mVoiceType = view.findViewById(R.id.anonymous_name);
        mBack = view.findViewById(R.id.anonymous_back);
        mLock = view.findViewById(R.id.anonymous_lock);
        mLockIcon = view.findViewById(R.id.anonymous_lock_icon);
        mLockText = view.findViewById(R.id.anonymous_lock_text);
        mShare = view.findViewById(R.id.anonymous_share);
        mVoiceType.setTypeface(AppLifecycleDataStore.INSTANCE.getMIconFont());
        // The voice type label uses the icon font, so getVoiceTypeString yields an icon glyph for
        // the stored voice type.
        mVoiceType.setText(AnonymousUtils.getVoiceTypeString(VoiceRoomDataSourceManager.getInstance().getCurAnonymousVoiceType()));

        mAnonymousThrowableManager = new AnonymousThrowableManagerImpl(view, mAnonymousSender);
        mToolButtonsGroup = view.findViewById(R.id.toolContainer);
        mUseTools = view.findViewById(R.id.anonymous_tool);
        mChangeVoice = view.findViewById(R.id.anonymous_voice);
        mRedPacket = view.findViewById(R.id.red_packet);
        mBtnRedPacket = view.findViewById(R.id.btn_red_packet);
        mRedPacketNew = view.findViewById(R.id.red_packet_new);
        mVoice = view.findViewById(R.id.voice);
        mTool = view.findViewById(R.id.tool);
        this.mChangeCharacterContainer = view.findViewById(R.id.anonymous_character_container);

        mComeIn = view.findViewById(R.id.tv_come_in);
        // initData sets fonts and default labels and initListener wires the click handlers; both
        // need the views found above.
        initData();
        initListener();

        // Turns on the @Subscribe methods below (red packet and FM events), which are all
        // delivered on the main thread.
        EventBus.getDefault().register(this);

        // On an audio server event with action 1, the stored mic and speaker flags are applied
        // again to the engine and dialog labels through the safe handler.
        RxToolKit.Build(this, ServerEvent.AudioServerEvent.class).action(accept -> {
            mSafeHandler.postSafely(() -> {
                if (accept.getAction() == 1) {
                    mObserverAdapter.onClientSelfMute(getSelfMute());
                    mObserverAdapter.onClientSelfSpeaker(getSelfSpeaker());
                }
            });
        }).register();

        // initOtherView sets the entry-path controls, and then the stored flags are pushed out.
        // Speaker here comes from getCurAnonymousSpeaker rather than getSelfSpeaker.
        initOtherView();
        updateReadPacketVisibility();
        mObserverAdapter.onClientSelfMute(getSelfMute());
        mObserverAdapter.onClientSelfSpeaker(VoiceRoomDataSourceManager.getInstance().getCurAnonymousSpeaker());

        // Shows the local snowball and tomato counts held by the data source.
        mAnonymousThrowableManager.updateSnowBallCount(VoiceRoomDataSourceManager.getInstance().getClientSnowBallCount());
        mAnonymousThrowableManager.updateTomatoCount(VoiceRoomDataSourceManager.getInstance().getClientTomatoCount());

        // Tells the effects layer the local position and whether the local user is seated.
        EffectsUtils.postUpdateContextData(VoiceRoomDataSourceManager.getInstance().getSelfPosition(), 0, VoiceRoomDataSourceManager.getInstance().selfIsUpSeat());

        {
            //播放音乐入场组件
            IMusicPlayContext iMusicPlayContext = VoiceRoomDataSourceManager.getInstance().getMusicPlayContext();
            // Music playback needs the patched FM context; for any other context, only an error is
            // logged and musicPlayContext stays unset.
            if (iMusicPlayContext instanceof AnonyFMPatchContext) {
                musicPlayContext = (AnonyFMPatchContext) iMusicPlayContext;
                musicPlayContext.inflateGmeEngine(GmeEngineManager.getGmeEngine());
            } else {
                PLog.e(TAG, "are you create IMusicPlayContext correctly?");
            }
            {
                //MusicAlbumView 音乐控制面板
                albumView = view.findViewById(R.id.rl_music_stock);
                albumView.setMusicPlayContext(iMusicPlayContext);
            }
            //btnMusic
            btnMusic = view.findViewById(R.id.btn_music);
            // The music button opens MusicActivity using the inflated view's context.
            btnMusic.setOnClickListener(v -> MusicActivity.Companion.Launch(view.getContext()));
        }

        // Song start, stop and restore messages go to the separate observer handler. initMusic
        // then syncs the album panel with any song already playing.
        VoiceServerMessageHandler.getInstance().registerUIHandler(observer);
        initMusic();

        // Besides hiding the music button in pure anonymous rooms, the other room kinds start with
        // the local mic muted. onRoomMasterUpdate just below sets the music button again from the
        // current master.
        if (VoiceRoomDataSourceManager.getInstance().isPureAnonymousRoom()) {
            //纯匿名房间不显示音乐按钮
            btnMusic.setVisibility(View.GONE);
        } else {
            //作为话语类型的匿名房间，默认禁麦
            VoiceRoomDataSourceManager.getInstance().updateAnonymousSelfMute(true);
        }


        // Applied once with the current value and then kept up to date by observing the LiveData.
        onRoomMasterUpdate(VoiceRoomDataSourceManager.getInstance().getRoomMasterLiveData().getValue());
        VoiceRoomDataSourceManager.getInstance().observerLiveData(VoiceRoomDataSourceManager.getInstance().getRoomMasterLiveData(), mMasterObserver);

        //清空状态
        RoomTempManager.INSTANCE.removeAllPetCallApply();
        // The pending pet-call applications are cleared and the pendant flag is reset on every
        // entry.
        VoiceRoomConfig.setIsPendantInBySW(false);
        //调试模式下显示音频引擎类型
        if (PLog.needLog) {
            setaAudioType(view);
        }
    }

    private void inputMethod() {
        // The dialog's callbacks are repurposed: the bullet-setting action toggles the speaker and
        // the send-image action toggles the mic.
        inputMethodDialog = new InputMethodDialog(mContainer.getContext(), false, true);
        inputMethodDialog.setOnInputMethodMessage(new InputMethodDialog.InputMethodDialogCallback() {
            @Override
            public void mBulletSetting() {
                switchSpeakerStatus();
            }

            @Override
            public void mSendImage() {
                switchMicStatus();
            }

            @Override
            public void mSendMsg(String message) {
                if (!TextUtils.isEmpty(message)) {
                    // Empty text is not sent. On success the edit text is cleared, and on failure
                    // the server message is toasted and the text is kept.
                    RoomSocketEngineHelper.sendChatMessage(message, false, (code, msg) -> {
                        if (inputMethodDialog != null) {
                            inputMethodDialog.clearEditText();
                        }
                    }, (code, msg) -> {
                        ToastToolKit.showShort(msg);
                    });
                }
            }
        });

        // On a first init, isTextMic is still false, so the mic label starts hidden until
        // updateRoleAngle shows it.
        if (inputMethodDialog.getTextMic() != null) {
            if (isTextMic) {
                inputMethodDialog.getTextMic().setVisibility(View.VISIBLE);
            } else {
                inputMethodDialog.getTextMic().setVisibility(View.GONE);
            }
        }
        inputMethodDialog.show();
    }

    private void onRoomMasterUpdate(EnterRoomResult.EnterRoomUserItem masterInfo) {
        // The music button shows only when the master is the local user in a room that is not pure
        // anonymous; a null master hides it.
        if (masterInfo != null &&
                VoiceRoomDataSourceManager.getInstance().isSelfId(masterInfo.id)
                && !VoiceRoomDataSourceManager.getInstance().isPureAnonymousRoom()
        ) {
            btnMusic.setVisibility(View.VISIBLE);//是房主(非匿名)进入
        } else {
            btnMusic.setVisibility(View.GONE);//非房主或纯匿名房间
        }
    }

    private void initMusic() {
        // Sets CD visibility first. If a song is already playing, it starts the animation, shows
        // the play info and song info, and sets editability from master and song-info state.
        refreshCD();
        if (musicPlayContext.isPlayingMusic()) {
            startMusicAnim();
            showPlayInfo();
            refreshSongInfo();
            refreshSongEditable(false);
        }
    }

    /**
     * 直接进来，或者跳转房间，需要初始化页面
     */
    private void initOtherView() {
        // Entries from audio rooms show the online list and seat button. The master also gets back
        // and lock and loses the seat button; deed owners get back, and others get only lock.
        // Other entries hide all four. updateRoleAngle runs in every case.
        if (isFromVoiceRoom()) {
            //如果是从话语房跳转进来
            mAnonymousOnlineMembersView.setVisibility(View.VISIBLE);
            mSeatsAction.setVisibility(View.VISIBLE);
            if (isRoomMaster()) {
                mBack.setVisibility(View.VISIBLE);
                mLock.setVisibility(View.VISIBLE);
                mSeatsAction.setVisibility(View.GONE);
                updateLockView();
            } else {
                if (VoiceRoomConfig.isDeedOwner()) {
                    mBack.setVisibility(View.VISIBLE);
                } else {
                    mBack.setVisibility(View.GONE);
                }
                mLock.setVisibility(View.VISIBLE);
            }
        } else {
            mAnonymousOnlineMembersView.setVisibility(View.GONE);
            mSeatsAction.setVisibility(View.GONE);
            mBack.setVisibility(View.GONE);
            mLock.setVisibility(View.GONE);
        }

        updateRoleAngle();
    }

    private void updateLockView() {
        // TextUtils.isEmpty treats a null password like an empty one, so both show the unlocked
        // icon and text; any other password shows the locked pair.
        if (TextUtils.isEmpty(VoiceRoomConfig.getPsw())) {
            mLockIcon.setImageResource(R.drawable.ico_anonymous_unlock);
            mLockText.setText(R.string.anonymity_unencryption);
        } else {
            mLockIcon.setImageResource(R.drawable.ico_anonymous_lock);
            mLockText.setText(R.string.anonymity_encryption);
        }
    }

    private void initWindow() {
        // When GreaterLollipop() is true, the container is padded at the top by the status bar
        // height so content starts below the bar.
        mStatusBarHeight = ScreenUtils.getStatusBarHeight(mContainer.getContext());
        if (AppManager.GreaterLollipop()) {
            mContainer.setPadding(0, mStatusBarHeight, 0, 0);
        }
    }

    private void initData() {
        // Sets the icon font and default open labels on the dialog's speaker and mic labels when
        // they exist, then on the tool and change-voice buttons.
        if (inputMethodDialog != null && inputMethodDialog.getTextSpeaker() != null) {
            inputMethodDialog.getTextSpeaker().setTypeface(AppLifecycleDataStore.INSTANCE.getMIconFont());
            inputMethodDialog.getTextSpeaker().setText(R.string.anonymity_open_sound);
        }
        if (inputMethodDialog != null && inputMethodDialog.getTextMic() != null) {
            inputMethodDialog.getTextMic().setTypeface(AppLifecycleDataStore.INSTANCE.getMIconFont());
            inputMethodDialog.getTextMic().setText(R.string.anonymity_open_mic);
        }

        mUseTools.setTypeface(AppLifecycleDataStore.INSTANCE.getMIconFont());
        mChangeVoice.setTypeface(AppLifecycleDataStore.INSTANCE.getMIconFont());
        mUseTools.setText(R.string.anonymity_use_tool);
        mChangeVoice.setText(R.string.anonymity_change_voice);
    }

    private void updateRoleAngle() {
        // Rebuilds the self area for three cases: seated in an audio-type room, audience in an
        // audio-type room, and any other room. selfInfo is looked up by the global user id, and
        // both audio-type branches read its fields.
        EnterRoomResult.EnterRoomUserItem selfInfo = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
        if (isFromVoiceRoom()) {
            if (VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()) {
                //上麦了
                updateSelfInfo(selfInfo);
                mSeatsAction.setText(R.string.anonymity_watch);
                // Clicking asks the sender to leave the seat at the local position, and masters
                // get a toast instead. On failure the message is toasted; the success callback is
                // empty.
                mSeatsAction.setOnClickListener(v -> {
                    if (!isRoomMaster()) {
                        mAnonymousSender.downSeat(VoiceRoomDataSourceManager.getInstance().getSelfPosition(), (code, msg) -> {

                        }, (code, msg) -> {
                            ToastToolKit.showLong(msg);
                        });
                    } else {
                        ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master);
                    }
                });
                // A non-empty display name wins; otherwise the plain account name is shown.
                if (selfInfo.display != null && !TextUtils.isEmpty(selfInfo.display.name))
                    mRoleText.setText(selfInfo.display.name);
                else {
                    mRoleText.setText(selfInfo.name);
                }
                mRoleText.handleVipInfo(selfInfo.vipInfo);
                mRoleText.setNameEffect(selfInfo.name_effect);

                //这些属于上麦以后才能显示的按钮
                mToolButtonsGroup.setVisibility(View.VISIBLE);
                mTool.setVisibility(View.VISIBLE);
                mVoice.setVisibility(View.VISIBLE);
                updateReadPacketVisibility();
                mRoleEdit.setVisibility(View.VISIBLE);
                // The edit dialog opens only when the user has a role and the name text exists,
                // and it receives the role and the name currently shown.
                mRoleEdit.setOnClickListener(v -> {
                    if (selfInfo.display == null || selfInfo.display.role == null || mRoleText.getText() == null)
                        return;
                    AnonymousRoleNameEditDialog dialog = new AnonymousRoleNameEditDialog(mContainer.getContext(), selfInfo.display.role.role, mRoleText.getText().toString());
                    mDialogManager.putAndShow(CHANGE_VOICE_ROLE_EDIT, dialog);
                });
                mAnonymousThrowableManager.disableThrowableToys(false);

                // Only the master gets the character switcher and a lock click that opens the
                // password dialog. The click rechecks isRoomMaster, because the listener stays
                // attached after master status changes.
                if (isRoomMaster()) {
                    mBack.setVisibility(View.VISIBLE);
                    mChangeCharacterContainer.setVisibility(View.VISIBLE);
                    mLock.setOnClickListener(v -> {
                        if (isRoomMaster()) {
                            showPasswordDialog();
                        }
                    });
                } else {
                    if (VoiceRoomConfig.isDeedOwner()) {
                        mBack.setVisibility(View.VISIBLE);
                    } else {
                        mBack.setVisibility(View.GONE);
                    }
                    // Replaces any master lock listener set earlier with a no-op.
                    mLock.setOnClickListener(v -> {
                        //房客不支持加密
                    });
                }
                if (inputMethodDialog != null && inputMethodDialog.getTextMic() != null) {
                    isTextMic = true;
                    inputMethodDialog.getTextMic().setVisibility(View.VISIBLE);
                }
                mVoiceType.setVisibility(View.VISIBLE);


            } else {
                //没有上麦
                updateSelfInfo(selfInfo);
                // Audience members see their plain name and lose tools, voice and role edit. Their
                // mic is forced to muted and throwing is disabled, and the seat button opens the
                // role picker.
                mRoleText.setText(selfInfo.name);
                mRoleEdit.setVisibility(View.GONE);
                mRoleText.handleVipInfo(selfInfo.vipInfo);
                mRoleText.setNameEffect(selfInfo.name_effect);

                //这些属于上麦以后才能显示按钮都消失
                mToolButtonsGroup.setVisibility(View.VISIBLE);
                mTool.setVisibility(View.GONE);
                mVoice.setVisibility(View.GONE);
                updateReadPacketVisibility();
                VoiceRoomDataSourceManager.getInstance().updateAnonymousSelfMute(true);

                mSeatsAction.setText(R.string.anonymity_join_in);
                //点击后从底部弹出角色选择
                mSeatsAction.setOnClickListener(v -> {
                    // The role picker needs the room's child_type; with no status or an empty
                    // child_type, the click does nothing. It is anchored to the speaker label, and
                    // the input dialog is hidden while it is open.
                    EnterRoomResult.AnonymousStatus anonymousStatus = VoiceRoomDataSourceManager.getInstance().getAnonymousStatus();
                    if (anonymousStatus == null || TextUtils.isEmpty(anonymousStatus.child_type))
                        return;
                    AnonymousRolesPopWindow popWindow = new AnonymousRolesPopWindow(mContainer.getContext(),
                            anonymousStatus.child_type, mAnonymousSender, mMembersViewManager, new PopWindowDisplayListener() {
                        @Override
                        public void onShow() {
                            if (inputMethodDialog != null) {
                                inputMethodDialog.dismiss();
                            }
                        }

                        @Override
                        public void onDismiss() {
                            if (inputMethodDialog != null) {
                                inputMethodDialog.show();
                            }
                        }
                    });

                    popWindow.setFocusable(true);
                    popWindow.setTouchable(true);
                    popWindow.showAtLocation(inputMethodDialog.getTextSpeaker(), Gravity.BOTTOM, 0, 0);

                });
                mAnonymousThrowableManager.disableThrowableToys(true);
                if (inputMethodDialog != null && inputMethodDialog.getTextMic() != null) {
                    inputMethodDialog.getTextMic().setVisibility(View.GONE);
                    isTextMic = false;
                }
                mVoiceType.setVisibility(View.GONE);
            }
        } else {
            //非从话语房进入
            updateSelfInfo(selfInfo);
            // In rooms whose config type is not "audio", the role text shows a fixed label, back
            // and lock are hidden, throwing is enabled and the mic label is shown.
            mBack.setVisibility(View.GONE);
            mLock.setVisibility(View.GONE);
            mToolButtonsGroup.setVisibility(View.VISIBLE);
            mRoleText.setText(R.string.anonymity_my_role);
            mRoleEdit.setVisibility(View.GONE);
            mAnonymousThrowableManager.disableThrowableToys(false);
            //正常跨房进入，需要显示
            if (inputMethodDialog != null && inputMethodDialog.getTextMic() != null) {
                inputMethodDialog.getTextMic().setVisibility(View.VISIBLE);
                isTextMic = true;
            }
        }
        // Run after every branch: the throw counts are shown again and the lock view is refreshed.
        mAnonymousThrowableManager.resumeThrowableCount();
        updateLockView();
    }

    private void initListener() {

        // Each click builds a fresh change-voice dialog and passes it to the dialog manager under
        // its key.
        mChangeVoice.setOnClickListener(v -> {
            AnonymousChangeVoiceDialog dialog = new AnonymousChangeVoiceDialog(mContainer.getContext());
            mDialogManager.putAndShow(CHANGE_VOICE_DIALOG, dialog);
        });

        mBtnRedPacket.setOnClickListener(v -> {
            // Requires both redPacketEnabled(), which toasts when it refuses, and
            // Utils.isFastClick(1000). The robot flag is updated from manager status before the
            // dialog is built, and a null dialog is not shown.
            if (redPacketEnabled() && Utils.isFastClick(1000)) {
                RedPacketServiceHelper.updateRedPacketRobot(VoiceRoomDataSourceManager.getInstance().selfIsManager());
                DialogFragment sendRedPacket = RedPacketServiceHelper.createSendRedPacketDialogFragment(mContainer.getContext(),
                        (uid) -> redPacketInfoClick(uid));
                if (sendRedPacket != null) {
                    sendRedPacket.show(mActivity.getSupportFragmentManager(), "send_red_packet");
                }
            }
        });

        // Asks the effect console to show the game emoticon panel, hiding the input dialog while
        // that panel is open.
        mUseTools.setOnClickListener(v -> {
            EffectsUtils.postRoomEffectConsoleViewEvent("show_game_emoticon", new PopWindowDisplayListener() {
                @Override
                public void onShow() {
                    if (inputMethodDialog != null) {
                        inputMethodDialog.dismiss();
                    }
                }

                @Override
                public void onDismiss() {
                    if (inputMethodDialog != null) {
                        inputMethodDialog.show();
                    }
                }
            });
        });

        mBack.setOnClickListener(v -> {
            mAnonymousSender.backToAudio();
        });

        // Sharing is wired only for audio-type rooms. A screenshot of the container's parent is
        // stored under voice_content_view when share content and a bitmap exist, and the share is
        // sent either way with the user name, room id and password.
        if (isFromVoiceRoom()) {
            mShare.setVisibility(View.VISIBLE);
            mShare.setOnClickListener(v -> {
                PublicShareCase.ShareBean shareBean = PublicShareManager.INSTANCE.getVoiceRoomShareContent();
                if (shareBean != null) {
                    Bitmap bitmap = CommonShareUtils.INSTANCE.screenBitmapShare((ViewGroup) mContainer.getParent(), shareBean.jump_screen);
                    if (bitmap != null) {
                        TransportHelper.putTransportable("voice_content_view", bitmap);
                    }
                }
                ShareBridgeData data = new ShareBridgeData("share_from_voice");
                data.userName = GlobalUserState.getGlobalState().getUserName();
                data.roomId = VoiceRoomDataSourceManager.getInstance().getRoomConfig().room_info.room_id;
                data.password = VoiceRoomConfig.getPsw();
                SharePoolManager.getProvider(ProjectConfig.APP_TYPE_WEREWOLF).onVoiceRoomShare(mContainer.getContext(), data);
            });
        }

        mAvatar.setOnClickListener(v -> {
            // Pure anonymous rooms do not open the self dialog; otherwise the local user's data is
            // looked up by id and shown.
            if (VoiceRoomDataSourceManager.getInstance().isPureAnonymousRoom()) return;
            EnterRoomResult.EnterRoomUserItem selfInfo = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
            AnonymousSceneUserDialog dialog = new AnonymousSceneUserDialog(mContainer.getContext(), mAnonymousSender, selfInfo, selfInfo.id);
            mDialogManager.putAndShow(CHANGE_VOICE_SELF_DIALOG, dialog);
        });

        mLeave.setOnClickListener(v -> {
            // Leaving is posted as a quit event rather than handled here.
            EventBus.getDefault().post(new VoiceEvent.VoiceRoomQuitEvent());
        });

        // Opens the same role picker as the audience seat button, with the same child_type check,
        // but anchored to the container.
        mChangeCharacterContainer.setOnClickListener(v -> {
            EnterRoomResult.AnonymousStatus anonymousStatus = VoiceRoomDataSourceManager.getInstance().getAnonymousStatus();
            if (anonymousStatus == null || TextUtils.isEmpty(anonymousStatus.child_type))
                return;
            AnonymousRolesPopWindow popWindow = new AnonymousRolesPopWindow(mContainer.getContext(),
                    anonymousStatus.child_type, mAnonymousSender, mMembersViewManager, new PopWindowDisplayListener() {
                @Override
                public void onShow() {
                    if (inputMethodDialog != null) {
                        inputMethodDialog.dismiss();
                    }
                }

                @Override
                public void onDismiss() {
                    if (inputMethodDialog != null) {
                        inputMethodDialog.show();
                    }
                }
            });

            popWindow.setFocusable(true);
            popWindow.setTouchable(true);
            popWindow.showAtLocation(mContainer, Gravity.BOTTOM, 0, 0);

        });
    }

    /**
     * Flips the speaker flag and reads it back. If the speaker is now on and the audio socket is
     * disconnected, the socket is started from the stored audio config; turning the speaker off
     * never touches the socket.
     */
    private void switchSpeakerStatus() {
        if (getSelfSpeaker()) {
            VoiceRoomDataSourceManager.getInstance().updateAnonymousSelfSpeaker(false);
        } else {
            VoiceRoomDataSourceManager.getInstance().updateAnonymousSelfSpeaker(true);
        }
        if (getSelfSpeaker()) {
            if (!VoiceRoomAudioSocketManager.getInstance().isConnected()) {
                VoiceRoomAudioConfigBean voiceRoomAudioConfig = VoiceRoomDataSourceManager.getInstance().getAudioConfig();
                PLog.e("OrbitEngineManager", "restore room, start " + voiceRoomAudioConfig.mediaServer.server_type);
                VoiceRoomAudioSocketManager.getInstance().Start(voiceRoomAudioConfig);
            }
        }
    }

    private void switchMicStatus() {
        // Audience users cannot toggle the mic. Unmuting also starts a disconnected audio socket,
        // and muting only updates the flag.
        if (!VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()) return;
        if (getSelfMute()) {
            VoiceRoomDataSourceManager.getInstance().updateAnonymousSelfMute(false);
            if (!VoiceRoomAudioSocketManager.getInstance().isConnected()) {
                VoiceRoomAudioConfigBean voiceRoomAudioConfig = VoiceRoomDataSourceManager.getInstance().getAudioConfig();
                PLog.e("OrbitEngineManager", "restore room, start " + voiceRoomAudioConfig.mediaServer.server_type);
                VoiceRoomAudioSocketManager.getInstance().Start(voiceRoomAudioConfig);
            }
        } else {
            VoiceRoomDataSourceManager.getInstance().updateAnonymousSelfMute(true);
        }
    }


    private void showPasswordDialog() {
        // Seeds the dialog with the current password from VoiceRoomConfig.
        VoiceSettingPasswordDialog dialog = new VoiceSettingPasswordDialog(mContainer.getContext(), VoiceRoomConfig.getPsw());
        mDialogManager.putAndShow(CHANGE_VOICE_PASSWORD_DIALOG, dialog);
    }

    private void updateRoleText(String roleName) {
        // The role name shows in pure anonymous rooms or while seated, and is hidden otherwise.
        if (VoiceRoomDataSourceManager.getInstance().isPureAnonymousRoom() || VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()) {
            //显示角色名字
            mRole.setVisibility(View.VISIBLE);
            mRole.setText(roleName);
        } else {
            //什么都不显示
            mRole.setVisibility(View.GONE);
        }
    }

    private void updateSelfInfo(EnterRoomResult.EnterRoomUserItem selfInfo) {
        // A null user leaves the views untouched. Without a role, the role label hides and the
        // real avatar loads. With a role, the label follows updateRoleText, and the avatar is the
        // real one in audio-type rooms or the role avatar otherwise, with the default head for the
        // user's sex as fallback.
        if (selfInfo == null) return;
        if (selfInfo.display == null || selfInfo.display.role == null) {
            mRole.setVisibility(View.GONE);
            PicassoUtils.loadImage(48, selfInfo.avatar, 150, 150, mAvatar, AppDecorateKt.getDefaultUserHead(selfInfo.sex));
        } else {
            if (TextUtils.isEmpty(selfInfo.display.role.name)) {
                mRole.setVisibility(View.GONE);
            } else {
                updateRoleText(selfInfo.display.role.name);
            }
            if (isFromVoiceRoom()) {
                PicassoUtils.loadImage(48, selfInfo.avatar, 150, 150, mAvatar, AppDecorateKt.getDefaultUserHead(selfInfo.sex));
            } else {
                PicassoUtils.loadImage(48, selfInfo.display.role.avatar, 150, 150, mAvatar, AppDecorateKt.getDefaultUserHead(selfInfo.sex));
            }
        }
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public void changeAudioSocketConnectedState(boolean isConnected) {
        // Reflects the audio socket connection in the debug label.
        refreshDebugUI(isConnected);
    }


    public void refreshDebugUI(boolean isConnected) {
        // The debug label is hidden when logging is off; otherwise it shows the engine type with
        // the connection state.
        if (!PLog.needLog) {
            closeDebug();
        } else {
            showDebug(isConnected);
        }
    }

    private void closeDebug() {
        if (tvAudioType != null) {
            tvAudioType.setVisibility(View.GONE);
        }
    }

    /**
     * Called only in debug mode, so tvAudioType is set only then, and closeDebug and showDebug
     * check it for null.
     */
    private void setaAudioType(View container) {
        tvAudioType = container.findViewById(R.id.tv_audio_type);
        tvAudioType.setText(OrbitEngineManager.INSTANCE.getEngineType());
        tvAudioType.setVisibility(View.VISIBLE);
        showDebug(VoiceRoomAudioSocketManager.getInstance().isConnected());
    }

    private void showDebug(boolean isConnected) {
        if (tvAudioType != null) {
            // Appends a connected or not-connected suffix to the engine type name.
            String show = isConnected ? "已连接" : "未连接";
            tvAudioType.setText(OrbitEngineManager.INSTANCE.getEngineType() + show);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Gift animations are allowed while the screen is resumed and blocked from onStop until
        // the next onResume.
        if (mAnimationViewGroup != null) {
            mAnimationViewGroup.updateAnimationAvailable(true);
        }
    }

    @Override
    public void onStop() {
        if (mAnimationViewGroup != null) {
            mAnimationViewGroup.updateAnimationAvailable(false);
        }
    }

    private void audioRecover() {
        // Reopens the speaker and sets the engine voice type back to 0. The stored type is updated
        // here only when changeVoiceType returns 0.
        OrbitEngineManager.INSTANCE.openSpeaker();
        int result = OrbitEngineManager.INSTANCE.changeVoiceType(0);
        if (result == 0) {
            VoiceRoomDataSourceManager.getInstance().updateAnonymousVoiceType(0);
        }
    }

    @Override
    public void release() {
        // Does nothing before init(). It resets audio, removes the views, destroys the managers,
        // dialogs and sender, and then undoes each registration made in init(). The stored voice
        // type is set to 0 whatever audioRecover returned, and isInit is cleared so init() can run
        // again.
        if (!isInit) return;
        audioRecover();
        mContainer.removeAllViews();
        mMembersViewManager.destroy();
        mBottomViewManager.destroy();
        mDialogManager.destroy();
        mAnonymousSender.destroy();
        mAnonymousOnlineMembersView.destroy();
        mSafeHandler.release();
        VoiceRoomDataSourceManager.getInstance().clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().getRoomMasterLiveData(), mMasterObserver);
        VoiceRoomDataSourceManager.getInstance().removeLightWeightDataSourceObserver(mObserverAdapter);
        VoiceRoomDataSourceManager.getInstance().updateAnonymousVoiceType(0);
        RxToolKit.UnRegister(this);
        EventBus.getDefault().unregister(this);
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(observer);
        stopMusicAnim();
        isInit = false;

        // The input dialog is dismissed last, after all registrations are gone.
        if (inputMethodDialog != null){
            inputMethodDialog.dismiss();
        }
    }

    /**
     * Card gifts that EffectsManager supports are skipped entirely. Otherwise the start and end
     * points depend on whether sender and receiver are seated, and then the board event, flight
     * animations, tracking and rebate effects follow.
     */
    private void sendGift(final ServerActionChat.ServerActionChatGift data) {
        if (EffectsManager.SupportThisCard(data.type)) {
            return;
        }

        final int from = data.from;
        final int to = data.to;
        final AnonymousMember toItemView = mMembersViewManager.getMember(to);
        final AnonymousMember formItemView = mMembersViewManager.getMember(from);

        PointF fromPoint = null;
        PointF toPoint = null;

        // Seated ends use their member point. An unseated sender starts at the screen's
        // right-bottom corner, and an unseated receiver ends there too, except when both are
        // unseated, where the receiver ends at the left-bottom corner.
        if (VoiceRoomDataSourceManager.getInstance().isUpSeat(from) && VoiceRoomDataSourceManager.getInstance().isUpSeat(to)) {
            if (formItemView != null) {
                fromPoint = formItemView.getPoint();
            }
            if (toItemView != null) {
                toPoint = toItemView.getPoint();
            }
        }
        if (!VoiceRoomDataSourceManager.getInstance().isUpSeat(from) && VoiceRoomDataSourceManager.getInstance().isUpSeat(to)) {
            fromPoint = ScreenUtils.getScreenRightBottom();
            if (toItemView != null) {
                toPoint = toItemView.getPoint();
            }
        }
        if (VoiceRoomDataSourceManager.getInstance().isUpSeat(from) && !VoiceRoomDataSourceManager.getInstance().isUpSeat(to)) {
            if (formItemView != null) {
                fromPoint = formItemView.getPoint();
            }
            toPoint = ScreenUtils.getScreenRightBottom();
        }
        if (!VoiceRoomDataSourceManager.getInstance().isUpSeat(from) && !VoiceRoomDataSourceManager.getInstance().isUpSeat(to)) {
            fromPoint = ScreenUtils.getScreenRightBottom();
            toPoint = ScreenUtils.getScreenLeftBottom();
        }

        // A seated end without a member view leaves its point null, and the gift is then dropped
        // without effects.
        if (fromPoint == null || toPoint == null) {
            return;
        }


        final int width;
        final int height;

        // The animation size comes from the sender's view, else the receiver's, else the local
        // avatar.
        if (formItemView != null) {
            width = formItemView.getWidth();
            height = formItemView.getHeight();
        } else if (toItemView != null) {
            width = toItemView.getWidth();
            height = toItemView.getHeight();
        } else {
            width = mAvatar.getWidth();
            height = mAvatar.getHeight();
        }

        // A failure while building board data or scheduling animations is caught here, so the
        // tracking and rebate steps below still run.
        try {
            EnterRoomResult.EnterRoomUserItem fromItemData = VoiceRoomDataSourceManager.getInstance().findUserByPosition(from);
            final EnterRoomResult.EnterRoomUserItem toItemData = VoiceRoomDataSourceManager.getInstance().findUserByPosition(to);
            GiftBoardEvent giftBoardEvent = null;
            // The gift board event is built only in rooms that are not pure anonymous; pure
            // anonymous rooms show the flight animation alone.
            if (!VoiceRoomDataSourceManager.getInstance().isPureAnonymousRoom()) {
                RoomMember.RoomMemberData fromRoomMemberData = RoomMember.RoomMemberData.create(fromItemData);
                RoomMember.RoomMemberData toRoomMemberData = RoomMember.RoomMemberData.create(toItemData);
                giftBoardEvent = new GiftBoardEvent(fromRoomMemberData, toRoomMemberData, data.type, data.image, data.name);
            }

            // Graffiti gifts play one graffiti animation through the handler. Other gifts repeat
            // send_count times, each time emitting the board event and a flight animation delayed
            // by i times 800 ms. For example, a send_count of 3 starts at 0, 800 and 1600 ms, and
            // a count of 0 plays nothing.
            if (!TextUtils.isEmpty(data.graffiti)) {
                final GiftBoardEvent finalGiftBoardEvent = giftBoardEvent;
                mSafeHandler.post(() -> {
                    EffectsManager.GraffitiAnimEvent(data.graffiti, data.type, data.image, finalGiftBoardEvent);
                });
            } else {
                for (int i = 0; i < data.send_count; i++) {
                    if (giftBoardEvent != null) {
                        RxToolKit.Emit(giftBoardEvent);
                    }
                    final PointF finalFromPoint = fromPoint;
                    final PointF finalToPoint = toPoint;
                    final int finalTo = to;
                    final EnterRoomResult.EnterRoomUserItem finalFromItemData = fromItemData;
                    final EnterRoomResult.EnterRoomUserItem finalToItemData = toItemData;
                    mSafeHandler.postDelaySafely(() -> {
                        EffectsManager.DispatchAnimEvent(mContainer.getContext(), "GIFT_FROM_TYPE_VOICE", data.type, finalFromPoint, finalToPoint, 1, 1, width, height, from, finalTo, finalFromItemData.avatar, finalFromItemData.name, finalToItemData.avatar, finalToItemData.name);
                    }, i * 800L);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tracking event fires when the receiver at the target position is the local user.
        EnterRoomResult.EnterRoomUserItem giftUserItem = VoiceRoomDataSourceManager.getInstance().findUserByPosition(to);
        if (TextUtils.equals(giftUserItem.id, GlobalUserState.getGlobalState().getUserId())) {
            ApplicationReporter.trackEvent("u8grns");
        }

        //折扣
        try {
            // Rebate effects need a type that EffectsManager supports and rebate data. The value
            // is turned into text and animated between fresh copies of the endpoints only when the
            // receiver is seated.
            if (EffectsManager.SupportThisType(data.type) && data.rebate != null) {
                String text = Integer.toString(data.rebate.value);
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                //处理上麦的用户
                if (PositionHelper.isUpSeat(to)) {
                    PLog.e("gift-rebate", "to:" + to);
                    EffectsManager.DispatchRebateAnimEvent(mContainer.getContext(), text, data.rebate.img, new PointF(fromPoint.x, fromPoint.y), new PointF(toPoint.x, toPoint.y), 1, 1, width, height);
                }
                //接收者既不是自己也不是游客
                if (!TextUtils.equals(giftUserItem.id, GlobalUserState.getGlobalState().getUserId())
                        && !Utils.checkUserIdIsTourist(giftUserItem.id)) {
                    PLog.e("gift-rebate", "is not self and tourist");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With no anonymous status, the mic counts as not muted.
     */
    private boolean getSelfMute() {
        EnterRoomResult.AnonymousStatus statusDetail = VoiceRoomDataSourceManager.getInstance().getAnonymousStatus();
        if (statusDetail != null) {
            return statusDetail.client_self_mute;
        }
        return false;
    }

    /**
     * With no anonymous status, the speaker counts as on.
     */
    private boolean getSelfSpeaker() {
        EnterRoomResult.AnonymousStatus statusDetail = VoiceRoomDataSourceManager.getInstance().getAnonymousStatus();
        if (statusDetail != null) {
            return statusDetail.client_self_speaker;
        }
        return true;
    }

    private boolean isRoomMaster() {
        return VoiceRoomDataSourceManager.getInstance().selfIsMaster();
    }

    private boolean isFromVoiceRoom() {
        // True only when a room config exists and its type is "audio"; this flag decides most of
        // the layout differences above.
        EnterRoomResult.RoomConfig config = VoiceRoomDataSourceManager.getInstance().getRoomConfig();
        if (config != null) {
            return TextUtils.equals(config.type, "audio");
        }
        return false;
    }

    /**
     * The banner text prefers display name, then role name, and uses the plain name when there is
     * no display. A display with neither name keeps the previous text, and the animation runs even
     * for a null item.
     */
    private void showComeIn(EnterRoomResult.EnterRoomUserItem item) {
        if (item != null) {
            if (item.display != null) {
                if (!TextUtils.isEmpty(item.display.name)) {
                    mComeIn.setText(MessageUtils.getString(R.string.str_comein, item.display.name));
                } else if (item.display.role != null && !TextUtils.isEmpty(item.display.role.name)) {
                    mComeIn.setText(MessageUtils.getString(R.string.str_comein, item.display.role.name));
                }
            } else {
                mComeIn.setText(MessageUtils.getString(R.string.str_comein, item.name));
            }
        }

        // The banner is made visible when the entry animation starts and hidden when it ends.
        Animation translateAnimation = AnimationUtils.loadAnimation(mContainer.getContext(), R.anim.voice_member_in);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mComeIn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mComeIn != null) {
                    mComeIn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mComeIn.startAnimation(translateAnimation);
    }

    /**
     * 是否支持红包
     */
    private boolean redPacketEnabled() {
        // Setting 0 lets anyone send, 2 refuses with a toast, and any other value requires the
        // local user to be seated.
        if (VoiceRoomConfig.getRedpacketSetting() == 0) {
            return true;
        }
        if (VoiceRoomConfig.getRedpacketSetting() == 2) {
            ToastToolKit.showShort(R.string.str_voice_red_packet_close_comment);
            return false;
        }
        if (VoiceRoomDataSourceManager.getInstance().selfIsUpSeat()) {//其余设置下需要上麦才能发
            return true;
        }
        ToastToolKit.showShort(R.string.str_voice_red_packet_upseat_comment);
        return false;
    }

    private void updateReadPacketVisibility() {
        // Visibility is left unchanged when VoiceRoomConfig has no right data.
        if (VoiceRoomConfig.getRight() != null) {
            if (VoiceRoomConfig.getRight().canSendRedPacket()) {
                mRedPacket.setVisibility(View.VISIBLE);
            } else {
                mRedPacket.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registered with VoiceServerMessageHandler in init() and removed in release(). A song start
     * refreshes the CD, editability, play info and song info; a stop clears the panel; a restore
     * resets downloads and refreshes the CD and song info.
     */
    private AbstractSocketMessageHandler observer = new AbstractSocketMessageHandler() {
        @Override
        public void handleStartSong(VoiceMessageBean msg) {
            refreshCD();
            refreshSongEditable(musicPlayContext.getSongInfoVisiable());
            showPlayInfo();
            refreshSongInfo();
        }

        @Override
        public void handleStopSong(VoiceMessageBean msg) {
            albumView.clearSongInfo();
            albumView.stopMusicAnim();
            refreshCD();
            refreshSongEditable(false);

        }

        @Override
        public void handleRestoreRoom(VoiceMessageBean msg) {
            DownLoadAllController.INSTANCE.resetDownLoadingMusic();
            refreshCD();
            refreshSongInfo();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPacketNewEvent(RedpacketEvent.RedPacketNewEvent newEvent) {
        // Toggles the new-packet marker on the red-packet button from the event's status.
        if (newEvent.status) {
            mRedPacketNew.setVisibility(View.VISIBLE);
        } else {
            mRedPacketNew.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPacketCheck(RedpacketEvent.RedPacketCheck check) {
        // The helper's packet id and robot flag are updated before the info dialog is built, and
        // clicking a user inside it opens that user's dialog.
        RedPacketServiceHelper.updateRedPacketId(check.id);
        RedPacketServiceHelper.updateRedPacketRobot(VoiceRoomDataSourceManager.getInstance().selfIsManager());
        DialogFragment dialogFragment = RedPacketServiceHelper.createPacketInfoDialog(mContainer.getContext(), check.id, check.cover_type, (uid) -> {
            redPacketInfoClick(uid);
        });
        if (dialogFragment != null) {
            dialogFragment.show(mActivity.getSupportFragmentManager(), "red_packet_info");
        }
    }

    @Override
    public void updateMasterUI() {

    }

    @Override
    public void restoreMessage() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void changeGameSocketConnectedState(boolean isConnected) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPacketWordEvent(RedpacketEvent.PacketWordEvent wordEvent) {
        // Sends the packet word as a chat message with no success callback; failures are toasted.
        RoomSocketEngineHelper.sendChatMessage(wordEvent.getPacketWord(), false, null, (code, message) -> {
            ToastToolKit.showShort(message);
        });
    }

    private void refreshSongEditable(Boolean b) {
        // Passing true forces the album to read-only. With false, it is editable only for the
        // master while a song plays with visible info.
        if (b) {
            albumView.editable(false);
        } else if (isRoomMaster()
                && musicPlayContext.isPlayingMusic()
                && musicPlayContext.getSongInfoVisiable()
        ) {
            albumView.editable(true);
        } else {
            albumView.editable(false);
        }
    }

    private void showPlayInfo() {
        if (musicPlayContext.isPlayingMusic()) {
            albumView.refreshSongInfo(musicPlayContext.getSongName(), musicPlayContext.getSongAuthor(), musicPlayContext.getSongImg());
            albumView.startMusicAnim();
            albumView.show();
        }
    }

    private void refreshCD() {
        // The CD shows when the master has a non-empty ranked list or when music is playing. For
        // example, a non-master sees it only while a song plays; both sides are evaluated because
        // | is used.
        final boolean showCD = (isRoomMaster() && !MusicStock.INSTANCE.getRankMicList().isEmpty()) | musicPlayContext.isPlayingMusic();
        if (showCD) {
            //show
            albumView.show();
        } else {
            //hide
            albumView.hide();
        }
    }

    private void refreshSongInfo() {
        if (musicPlayContext.getSongInfoVisiable()) {
            albumView.showSongInfo();
        } else {
            albumView.hideSongInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FMEvent.FMMusicEvent fmEvent) {
        {
            // Play and resume start the album animation, while pause and stop stop it. The checks
            // are independent, so an event reporting several states applies each in this order.
            if (fmEvent.isPlay()) {
                startMusicAnim();
            }
            if (fmEvent.isPause()) {
                stopMusicAnim();
            }
            if (fmEvent.isResume()) {
                startMusicAnim();
            }
            if (fmEvent.isStop()) {
                stopMusicAnim();
            }
        }
    }

    private void startMusicAnim() {
        albumView.startMusicAnim();
    }

    private void stopMusicAnim() {
        albumView.stopMusicAnim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FMEvent.FMDownLoadEvent downLoadEvent) {
        // Rank, rank removal, delete and rank-all downloads can change the ranked list, so CD
        // visibility is computed again.
        if (downLoadEvent.rank() || downLoadEvent.deleteRank() || downLoadEvent.delete() || downLoadEvent.rankAll()) {
            refreshCD();
        }
    }

    private void redPacketInfoClick(String uid) {
        // Opens the user dialog for the clicked uid directly, not through mDialogManager, passing
        // the data source entry found for that id.
        EnterRoomResult.EnterRoomUserItem selfInfo = VoiceRoomDataSourceManager.getInstance().findUserById(uid);
        AnonymousSceneUserDialog dialog = new AnonymousSceneUserDialog(mContainer.getContext(), mAnonymousSender, selfInfo, uid);
        dialog.show();
    }
}
