/*
 * Shows a full-screen profile and seat-action dialog for one seat of a voice room. Constructing it
 * with a user id inflates the layout, sizes the card to the screen and starts an async user-info
 * request. The response fills in the profile, photos, family, privacy and optional card
 * decoration. Separately, the caller passes role and seat flags and click listeners through the
 * setters, then calls build(), which sets button visibility from those flags plus the global room
 * state. The stored KTV listeners are read inside build(), so their setters must run before it.
 * controlView() runs later, when the data arrives, and can override build() for the add-friend
 * button.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.dialog.ReportDialog;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.effect.medal.MedalPatch;
import cybemex.project.common.family.FamilyMemo;
import cybemex.project.common.family.FamilyTools;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.service.CoupleServiceHelper;
import cybemex.project.common.service.FamilyServiceHelper;
import cybemex.project.common.tool.ConstellationTools;
import cybemex.project.common.tool.WrapContentGridLayoutManager;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.ConstellationFrameAnimView;
import cybemex.project.common.view.FlowLayout;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.VipNameView;
import cybemex.project.music.musiccompany.api.MusicSocketHelper;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.optimize.AppLifecycleDataStore;
import cybemex.project.voice.adapter.VoiceSeatPhotoAdapter;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.msg.RoomTempManager;
import cybemex.project.voice.utils.PositionHelper;

public class VoiceSeatRedPacketDialog extends SafeDialog {

    /**
     * Kept so that later work, such as the leave-confirmation dialog and photo adapter, uses the
     * constructor's context rather than getContext().
     */
    private Context mContext;

    /**
     * Set after init() has run, so listeners read it at click time; the report, blacklist and
     * tourist checks all depend on it.
     */
    private String mUserId;
    /**
     * Null until the user-info response arrives, so the report dialog opened before then receives
     * no name.
     */
    private String mUserName;
    private boolean isMaster;
    private boolean isLocked;
    private boolean isSeated;
    private boolean isSelf;
    private boolean isAdmin;
    private boolean isBanMic;
    private boolean isFreeStyle;
    /**
     * Defaults to true; only setNeedController(false) makes build() hide the free-style buttons
     * and the down-seat button.
     */
    private boolean needController = true;
    private boolean isKtv;
    private int position;
    private static final String TAG = "VoiceSeatDialog";

    private ImageView mBg;
    private ConstellationFrameAnimView mDialogAnimTop;
    private ConstellationFrameAnimView mDialogAnimBottom;
    private View mTemporaryMsg;
    private HeadDecorView mHeadView;
    private VipNameView userName;
    private TextView tvUserId;
    private TextView userLevel;
    private TextView userPopularity;
    private View mDialogContainer;
    private View llUserInfoContainer;
    private View llUserReportContainer;
    private View llButtonContainer;
    private View llSeatControlContainer;

    private View mDialogTopContainer;
    private View llCarryUpSeat;
    private View llDownSeat;
    private View llPersonalInfo;
    private View llSetDownSeat;
    private View llLockSeat;
    private View llUnLockSeat;
    private View llSendGift;
    private View llAddFriend;
    private View llKickOut;
    private View llCancel;
    private View llBanSeat;
    private View llUnBanSeat;
    private View llFreeStyle;
    private View llUnFreeStyle;
    private View llFreeContent;
    private View llOpenKtv;
    private View llCloseKtv;
    private Button btnMasterFree;
    private View btnMasterUpFree;
    private Button btnMasterKTV;
    private View btnAddBlackList;
    private View btnReport;
    private LinearLayout llChangeMaster;
    private FlowLayout userRoles;
    private LinearLayout rlPhotoContainer;
    private RecyclerView listPhotos;

    private View mFamilyContainer;
    private ImageView mFamilyBadge;
    private TextView mFamilyName;
    private TextView mFamilyTitle;

    private TextView mLocation;

    /**
     * Set by initDialogParams(): true when the card takes 85% of the screen width, false when it
     * is capped; later passed to the card-decoration measuring.
     */
    private boolean isPhone = true;

    /**
     * Filled from the user-info response; the temporary-message click reads it to block sending
     * when the target has disabled temporary messages.
     */
    private UserInfoResult.Privacy mPrivacy;

    /**
     * Stored so the confirm callback in setOnDownSeatListener calls whichever listener is current
     * when the user confirms.
     */
    private View.OnClickListener onDownSeatListener;


    /**
     * Read by toOpenKtvBtn() during build(), so it must be set before build() for the master KTV
     * button to receive it.
     */
    private View.OnClickListener onOpenKtvListener;

    private View.OnClickListener onCloseKtvListener;

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setSeated(boolean seated) {
        isSeated = seated;
    }

    public void setBanMic(boolean banMic) {
        isBanMic = banMic;
    }

    public void setFreeStyle(boolean freeStyle) {
        isFreeStyle = freeStyle;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setKtv(boolean ktv) {
        isKtv = ktv;
    }

    public void setNeedController(boolean needController) {
        this.needController = needController;
    }

    /**
     * All row views exist once the constructor's init() has run, so these listener setters can be
     * called in any order before or after build().
     */
    public void setOnCarryUpSeatListener(View.OnClickListener onCarryUpSeatListener) {
        llCarryUpSeat.setOnClickListener(onCarryUpSeatListener);
    }

    /**
     * Wraps the caller's action. If MusicCompanyConfig.ignoreSeat is set, the action runs
     * directly. Otherwise, if the room is KTV and the current user is the singer, a confirmation
     * dialog appears first, and the action runs only on confirm. In every other case the action
     * runs directly.
     */
    public void setOnDownSeatListener(View.OnClickListener onDownSeatListener) {
        this.onDownSeatListener = onDownSeatListener;
        llDownSeat.setOnClickListener((v) -> {
            if (MusicCompanyConfig.ignoreSeat) {
                onDownSeatListener.onClick(v);
                return;
            }
            if (VoiceRoomConfig.isIsKTV() && PositionHelper.isSinger()) {
                VoiceLeaveDialog dialog = new VoiceLeaveDialog(mContext, MessageUtils.getString(R.string.dialog_hint),
                        MessageUtils.getString(R.string.str_music_singer_warn_down_seat));
                dialog.setConfirmClickListener((first) -> {
                    // Rechecked on confirm because the singer state can change while the dialog is
                    // open; the stop-sing message is sent only if this user is still singing.
                    if (VoiceRoomConfig.isIsKTV() && PositionHelper.isSinger()) {
                        MusicSocketHelper.INSTANCE.sendStopSing();
                    }
                    // Uses the field rather than the captured parameter, so a listener set again
                    // later is the one that fires.
                    this.onDownSeatListener.onClick(first);
                    dialog.dismiss();
                });
                // Turns on the dialog's negative option so the user can back out without leaving
                // the seat.
                dialog.negative(true);
                dialog.show();
            } else {
                onDownSeatListener.onClick(v);
            }
        });
    }

    public void setOnPersonalInfoListener(View.OnClickListener onPersonalInfoListener) {
        llPersonalInfo.setOnClickListener(onPersonalInfoListener);
    }

    public void setOnSetDownSeatListener(View.OnClickListener setDownSeatListener) {
        llSetDownSeat.setOnClickListener(setDownSeatListener);
    }

    public void setOnLockSeatListener(View.OnClickListener lockSeatListener) {
        llLockSeat.setOnClickListener(lockSeatListener);
    }

    public void setOnUnLockSeatListener(View.OnClickListener unLockSeatListener) {
        llUnLockSeat.setOnClickListener(unLockSeatListener);
    }

    public void setOnSendGiftListener(View.OnClickListener sendGiftListener) {
        llSendGift.setOnClickListener(sendGiftListener);
    }

    public void setOnAddFriendListener(View.OnClickListener addFriendListener) {
        llAddFriend.setOnClickListener(addFriendListener);
    }

    public void setOnKickOutListener(View.OnClickListener kickOutListener) {
        llKickOut.setOnClickListener(kickOutListener);
    }

    public void setOnCancelClickListener(View.OnClickListener cancelClickListener) {
        llCancel.setOnClickListener(cancelClickListener);
    }

    public void setOnBanSeatListener(View.OnClickListener banSeatListener) {
        llBanSeat.setOnClickListener(banSeatListener);
    }

    public void setOnUnBanSeatListener(View.OnClickListener unBanSeatListener) {
        llUnBanSeat.setOnClickListener(unBanSeatListener);
    }

    /**
     * The same action is bound to the seat-control row and to the master's own free-style button,
     * because build() shows one or the other depending on whose seat is tapped.
     */
    public void setOnFreeStyleListener(View.OnClickListener freeStyleListener) {
        llFreeContent.setOnClickListener(freeStyleListener);
        btnMasterFree.setOnClickListener(freeStyleListener);
    }

    public void setOnUnFreeStyleListener(View.OnClickListener unFreeStyleListener) {
        llUnFreeStyle.setOnClickListener(unFreeStyleListener);
        btnMasterUpFree.setOnClickListener(unFreeStyleListener);
    }

    /**
     * Besides binding the seat-control row, this stores the listener so build() can attach it to
     * the master KTV button.
     */
    public void setOnOpenKtvListener(View.OnClickListener onOpenKtvListener) {
        this.onOpenKtvListener = onOpenKtvListener;
        llOpenKtv.setOnClickListener(onOpenKtvListener);
    }

    public void setOnCloseKtvListener(View.OnClickListener onCloseKtvListener) {
        this.onCloseKtvListener = onCloseKtvListener;
        llCloseKtv.setOnClickListener(onCloseKtvListener);
    }

    public void setOnTemporaryMsgListener(View.OnClickListener listener) {
        // When the user info has not arrived yet, mPrivacy is null, the exception is swallowed and
        // the click falls through to the listener unchecked.
        mTemporaryMsg.setOnClickListener((v) -> {
            try {
                if (mPrivacy.disableTempMsg()) {
                    ToastToolKit.showShort(R.string.string_disable_temp_msg_send);
                    return;
                }
            } catch (Exception e) {
            }
            if (listener != null) {
                listener.onClick(v);
            }

        });
    }

    public void setOnChangeMaster(View.OnClickListener listener) {
        llChangeMaster.setOnClickListener(listener);
    }

    /**
     * Starts by hiding a set of optional rows, then branches on whether the viewer is the master
     * or an admin. Global overrides follow in order, and later steps win: user-info container,
     * needController, spy game in play, master KTV button, change-master row and lobby. For
     * example, an admin tapping another user on unlocked seat 2 who is mic-banned and in free
     * style sees lock, kick, gift, add friend, set down, un-ban and un-free-style, plus the KTV
     * toggle in a KTV room.
     */
    public VoiceSeatRedPacketDialog build() {
        llPersonalInfo.setVisibility(View.GONE);
        llAddFriend.setVisibility(View.GONE);
        llSetDownSeat.setVisibility(View.GONE);
        llBanSeat.setVisibility(View.GONE);
        llUnBanSeat.setVisibility(View.GONE);
        llFreeStyle.setVisibility(View.GONE);
        llUnFreeStyle.setVisibility(View.GONE);
        btnMasterFree.setVisibility(View.GONE);
        btnMasterUpFree.setVisibility(View.GONE);
        llOpenKtv.setVisibility(View.GONE);
        llCloseKtv.setVisibility(View.GONE);
        // Ordinary viewers get no seat-management rows at all; only the profile, gift, add-friend
        // and own down-seat rows can appear.
        if (!isMaster && !isAdmin) {
            llKickOut.setVisibility(View.GONE);
            llCarryUpSeat.setVisibility(View.GONE);
            llLockSeat.setVisibility(View.GONE);
            llBanSeat.setVisibility(View.GONE);
            llUnLockSeat.setVisibility(View.GONE);
            llSeatControlContainer.setVisibility(View.GONE);
            llOpenKtv.setVisibility(View.GONE);
            llCloseKtv.setVisibility(View.GONE);
            // On a locked seat only the down-seat row needs hiding here, because every other row
            // in this branch is already hidden above.
            if (isLocked) {
                llDownSeat.setVisibility(View.GONE);
            } else {
                if (isSeated) {
                    llPersonalInfo.setVisibility(View.VISIBLE);
                    if (isSelf) {
                        llDownSeat.setVisibility(View.VISIBLE);
                    } else {
                        llDownSeat.setVisibility(View.GONE);
                        llSendGift.setVisibility(View.VISIBLE);
                        llAddFriend.setVisibility(View.VISIBLE);
                    }
                } else {
                    llDownSeat.setVisibility(View.GONE);
                }
            }
        } else {
            // Privileged viewers lose the plain down-seat row here; it comes back only for an
            // admin on their own seat, a few steps below.
            llDownSeat.setVisibility(View.GONE);
            if (isLocked) {
                llUnLockSeat.setVisibility(View.VISIBLE);
                llLockSeat.setVisibility(View.GONE);
                llKickOut.setVisibility(View.GONE);
            } else {
                llUnLockSeat.setVisibility(View.GONE);
                llLockSeat.setVisibility(View.VISIBLE);
                if (isSeated) {
                    llPersonalInfo.setVisibility(View.VISIBLE);
                    llCarryUpSeat.setVisibility(View.GONE);
                    // 是否是自己
                    if (!isSelf && position != 0) {
                        llLockSeat.setVisibility(View.VISIBLE);
                        llKickOut.setVisibility(View.VISIBLE);
                        llSendGift.setVisibility(View.VISIBLE);
                        llAddFriend.setVisibility(View.VISIBLE);
                        llSetDownSeat.setVisibility(View.VISIBLE);
                        llSeatControlContainer.setVisibility(View.VISIBLE);
                        //如果当前麦位被禁言
                        if (isBanMic) {
                            llBanSeat.setVisibility(View.GONE);
                            llUnBanSeat.setVisibility(View.VISIBLE);
                        } else {
                            llBanSeat.setVisibility(View.VISIBLE);
                            llUnBanSeat.setVisibility(View.GONE);
                        }
                        if (isFreeStyle) {
                            llFreeStyle.setVisibility(View.GONE);
                            llUnFreeStyle.setVisibility(View.VISIBLE);
                        } else {
                            llFreeStyle.setVisibility(View.VISIBLE);
                            llUnFreeStyle.setVisibility(View.GONE);
                        }
                        // A per-seat KTV toggle appears only in KTV rooms when auto-sing is off,
                        // and it shows whichever action flips the current isKtv state.
                        if (VoiceRoomConfig.isIsKTV()) {
                            if (MusicCompanyConfig.autoSing()) {
                                llOpenKtv.setVisibility(View.GONE);
                                llCloseKtv.setVisibility(View.GONE);
                            } else {
                                if (isKtv) {
                                    llCloseKtv.setVisibility(View.VISIBLE);
                                    llOpenKtv.setVisibility(View.GONE);
                                } else {
                                    llOpenKtv.setVisibility(View.VISIBLE);
                                    llCloseKtv.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            llOpenKtv.setVisibility(View.GONE);
                            llCloseKtv.setVisibility(View.GONE);
                        }
                    } else {
                        // Reached for the viewer's own seat or seat 0: seat controls are hidden,
                        // and the master free-style buttons are used instead.
                        llLockSeat.setVisibility(View.GONE);
                        llKickOut.setVisibility(View.GONE);
                        llSeatControlContainer.setVisibility(View.GONE);
                        /**
                         * 自己,且是管理员
                         */
                        if (isSelf && isAdmin) {
                            llDownSeat.setVisibility(View.VISIBLE);
                        }

                        /**
                         * 是房主, 默认不显示掉麦按钮
                         * 如果操作的是房主并且自己是管理员,不显示该按钮
                         * 其他则看是能显示掉麦按钮还是显示起麦按钮
                         */
                        if (!isMaster && isAdmin && PositionHelper.isMaster(position)) {
                            btnMasterFree.setVisibility(View.GONE);
                            btnMasterUpFree.setVisibility(View.GONE);
                        } else {
                            if (isFreeStyle) {
                                btnMasterFree.setVisibility(View.GONE);
                                btnMasterUpFree.setVisibility(View.VISIBLE);
                            } else {
                                btnMasterFree.setVisibility(View.VISIBLE);
                                btnMasterUpFree.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    llPersonalInfo.setVisibility(View.GONE);
                    llKickOut.setVisibility(View.GONE);
                    llCarryUpSeat.setVisibility(View.VISIBLE);
                    llOpenKtv.setVisibility(View.GONE);
                    llCloseKtv.setVisibility(View.GONE);
                }
            }
        }
        // The profile block follows isSeated in both role branches; an empty seat shows only
        // action rows.
        if (isSeated == false) {
            llUserInfoContainer.setVisibility(View.GONE);
        } else {
            llUserInfoContainer.setVisibility(View.VISIBLE);
        }
        // Applied after the role logic, so false here hides these buttons even where a branch
        // above showed them.
        if (!needController) {
            btnMasterFree.setVisibility(View.GONE);
            btnMasterUpFree.setVisibility(View.GONE);
            llDownSeat.setVisibility(View.GONE);
        }

        // While a spy-room game is running, seat control and leaving the seat are blocked for
        // every role.
        if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
            llSeatControlContainer.setVisibility(View.GONE);
            llDownSeat.setVisibility(View.GONE);
        }
        // Reset first so the master KTV button shows only for a master viewing their own occupied
        // seat in a KTV room; auto-sing hides it again.
        btnMasterKTV.setVisibility(View.GONE);
        if (VoiceRoomConfig.isIsKTV()) {
            if (isMaster && isSeated && isSelf) {
                btnMasterKTV.setVisibility(View.VISIBLE);
            }
            if (MusicCompanyConfig.autoSing()) {
                btnMasterKTV.setVisibility(View.GONE);
            } else {
                // Text and listener are set even when the button stays hidden, so they match isKtv
                // whenever it is shown.
                if (isKtv) {
                    toCloseKtvBtn();
                } else {
                    toOpenKtvBtn();
                }
            }
        } else {
            btnMasterKTV.setVisibility(View.GONE);
        }
        // Transferring the master role is offered only when the master taps someone else's
        // occupied seat.
        if (isMaster && isSeated && !isSelf) {
            llChangeMaster.setVisibility(View.VISIBLE);
        } else {
            llChangeMaster.setVisibility(View.GONE);
        }
        // Runs last, so in a lobby room the down-seat row stays hidden even for a user on their
        // own seat.
        if (VoiceRoomConfig.isLobby()) {
            llDownSeat.setVisibility(View.GONE);
        }
        return this;
    }

    private void toOpenKtvBtn() {
        btnMasterKTV.setText(R.string.str_music_open_ktv);
        // Binds whatever listener was stored when build() ran; setting the KTV listener afterwards
        // does not update this button.
        btnMasterKTV.setOnClickListener(onOpenKtvListener);
    }

    private void toCloseKtvBtn() {
        btnMasterKTV.setText(R.string.str_music_close_ktv);
        btnMasterKTV.setOnClickListener(onCloseKtvListener);
    }


    @Override
    public void show() {
        super.show();
        // Logs the four flags that drive build(), so the chosen layout can be traced from logs.
        PLog.e("Status--", isMaster + "," + isLocked + "," + isSeated + "," + isSelf);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Only lays out and wires the views; no user data is requested, so the profile area stays
     * empty unless the other constructor is used.
     */
    public VoiceSeatRedPacketDialog(Context context, int themeId) {
        super(context, themeId);
        mContext = context;
        init();
    }

    /**
     * Uses the full-screen style; the id is stored only after init(), which is fine because every
     * use of mUserId happens later, at click or response time.
     */
    public VoiceSeatRedPacketDialog(Context context, String userId) {
        this(context, R.style.Dialog_FullScreen);
        mUserId = userId;
        getUserInfo(userId);
    }

    private void init() {
        // Inflated with no parent, so the root's own layout params are not applied; the card width
        // is set afterwards in initDialogParams().
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_voice, null);
        // The root must be focusable to receive key events; otherwise the back-key listener below
        // would never run.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });
        setContentView(view);
        if (getWindow() != null) {
            // Lets the content draw under the status bar and makes the bar transparent, so the
            // dimmed background covers the whole screen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mDialogContainer = findViewById(R.id.dialog_container);
        mDialogAnimTop = findViewById(R.id.dialog_anim_top);
        mDialogAnimBottom = findViewById(R.id.dialog_anim_bottom);
        llUserInfoContainer = view.findViewById(R.id.user_info_container);
        llUserReportContainer = view.findViewById(R.id.ll_user_report);
        llButtonContainer = view.findViewById(R.id.ll_button_container);
        llSeatControlContainer = view.findViewById(R.id.ll_seat_controller);
        btnAddBlackList = view.findViewById(R.id.tv_user_add_black_list);
        btnReport = view.findViewById(R.id.ll_report_user);
        llCarryUpSeat = view.findViewById(R.id.voice_rl_force_seat);
        llBanSeat = view.findViewById(R.id.voice_rl_ban_seat);
        llUnBanSeat = view.findViewById(R.id.voice_rl_un_ban_seat_mic);
        llFreeStyle = view.findViewById(R.id.voice_rl_free_style);
        llFreeContent = view.findViewById(R.id.voice_ll_free_content);
        llUnFreeStyle = view.findViewById(R.id.voice_rl_un_free_style);
        llDownSeat = view.findViewById(R.id.btn_down_seat);
        llPersonalInfo = view.findViewById(R.id.rl_user_detail_container);
        llSetDownSeat = view.findViewById(R.id.voice_rl_set_down_seat);
        llLockSeat = view.findViewById(R.id.voice_rl_close_seat);
        llUnLockSeat = view.findViewById(R.id.voice_rl_unlock_seat);
        llSendGift = view.findViewById(R.id.btn_send_gift);
        llAddFriend = view.findViewById(R.id.btn_add_friend);
        llKickOut = view.findViewById(R.id.voice_rl_kick_out);
        llCancel = view.findViewById(R.id.btn_cancel);
        btnMasterFree = view.findViewById(R.id.btn_master_open_free);
        btnMasterUpFree = view.findViewById(R.id.btn_master_close_free);
        llOpenKtv = view.findViewById(R.id.voice_rl_open_ktv);
        llCloseKtv = view.findViewById(R.id.voice_rl_close_ktv);
        mTemporaryMsg = view.findViewById(R.id.btn_temporary_msg);
        mHeadView = findViewById(R.id.user_head_view);
        userName = findViewById(R.id.voice_user_name);
        userLevel = findViewById(R.id.voice_user_level);
        userPopularity = findViewById(R.id.voice_user_popularity);
        userRoles = findViewById(R.id.id_user_detail_flowlayout);
        // Caps the role and medal badges at 50dp so that a long list cannot push the buttons down.
        userRoles.setMaxHeight(ScreenUtils.dip2px(50));
        userRoles.setVisibility(View.VISIBLE);
        tvUserId = findViewById(R.id.tv_user_id);
        tvUserId.setVisibility(View.GONE);
        btnMasterKTV = findViewById(R.id.btn_master_ktv);
        rlPhotoContainer = findViewById(R.id.rl_photo_container);
        listPhotos = findViewById(R.id.rl_photos_list);
        // A 4-column grid with scrolling switched off, so the photos expand inside the dialog
        // instead of scrolling on their own.
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        listPhotos.setLayoutManager(layoutManager);
        // Photos, report row, button row, add-friend and change-master stay hidden until build()
        // or the user-info response decides on them.
        rlPhotoContainer.setVisibility(View.GONE);
        llUserReportContainer.setVisibility(View.GONE);
        llButtonContainer.setVisibility(View.GONE);
        llAddFriend.setVisibility(View.GONE);
        llChangeMaster = findViewById(R.id.voice_ll_change_master);
        llChangeMaster.setVisibility(View.GONE);

        mLocation = findViewById(R.id.user_location);

        mBg = findViewById(R.id.bg);
        mDialogTopContainer = findViewById(R.id.dialog_bg_top_container);

        mFamilyContainer = findViewById(R.id.id_family_container);
        mFamilyBadge = findViewById(R.id.id_family_badge);
        mFamilyName = findViewById(R.id.id_family_name);
        mFamilyTitle = findViewById(R.id.id_family_title);

        initDialogParams();
        initListener();
    }

    /**
     * 初始化Dialog参数
     */
    private void initDialogParams() {
        // Caps the card at 360dp when more than a quarter of the screen would remain beside it,
        // which is the same as 0.75 x screen width > 360dp. On a 1080px screen at density 3, max
        // is 1080 and the margin is 0, not above 270, so the width becomes 918 and isPhone is
        // true. On a 2560px screen at density 2, 2560-720=1840 > 640, so the width is 720 and
        // isPhone is false.
        int maxWidth = ScreenUtils.dip2px(360);
        ViewGroup.LayoutParams dialogLayoutParams = mDialogContainer.getLayoutParams();
        int mCriticalPoint = (int) (ScreenUtils.getScreenWidth() * 0.25f);
        if (ScreenUtils.getScreenWidth() - maxWidth > mCriticalPoint) {
            dialogLayoutParams.width = maxWidth;
            isPhone = false;
        } else {
            dialogLayoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.85f);
            isPhone = true;
        }
    }

    private void initListener() {
        // mUserId and mUserName are read when the report is tapped, not when the listener is set.
        btnReport.setOnClickListener(v -> new ReportDialog(getContext(), mUserId, mUserName).show());
        btnAddBlackList.setOnClickListener(v -> addBlackToList());
        // The background view fills the window (see onStart), so a tap outside the card lands here
        // and closes the dialog.
        mBg.setOnClickListener(v -> dismiss());
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            // Applied on every start: the window becomes transparent and full size, so the
            // layout's own background view handles dimming and outside taps.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void release() {
    }

    public void destroy() {
        release();
    }


    private void getUserInfo(String userId) {
        // An empty id sends no request, so the profile fields, button row and report row stay
        // hidden.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            // The error argument is ignored; the result is handed to initData on a safe runner,
            // which does nothing when the result is null.
            ApiManager.GetUserInfoApi("dialog", userId, (result, e) -> runSafely(() -> initData(result)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData(UserInfoResult data) {
        if (data != null) {
            PLog.e(TAG, "UserInfoResult = " + data.toString());
            mUserName = data.name;
            // The default head image is chosen from the user's sex, so a missing avatar still
            // shows a matching placeholder.
            PicassoUtils.loadImage(mContext, data.image, mHeadView.getRealHeadImage(), AppDecorateKt.getDefaultUserHead(data.sex));
            AppLifecycleDataStore.INSTANCE.DecorateUserName(userName, data.id, data.name);
            userName.handleVipInfo(data.vipInfo, Color.BLACK);
            userName.setNameEffect(data.name_effect);
            mHeadView.setUserSex(data.sex);
            mHeadView.setHeadDecorate(data.avatar_box);
            tvUserId.setVisibility(View.VISIBLE);
            tvUserId.setText("ID:" + data.uid);
            userLevel.setText(MessageUtils.getString(R.string.dialog_user_detail_user_level, Integer.toString(data.game.level)));
            userPopularity.setText(MessageUtils.getString(R.string.user_popular_text, Integer.toString(data.popular)));

            // The location row is shown only when the response has a non-empty location string.
            if (data.location_v2 != null && !TextUtils.isEmpty(data.location_v2.s)) {
                mLocation.setVisibility(View.VISIBLE);
                mLocation.setText(data.location_v2.s);
            } else {
                mLocation.setVisibility(View.GONE);
            }

            CoupleServiceHelper.handleCoupleInfoForDialog(findViewById(R.id.id_couple_container), data);

            //handle vip role
            final TextView tvVip = (TextView) findViewById(R.id.tv_vip);
            MedalPatch.handleMedal(data.role, data.vipInfo, userRoles, tvVip, "#2d1c4c", 10, true);

            // With photos, the grid is shown. Without photos but with a couple, the container
            // stays visible with only its top line, and the list and bottom line are hidden.
            // Otherwise the whole container is hidden.
            if (data.photos != null && data.photos.size() > 0) {
                rlPhotoContainer.setVisibility(View.VISIBLE);
                VoiceSeatPhotoAdapter adapter = new VoiceSeatPhotoAdapter(mContext, data.photos);
                listPhotos.setAdapter(adapter);
            } else {
                View rlTop = findViewById(R.id.rl_photo_container_top_line);
                View rlBottom = findViewById(R.id.rl_photo_container_bottom_line);
                if (data.couple != null && data.couple.has_couple) {
                    rlTop.setVisibility(View.VISIBLE);
                    listPhotos.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                    rlPhotoContainer.setVisibility(View.VISIBLE);
                } else {
                    rlPhotoContainer.setVisibility(View.GONE);
                }
            }

            // Stored before any click can read it; from here on, the temporary-message check uses
            // the target's real setting.
            mPrivacy = data.privacy;
            // Runs after build() in time, so the button visibility it sets overrides what build()
            // chose, for example add-friend.
            controlView(data);

            // When the dialog shows the viewer's own profile, the room temp-message block mark is
            // synced with their own privacy setting.
            String myUserId = GlobalUserState.getGlobalState().getUserId();
            if (myUserId.equals(data.id)) {
                if (mPrivacy.disableTempMsg()) {
                    RoomTempManager.INSTANCE.markPosition(RoomTempManager.INSTANCE.getOPEN_BLOCKING());
                } else {
                    RoomTempManager.INSTANCE.clearPosition(RoomTempManager.INSTANCE.getOPEN_BLOCKING());
                }
            }

            handleFamilyDetail(data);

            // Card decoration loads only when the response names a non-empty decor type.
            boolean mEnableMusicCard = data.card_effect != null && !TextUtils.isEmpty(data.card_effect.decor_type);
            if (mEnableMusicCard) {
                loadCardEffect(data, data.card_effect.decor_type);
            }
        }
    }

    private void loadCardEffect(UserInfoResult data, String decorType) {
        // On success, the dialog is restyled for the decorated card: white name, themed text
        // colours and icons, top, bottom and background decor, and a 180dp title area. On failure,
        // another attempt is scheduled 2000 ms later, and the shown code sets no limit on the
        // number of attempts.
        ConstellationTools.loadCardDecorType(decorType, (complete) -> {
            if (complete) {
                userName.handleVipInfo(data.vipInfo, Color.WHITE);
                userName.setNameEffect(data.name_effect);
                ConstellationTools.setTextColor(tvUserId);
                ConstellationTools.setTextColor(userLevel);
                ConstellationTools.setTextColor(userPopularity);
                ConstellationTools.setTextColor(mLocation);
                ConstellationTools.setImageSrc(findViewById(R.id.arrow), R.mipmap.right_room_arrow);
                ConstellationTools.setTextDrawableStart(userPopularity, getContext().getResources().getDrawable(R.mipmap.icon_user_popular));
                ConstellationTools.setTextDrawableStart(mLocation, getContext().getResources().getDrawable(R.mipmap.icon_user_location_white));
                ConstellationTools.setDialogBottomBackground(findViewById(R.id.bottom_dialog), R.drawable.bg_voice_bottom_dialog);
                ConstellationTools.loadDialogTopDecor(mDialogAnimTop, decorType);
                ConstellationTools.loadDialogBottomDecor(mDialogAnimBottom, decorType);
                ConstellationTools.loadDialogBg(mBg, decorType);
                ViewGroup.LayoutParams layoutParams = mDialogTopContainer.getLayoutParams();
                // The height is changed on the existing params object; the title background is
                // loaded at the same 180dp height and at the container's width from its last
                // measure.
                layoutParams.height = ScreenUtils.dip2px(180);
                ConstellationTools.loadDialogTitleBg(findViewById(R.id.dialog_bg_top),
                        mDialogTopContainer.getMeasuredWidth(), ScreenUtils.dip2px(180), decorType);
                // Posted so the decor is measured after the container has been laid out with its
                // new sizes.
                mDialogContainer.post(() -> {
                    ConstellationTools.initMeasureDecor(isPhone, mDialogContainer, mDialogAnimTop, mDialogAnimBottom);
                });
                return;
            } else {
                runSafely(() -> loadCardEffect(data, decorType), 2000L);
            }
        });
    }

    private void handleFamilyDetail(UserInfoResult data) {
        // A family block appears only when the response carries a group; otherwise all four family
        // views are hidden together.
        if (data.group != null) {
            setHasFamily(true);
            FamilyTools.FillFamilyBadge(getContext(), data.group, mFamilyBadge);
            // The family display name, pf_dis, takes priority; short_name is used only when pf_dis
            // is empty.
            if (!TextUtils.isEmpty(data.group.pf_dis)) {
                mFamilyName.setText(MessageUtils.getString(R.string.string_family_detail_dialog_shortname, data.group.pf_dis));
            } else {
                mFamilyName.setText(MessageUtils.getString(R.string.string_family_detail_dialog_shortname, data.group.short_name));
            }
            // Opening the family page also closes this dialog, so the two are not stacked.
            mFamilyContainer.setOnClickListener((v) -> {
                FamilyServiceHelper.Companion.launchFamilyInfo(getContext(), data.group.group_id);
                dismiss();
            });
            // Owners always get the fixed red title colour; other members get the colour for their
            // title value.
            if (data.group.is_owner) {
                mFamilyTitle.setTextColor(Color.parseColor("#BE2E2E"));
            } else {
                mFamilyTitle.setTextColor(FamilyTools.GetFamilyMemberColor(data.group.title));
            }
            if (!TextUtils.isEmpty(data.group.title_name)) {
                mFamilyTitle.setText(data.group.title_name);
            } else {
                mFamilyTitle.setText(FamilyTools.GetFamilyMemberTitle(data.group.title));
            }
            /**
             * 刷新memo
             */
            String myId = GlobalUserState.getGlobalState().getUserId();
            // The local family memo is refreshed only when the dialog shows the viewer's own
            // profile.
            if (TextUtils.equals(data.id, myId)) {
                FamilyMemo.UpdateMemo(data.group);
            }
        } else {
            setHasFamily(false);
        }
    }

    private void setHasFamily(boolean bool) {
        if (bool) {
            mFamilyContainer.setVisibility(View.VISIBLE);
            mFamilyBadge.setVisibility(View.VISIBLE);
            mFamilyName.setVisibility(View.VISIBLE);
            mFamilyTitle.setVisibility(View.VISIBLE);
        } else {
            mFamilyContainer.setVisibility(View.GONE);
            mFamilyBadge.setVisibility(View.GONE);
            mFamilyName.setVisibility(View.GONE);
            mFamilyTitle.setVisibility(View.GONE);
        }
    }

    private void controlView(UserInfoResult data) {
        // Sets button-row visibility from the response; it is called from initData each time a
        // response arrives.
        llButtonContainer.setVisibility(View.VISIBLE);
        if (isSelf) {
            llAddFriend.setVisibility(View.GONE);
        } else {
            llAddFriend.setVisibility(View.VISIBLE);
        }
        // The report row is shown only for other users whose id is not a tourist id.
        if (!isSelf && !Utils.checkUserIdIsTourist(mUserId)) {
            llUserReportContainer.setVisibility(View.VISIBLE);
        } else {
            llUserReportContainer.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE, so a tourist viewer keeps the row layout but cannot
        // blacklist anyone.
        if (Utils.checkUserIdIsTourist(GlobalUserState.getGlobalState().getUserId())) {
            btnAddBlackList.setVisibility(View.INVISIBLE);
        }
        if (data.is_friend) {
            llAddFriend.setVisibility(View.GONE);
        }
        // The temporary-message button is shown when both the viewer and the target are on seats,
        // or when they are friends; it never appears on the viewer's own profile.
        if (PositionHelper.isUpSeat() && PositionHelper.isUpSeat(data.id) && !isSelf) {
            mTemporaryMsg.setVisibility(View.VISIBLE);
        } else {
            if (data.is_friend && !isSelf) {
                mTemporaryMsg.setVisibility(View.VISIBLE);
            } else {
                mTemporaryMsg.setVisibility(View.GONE);
            }
        }
        // A user who is already blocked cannot be blacklisted again, so the button is removed.
        if (data.isBlock) {
            btnAddBlackList.setVisibility(View.GONE);
        }
    }

    private void addBlackToList() {
        // On success, the id is added to the in-memory black list and broadcast through the
        // unified bridge; the response data is shown as a toast whether or not the call failed.
        ApiManager.AddToBlackApi(mContext, mUserId, (data, e) -> runSafely(() -> {
            if (e == null) {
                AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().add(mUserId);
                UnifiedBridgeHelper.SendBlackListAddAction(mUserId);
            }
            ToastToolKit.showShort(data);
        }));
    }

}
