/*
 * Shows a full-screen card for the user on a voice-room seat, along with the seat and social
 * actions the viewer may take. Callers create it with a user id, set the role and seat flags and
 * the click listeners, call build() to decide which actions are visible, and then show it. Profile
 * data comes in two stages: optional room-entry data fills the header at once, then
 * ApiManager.GetUserInfoApi returns the full profile asynchronously. initData and controlView then
 * refill the header, the family, birthday, photo and card-decor sections and the report, friend
 * and message buttons. The room's global state, read from VoiceRoomConfig, MusicCompanyConfig and
 * PositionHelper, also decides which actions build() keeps.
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
import cybemex.project.common.model.EnterRoomResult;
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
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.msg.RoomTempManager;
import cybemex.project.voice.utils.PositionHelper;

public class VoiceSeatDialog extends SafeDialog {
    private static final String TAG = "VoiceSeatDialog";
    private Context mContext;
    private String mUserId;
    private String mUserName;
    /**
     * Null until the profile request returns. getUserInfo() and the temporary-message privacy
     * check read it, so both see nothing while only preload or setUser data has been shown.
     */
    private UserInfoResult mUserInfoResult;

    private View btnReport;
    private View btnAddBlackList;
    private Button btnMasterFree;
    private Button btnMasterKTV;
    private View btnMasterUpFree;
    private View llButtonContainer;
    private View llUserReportContainer;

    /**
     * The flags are written only through their setters. build() reads all of them, controlView
     * also reads isSelf, and show() logs four of them, so a change made after build() does not
     * reach the seat controls until build() runs again.
     */
    private boolean isMaster;
    private boolean isAdmin;
    private boolean isLocked;
    private boolean isSeated;
    private boolean isBanMic;
    private boolean isFreeStyle;
    private boolean isSelf;
    private boolean isKtv;
    private View llSetDownSeat;
    private View llCarryUpSeat;
    private View llBanSeat;
    private View llUnBanSeat;
    private View llFreeStyle;
    private View llFreeContent;
    private View llUnFreeStyle;
    private View llDownSeat;
    private View llPersonalInfo;
    private View llLockSeat;
    private View llUnLockSeat;
    private View llSendGift;
    private View llAddFriend;
    private View llKickOut;
    private View llCancel;
    private View llCloseKtv;
    private View llOpenKtv;
    private LinearLayout llChangeMaster;
    private View llUserInfoContainer;
    private View mTemporaryMsg;

    /**
     * When false, build() hides both free-style buttons and the down-seat button, whatever the
     * role branch decided.
     */
    private boolean needController = true;

    /**
     * Set by initDialogParams from the screen width and later passed to
     * ConstellationTools.initMeasureDecor when a card decor is laid out.
     */
    private boolean isPhone = true;

    /**
     * Seat index of the user shown. In the seated master/admin branch, position 0 takes the same
     * path as the viewer's own seat, and PositionHelper.isMaster(position) can remove the
     * free-style buttons for an admin.
     */
    private int position = 0;
    private View llSeatControlContainer;
    private HeadDecorView mHeadView;
    private VipNameView userName;
    private TextView userLevel;
    private TextView userPopularity;
    private FlowLayout userRoles;
    private TextView tvUserId;
    private ImageView birthdayIcon;
    private RecyclerView listPhotos;
    private LinearLayout rlPhotoContainer;

    private TextView mLocation;
    private ImageView mBg;
    private ConstellationFrameAnimView mDialogAnimTop;
    private ConstellationFrameAnimView mDialogAnimBottom;
    private View mDialogTopContainer;
    private View mDialogContainer;
    //family detail
    private View mFamilyContainer;
    private ImageView mFamilyBadge;
    private TextView mFamilyName;
    private TextView mFamilyTitle;

    /**
     * Kept in a field so the KTV confirmation dialog's click handler can call it later.
     */
    private View.OnClickListener onDownSeatListener;
    /**
     * The open and close KTV listeners are stored so build() can rebind btnMasterKTV to one or the
     * other; each is also bound directly to its own row.
     */
    private View.OnClickListener onOpenKtvListener;
    private View.OnClickListener onCloseKtvListener;


    /**
     * The base constructor, used by the other two constructors with the full-screen style. It
     * builds every view immediately, so all setters can be called straight after construction.
     */
    public VoiceSeatDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }

    /**
     * Inflates the layout, wires the back key and full-screen window flags, and caches every view.
     * It hides the sections that need profile data, then sizes the card and attaches the fixed
     * listeners.
     */
    private void init() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_voice, null);
        // The content view must be focusable to receive key events, otherwise the back-key
        // listener below would never fire.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        setContentView(contentView);
        // Layout-fullscreen together with a transparent status bar lets the dialog draw behind the
        // status bar.
        if (getWindow() != null) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        mDialogContainer = findViewById(R.id.dialog_container);
        mDialogAnimTop = findViewById(R.id.dialog_anim_top);
        mDialogAnimBottom = findViewById(R.id.dialog_anim_bottom);

        llUserInfoContainer = contentView.findViewById(R.id.user_info_container);
        llUserReportContainer = contentView.findViewById(R.id.ll_user_report);
        llButtonContainer = contentView.findViewById(R.id.ll_button_container);
        llSeatControlContainer = contentView.findViewById(R.id.ll_seat_controller);
        btnAddBlackList = contentView.findViewById(R.id.tv_user_add_black_list);
        btnReport = contentView.findViewById(R.id.ll_report_user);
        llCarryUpSeat = contentView.findViewById(R.id.voice_rl_force_seat);
        llBanSeat = contentView.findViewById(R.id.voice_rl_ban_seat);
        llUnBanSeat = contentView.findViewById(R.id.voice_rl_un_ban_seat_mic);
        llFreeStyle = contentView.findViewById(R.id.voice_rl_free_style);
        llFreeContent = contentView.findViewById(R.id.voice_ll_free_content);
        llUnFreeStyle = contentView.findViewById(R.id.voice_rl_un_free_style);
        llDownSeat = contentView.findViewById(R.id.btn_down_seat);
        llPersonalInfo = contentView.findViewById(R.id.rl_user_detail_container);
        llSetDownSeat = contentView.findViewById(R.id.voice_rl_set_down_seat);
        llLockSeat = contentView.findViewById(R.id.voice_rl_close_seat);
        llUnLockSeat = contentView.findViewById(R.id.voice_rl_unlock_seat);
        llSendGift = contentView.findViewById(R.id.btn_send_gift);
        llAddFriend = contentView.findViewById(R.id.btn_add_friend);
        llKickOut = contentView.findViewById(R.id.voice_rl_kick_out);
        llCancel = contentView.findViewById(R.id.btn_cancel);
        btnMasterFree = (Button) contentView.findViewById(R.id.btn_master_open_free);
        btnMasterUpFree = contentView.findViewById(R.id.btn_master_close_free);
        llOpenKtv = contentView.findViewById(R.id.voice_rl_open_ktv);
        llCloseKtv = contentView.findViewById(R.id.voice_rl_close_ktv);
        mTemporaryMsg = contentView.findViewById(R.id.btn_temporary_msg);
        //user
        mHeadView = (HeadDecorView) findViewById(R.id.user_head_view);
        userName = (VipNameView) findViewById(R.id.voice_user_name);
        userLevel = (TextView) findViewById(R.id.voice_user_level);
        userPopularity = (TextView) findViewById(R.id.voice_user_popularity);
        userRoles = (FlowLayout) findViewById(R.id.id_user_detail_flowlayout);
        // Caps the role and medal row at 50dp so a long list of badges cannot push down the rest
        // of the card.
        userRoles.setMaxHeight(ScreenUtils.dip2px(50));
        userRoles.setVisibility(View.VISIBLE);
        tvUserId = (TextView) findViewById(R.id.tv_user_id);
        // Stays hidden until preload data or the profile response writes an "ID:" text into it.
        tvUserId.setVisibility(View.GONE);
        birthdayIcon = (ImageView) findViewById(R.id.birthday_icon);
        //ktv
        btnMasterKTV = (Button) findViewById(R.id.btn_master_ktv);
        //photos
        rlPhotoContainer = (LinearLayout) findViewById(R.id.rl_photo_container);
        listPhotos = (RecyclerView) findViewById(R.id.rl_photos_list);
        // A fixed 4-column grid with scrolling turned off both ways, so the photo list takes the
        // height of its content inside the dialog instead of scrolling on its own.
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
        // These rows stay hidden until the profile arrives: initData shows the photos only if
        // there are any, and controlView shows the report row, the button row and add-friend.
        rlPhotoContainer.setVisibility(View.GONE);
        llUserReportContainer.setVisibility(View.GONE);
        llButtonContainer.setVisibility(View.GONE);
        llAddFriend.setVisibility(View.GONE);
        // build() shows this only to a master looking at another seated user.
        llChangeMaster = (LinearLayout) findViewById(R.id.voice_ll_change_master);
        llChangeMaster.setVisibility(View.GONE);
        //constellation
        mLocation = (TextView) findViewById(R.id.user_location);
        mBg = findViewById(R.id.bg);
        mDialogTopContainer = findViewById(R.id.dialog_bg_top_container);
        //family
        mFamilyContainer = findViewById(R.id.id_family_container);
        mFamilyBadge = findViewById(R.id.id_family_badge);
        mFamilyName = findViewById(R.id.id_family_name);
        mFamilyTitle = findViewById(R.id.id_family_title);
        initDialogParams();
        initListener();
    }

    /**
     * Fixes the card width and records the device class. The card is a fixed 360dp wide when the
     * width left over (screen minus 360dp) is more than a quarter of the screen; otherwise it is
     * 85% of the screen width. For example, a 1600px screen at density 2.5 gives 900px, and 1600 -
     * 900 = 700 > 400, so the width is 900px and isPhone is false. A 1080px screen at density 3
     * gives 1080px, and 0 > 270 is false, so the width is 918px and isPhone is true.
     */
    private void initDialogParams() {
        final int MIN_MARGIN = ScreenUtils.dip2px(360);
        int margin = MIN_MARGIN;
        ViewGroup.LayoutParams params = mDialogContainer.getLayoutParams();
        if (ScreenUtils.getScreenWidth() - MIN_MARGIN > (int) (ScreenUtils.getScreenWidth() * 0.25f)) {
            params.width = margin;
            isPhone = false;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.85f);
            isPhone = true;
        }
    }

    /**
     * The report dialog reads mUserId and mUserName at click time, so the name is null if the
     * profile has not arrived yet. Tapping the full-screen background view closes the dialog.
     */
    private void initListener() {
        btnReport.setOnClickListener((v) -> {
            new ReportDialog(getContext(), mUserId, mUserName).show();
        });
        btnAddBlackList.setOnClickListener((v) -> addBlackToList());
        mBg.setOnClickListener(v -> {
            dismiss();
        });
    }

    public void setMaster(boolean master) {
        this.isMaster = master;
    }

    public void setAdmin(boolean admin) {
        this.isAdmin = admin;
    }

    public void setLocked(boolean locked) {
        this.isLocked = locked;
    }

    public void setSeated(boolean seated) {
        this.isSeated = seated;
    }

    public void setBanMic(boolean banMic) {
        this.isBanMic = banMic;
    }

    public void setFreeStyle(boolean freeStyle) {
        this.isFreeStyle = freeStyle;
    }

    public void setSelf(boolean self) {
        this.isSelf = self;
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
     * Each of these listener setters binds straight to its view, so it can be called before or
     * after build(). The later setter for a view replaces the earlier one.
     */
    public void setOnCarryUpSeatListener(View.OnClickListener listener) {
        llCarryUpSeat.setOnClickListener(listener);
    }

    /**
     * The listener must be non-null, because every path calls it. If MusicCompanyConfig.ignoreSeat
     * is set, it runs at once. In a KTV room where the current user is the singer, a confirmation
     * dialog appears first. In every other case it runs at once.
     */
    public void setOnDownSeatListener(View.OnClickListener onDownSeatListener) {
        this.onDownSeatListener = onDownSeatListener;
        llDownSeat.setOnClickListener(v -> {
            if (MusicCompanyConfig.ignoreSeat) {
                onDownSeatListener.onClick(v);
            } else {
                if (VoiceRoomConfig.isIsKTV() && PositionHelper.isSinger()) {
                    //singer in a KTV room
                    VoiceLeaveDialog dialog = new VoiceLeaveDialog(mContext,
                            MessageUtils.getString(R.string.dialog_hint),
                            MessageUtils.getString(R.string.str_music_singer_warn_down_seat));
                    // Confirming re-checks the KTV and singer state, because it may have changed
                    // while the confirmation was open. Only a current singer sends stop-sing
                    // before the down-seat listener runs.
                    dialog.setConfirmClickListener(newV -> {
                        if (VoiceRoomConfig.isIsKTV() && PositionHelper.isSinger()) {
                            //singer in a KTV room
                            MusicSocketHelper.INSTANCE.sendStopSing();
                        }
                        this.onDownSeatListener.onClick(newV);
                        dialog.dismiss();
                    });
                    dialog.negative(true);
                    dialog.show();
                } else {
                    onDownSeatListener.onClick(v);
                }
            }

        });

    }

    public void setOnPersonalInfoListener(View.OnClickListener listener) {
        llPersonalInfo.setOnClickListener(listener);
    }

    public void setOnSetDownSeatListener(View.OnClickListener listener) {
        llSetDownSeat.setOnClickListener(listener);
    }

    public void setOnLockSeatListener(View.OnClickListener listener) {
        llLockSeat.setOnClickListener(listener);
    }

    public void setOnUnLockSeatListener(View.OnClickListener listener) {
        llUnLockSeat.setOnClickListener(listener);
    }

    public void setOnSendGiftListener(View.OnClickListener listener) {
        llSendGift.setOnClickListener(listener);
    }

    public void setOnAddFriendListener(View.OnClickListener listener) {
        llAddFriend.setOnClickListener(listener);
    }

    public void setOnKickOutListener(View.OnClickListener listener) {
        llKickOut.setOnClickListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        llCancel.setOnClickListener(listener);
    }

    public void setOnBanSeatListener(View.OnClickListener listener) {
        llBanSeat.setOnClickListener(listener);
    }

    public void setOnUnBanSeatListener(View.OnClickListener listener) {
        llUnBanSeat.setOnClickListener(listener);
    }

    /**
     * Only the master's free-style button is gated. While the room is silenced it shows a toast
     * and the listener is skipped. The row inside the seat controls calls the listener
     * unconditionally.
     */
    public void setOnFreeStyleListener(View.OnClickListener listener) {
        llFreeContent.setOnClickListener(listener);
        btnMasterFree.setOnClickListener(v -> {
            if (VoiceRoomDataSourceManager.getInstance().isSilence()) {
                ToastToolKit.showShort(R.string.str_silence_press_speak);
                return;
            }
            listener.onClick(v);
        });
    }

    /**
     * The seat-control row and the master's own button share one listener.
     */
    public void setOnUnFreeStyleListener(View.OnClickListener listener) {
        llUnFreeStyle.setOnClickListener(listener);
        btnMasterUpFree.setOnClickListener(listener);
    }

    /**
     * Must be called before build() for the master KTV button to use it, because build() copies
     * the stored field onto that button. A later call rebinds only llOpenKtv. The same holds for
     * the close listener below.
     */
    public void setOnOpenKtvListener(View.OnClickListener onOpenKtvListener) {
        this.onOpenKtvListener = onOpenKtvListener;
        llOpenKtv.setOnClickListener(onOpenKtvListener);
    }

    public void setOnCloseKtvListener(View.OnClickListener onCloseKtvListener) {
        this.onCloseKtvListener = onCloseKtvListener;
        llCloseKtv.setOnClickListener(onCloseKtvListener);
    }

    /**
     * When the loaded profile's privacy disables temporary messages, a toast replaces the listener
     * call. If the profile is not loaded yet, the check is skipped. Any exception from the privacy
     * lookup is caught and the click goes on to the listener.
     */
    public void setOnTemporaryMsgListener(View.OnClickListener listener) {
        mTemporaryMsg.setOnClickListener(v -> {
            try {
                if (mUserInfoResult != null && mUserInfoResult.privacy.disableTempMsg()) {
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
     * Recomputes every seat-action visibility from the flags and room state and returns this, so a
     * call can chain into show(). The first step resets the flag-dependent views to GONE so a
     * repeated build starts from a known state. llLockSeat, llKickOut, llSendGift, llCarryUpSeat
     * and llDownSeat are not reset here: a branch sets them or they keep their last state.
     */
    public VoiceSeatDialog build() {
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

        // Masters and admins never get the plain down-seat button here, except the
        // admin-on-own-seat case below. A locked seat offers only unlock.
        if (isMaster || isAdmin) {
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
                    // A seated user at a non-zero position other than the viewer gets the full
                    // control set. For example, an admin viewing a user at position 3 with
                    // isBanMic true, isFreeStyle false, in a non-KTV room sees lock, kick, gift,
                    // add-friend, set-down, unban and free-style, with both KTV rows hidden.
                    if (!isSelf && position != 0) {
                        llLockSeat.setVisibility(View.VISIBLE);
                        llKickOut.setVisibility(View.VISIBLE);
                        llSendGift.setVisibility(View.VISIBLE);
                        llAddFriend.setVisibility(View.VISIBLE);
                        llSetDownSeat.setVisibility(View.VISIBLE);
                        llSeatControlContainer.setVisibility(View.VISIBLE);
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
                        // The per-seat KTV rows appear only in a KTV room without auto-sing, and
                        // they toggle on isKtv.
                        if (VoiceRoomConfig.isIsKTV()) {
                            if (MusicCompanyConfig.autoSing()) {
                                //不显示
                                llOpenKtv.setVisibility(View.GONE);
                                llCloseKtv.setVisibility(View.GONE);
                            } else if (isKtv) {
                                llCloseKtv.setVisibility(View.VISIBLE);
                                llOpenKtv.setVisibility(View.GONE);
                            } else {
                                llOpenKtv.setVisibility(View.VISIBLE);
                                llCloseKtv.setVisibility(View.GONE);
                            }
                        } else {
                            llOpenKtv.setVisibility(View.GONE);
                            llCloseKtv.setVisibility(View.GONE);
                        }
                    } else {
                        // This path covers the viewer's own seat or position 0. The seat-control
                        // panel is hidden, and only the master-style free-style button can appear.
                        llLockSeat.setVisibility(View.GONE);
                        llKickOut.setVisibility(View.GONE);
                        llSeatControlContainer.setVisibility(View.GONE);

                        if (isSelf && isAdmin) {
                            llDownSeat.setVisibility(View.VISIBLE);
                        }
                        // An admin who is not the master gets no free-style button for the seat
                        // PositionHelper.isMaster reports. Everyone else on this path sees the
                        // button that flips the current free-style state.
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
                    // On an empty, unlocked seat, a master or admin can only carry someone up onto
                    // it.
                    llPersonalInfo.setVisibility(View.GONE);
                    llKickOut.setVisibility(View.GONE);
                    llCarryUpSeat.setVisibility(View.VISIBLE);
                    llOpenKtv.setVisibility(View.GONE);
                    llCloseKtv.setVisibility(View.GONE);
                }
            }
        } else {
            // Ordinary viewers never see seat management. On a seated, unlocked seat they get
            // down-seat for themselves, or gift and add-friend for someone else.
            llKickOut.setVisibility(View.GONE);
            llCarryUpSeat.setVisibility(View.GONE);
            llLockSeat.setVisibility(View.GONE);
            llBanSeat.setVisibility(View.GONE);
            llUnLockSeat.setVisibility(View.GONE);
            llSeatControlContainer.setVisibility(View.GONE);
            llOpenKtv.setVisibility(View.GONE);
            llCloseKtv.setVisibility(View.GONE);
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
        }
        // The profile block is shown only for an occupied seat, whatever the role branch chose.
        if (!isSeated) {
            llUserInfoContainer.setVisibility(View.GONE);
        } else {
            llUserInfoContainer.setVisibility(View.VISIBLE);
        }

        // These later checks run after the role tree, so each one can only hide what the tree
        // showed.
        if (!needController) {
            btnMasterFree.setVisibility(View.GONE);
            btnMasterUpFree.setVisibility(View.GONE);
            llDownSeat.setVisibility(View.GONE);
        }

        //如果是卧底游戏的话 下麦，禁闭，free style，kick都不显示
        if (VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
            llSeatControlContainer.setVisibility(View.GONE);
            llDownSeat.setVisibility(View.GONE);
        }

        // A dating-game room removes the same controls as a spy game that is in play.
        if (VoiceRoomConfig.getDatingGame()) {
            llSeatControlContainer.setVisibility(View.GONE);
            llDownSeat.setVisibility(View.GONE);
        }

        // The master's own KTV button starts hidden. It becomes visible only for a master seated
        // in their own seat in a KTV room, and auto-sing then hides it again.
        btnMasterKTV.setVisibility(View.GONE);

        if (VoiceRoomConfig.isIsKTV()) {
            //ktv
            if (isMaster && isSeated && isSelf) {
                btnMasterKTV.setVisibility(View.VISIBLE);
            }
            if (MusicCompanyConfig.autoSing()) {
                btnMasterKTV.setVisibility(View.GONE);
            } else if (isKtv) {
                toCloseKtvBtn();
            } else {
                toOpenKtvBtn();
            }
        } else {
            btnMasterKTV.setVisibility(View.GONE);
        }

        // Handing over the master role is offered only by a master, for another occupied seat.
        if (isMaster && isSeated && !isSelf) {
            llChangeMaster.setVisibility(View.VISIBLE);
        } else {
            llChangeMaster.setVisibility(View.GONE);
        }

        // A lobby room never offers the down-seat button, as the last override.
        if (VoiceRoomConfig.isLobby()) {
            llDownSeat.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Uses the stored field, so the button gets the listener that was set before this build.
     */
    private void toOpenKtvBtn() {
        btnMasterKTV.setText(R.string.str_music_open_ktv);
        btnMasterKTV.setOnClickListener(onOpenKtvListener);
    }

    private void toCloseKtvBtn() {
        btnMasterKTV.setText(R.string.str_music_close_ktv);
        btnMasterKTV.setOnClickListener(onCloseKtvListener);
    }

    /**
     * Logs the master, locked, seated and self flags before the card appears.
     */
    @Override
    public void show() {
        super.show();
        PLog.e("Status--", isMaster + "," + isLocked + "," + isSeated + "," + isSelf);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Fills the header at once from room-entry data, then requests the full profile. The response
     * overwrites the same views through initData when it arrives.
     */
    public VoiceSeatDialog(Context context, String userId, EnterRoomResult.EnterRoomUserItem preLoadData) {
        this(context, R.style.Dialog_FullScreen);
        mUserId = userId;
        initPreloadUserData(preLoadData);
        getUserInfo(userId);
    }

    public VoiceSeatDialog(Context context, String userId) {
        this(context, R.style.Dialog_FullScreen);
        mUserId = userId;
        getUserInfo(userId);
    }

    /**
     * A transparent window at match-parent size leaves the background image view covering the
     * whole screen, which is why tapping outside the card (on that image) dismisses the dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Delegates to release(), which does nothing in this class.
     */
    public void destroy() {
        release();
    }

    /**
     * With an empty id no request is made, and the header keeps the preload or layout values. The
     * callback runs through runSafely and ignores the error value; a null result simply returns in
     * initData.
     */
    private void getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        try {
            ApiManager.GetUserInfoApi("dialog", userId, (result, ex) -> runSafely(() -> {
                initData(result);
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each field is checked on its own, so partial room data fills only what it carries. Sex, the
     * ID text and the level are always written.
     */
    private void initPreloadUserData(EnterRoomResult.EnterRoomUserItem preData) {
        if (preData == null) {
            return;
        }
        if (!TextUtils.isEmpty(preData.avatar)) {
            PicassoUtils.loadImage(mContext, preData.avatar, mHeadView.getRealHeadImage(), AppDecorateKt.getDefaultUserHead(preData.sex));
        }
        if (!TextUtils.isEmpty(preData.id) && !TextUtils.isEmpty(preData.name)) {
            AppLifecycleDataStore.INSTANCE.DecorateUserName(userName, preData.id, preData.name);
        }
        if (preData.vipInfo != null) {
            userName.handleVipInfo(preData.vipInfo, Color.BLACK);
        }
        if (preData.name_effect != null) {
            userName.setNameEffect(preData.name_effect);
        }
        mHeadView.setUserSex(preData.sex);
        if (preData.avatar_box != null) {
            mHeadView.setHeadDecorate(preData.avatar_box);
        }
        tvUserId.setVisibility(View.VISIBLE);
        tvUserId.setText("ID:" + preData.uid);
        // Level is formatted through a string resource with the integer as its argument.
        userLevel.setText(MessageUtils.getString(R.string.dialog_user_detail_user_level, Integer.toString(preData.level)));
    }

    /**
     * Applies the full profile: it stores it, refills the header, fills the location, couple,
     * medals and photos, then sets the action buttons via controlView. After that it handles the
     * family, birthday and card decor sections.
     */
    private void initData(UserInfoResult resultNew) {
        if (resultNew == null) {
            //数据出错
            return;
        }

        mUserInfoResult = resultNew;
        PLog.e(TAG, "UserInfoResult = " + resultNew.toString());
        mUserName = resultNew.name;
        PicassoUtils.loadImage(mContext, resultNew.image, mHeadView.getRealHeadImage(), AppDecorateKt.getDefaultUserHead(resultNew.sex));
        AppLifecycleDataStore.INSTANCE.DecorateUserName(userName, resultNew.id, resultNew.name);
        userName.handleVipInfo(resultNew.vipInfo, Color.BLACK);
        userName.setNameEffect(resultNew.name_effect);
        mHeadView.setUserSex(resultNew.sex);
        mHeadView.setHeadDecorate(resultNew.avatar_box);
        tvUserId.setVisibility(View.VISIBLE);
        tvUserId.setText("ID:" + resultNew.uid);
        userLevel.setText(MessageUtils.getString(R.string.dialog_user_detail_user_level, Integer.toString(resultNew.game.level)));
        // Returning false leaves the long-press unconsumed.
        tvUserId.setOnLongClickListener(v -> {
            return false;
        });
        userPopularity.setText(MessageUtils.getString(R.string.user_popular_text, Integer.toString(resultNew.popular)));
        if (resultNew.location_v2 != null && !TextUtils.isEmpty(resultNew.location_v2.s)) {
            mLocation.setVisibility(View.VISIBLE);
            mLocation.setText(resultNew.location_v2.s);
        } else {
            mLocation.setVisibility(View.GONE);
        }
        CoupleServiceHelper.handleCoupleInfoForDialog(findViewById(R.id.id_couple_container), resultNew);
        MedalPatch.handleMedal(resultNew.role, resultNew.vipInfo, userRoles, findViewById(R.id.tv_vip), "#2d1c4c", 10, true);
        if (resultNew.photos != null && resultNew.photos.size() > 0) {
            rlPhotoContainer.setVisibility(View.VISIBLE);
            listPhotos.setAdapter(new VoiceSeatPhotoAdapter(mContext, resultNew.photos));
        } else {
            rlPhotoContainer.setVisibility(View.GONE);
        }
        controlView(resultNew);
        //blocking
        if (GlobalUserState.getGlobalState().getUserId().equals(resultNew.id)) {
            if (resultNew.privacy.disableTempMsg()) {
                RoomTempManager.INSTANCE.markPosition(RoomTempManager.INSTANCE.getOPEN_BLOCKING());
            } else {
                RoomTempManager.INSTANCE.clearPosition(RoomTempManager.INSTANCE.getOPEN_BLOCKING());
            }
        }

        handleFamilyDetail(resultNew);
        //setting birthday info
        handleBirthdayInfo(resultNew);
        //背景 星座
        boolean hasCardDecor = (resultNew.card_effect != null && !TextUtils.isEmpty(resultNew.card_effect.decor_type));
        if (hasCardDecor) {
            loadCardEffect(resultNew, resultNew.card_effect.decor_type);
        }
    }

    /**
     * Once the decor assets report loaded, the card switches to white text, white icons and the
     * decorated backgrounds. If they are not ready, it retries through runSafely every 2000 ms,
     * with no limit, until the load reports finished.
     */
    private void loadCardEffect(UserInfoResult resultNew, String decorType) {
        ConstellationTools.loadCardDecorType(decorType, (loadFinish) -> {
            if (loadFinish) {
                userName.handleVipInfo(resultNew.vipInfo, Color.WHITE);
                userName.setNameEffect(resultNew.name_effect);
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
                // The top container is set to 180dp, and the same height is passed to the title
                // background so the two match.
                mDialogTopContainer.getLayoutParams().height = ScreenUtils.dip2px(180);
                ConstellationTools.loadDialogTitleBg(findViewById(R.id.dialog_bg_top), mDialogTopContainer.getMeasuredWidth()
                        , ScreenUtils.dip2px(180), decorType);
                // Posted so the decor is measured after the container has been laid out with its
                // new sizes.
                mDialogContainer.post(() -> {
                    ConstellationTools.initMeasureDecor(isPhone, mDialogContainer, mDialogAnimTop, mDialogAnimBottom);
                });
            } else {
                runSafely(() -> {
                    loadCardEffect(resultNew, decorType);
                }, 2000L);
            }
        });
    }

    /**
     * The icon shows only when the profile's showBirthDayInfo() says so, and loads from
     * birthday_info.con_icon.
     */
    private void handleBirthdayInfo(UserInfoResult result) {
        if (result.showBirthDayInfo()) {
            birthdayIcon.setVisibility(View.VISIBLE);
            PicassoUtils.loadImage(result.birthday_info.con_icon, birthdayIcon);
        } else {
            birthdayIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The family row appears only when the profile has a group. The display name prefers pf_dis
     * over short_name, and the title prefers title_name over the text FamilyTools derives from the
     * title code. Owners get a fixed title color; other members get the color FamilyTools derives
     * from their title. Tapping the row opens the family page and closes this dialog.
     */
    private void handleFamilyDetail(UserInfoResult userInfoResult) {
        if (userInfoResult.group != null) {
            setHasFamily(true);
            FamilyTools.FillFamilyBadge(getContext(), userInfoResult.group, mFamilyBadge);
            if (!TextUtils.isEmpty(userInfoResult.group.pf_dis)) {
                mFamilyName.setText(MessageUtils.getString(R.string.string_family_detail_dialog_shortname, userInfoResult.group.pf_dis));
            } else {
                mFamilyName.setText(MessageUtils.getString(R.string.string_family_detail_dialog_shortname, userInfoResult.group.short_name));
            }
            mFamilyContainer.setOnClickListener(v -> {
                FamilyServiceHelper.Companion.launchFamilyInfo(getContext(), userInfoResult.group.group_id);
                dismiss();
            });
            if (userInfoResult.group.is_owner) {
                mFamilyTitle.setTextColor(Color.parseColor("#BE2E2E"));
            } else {
                mFamilyTitle.setTextColor(FamilyTools.GetFamilyMemberColor(userInfoResult.group.title));
            }
            if (!TextUtils.isEmpty(userInfoResult.group.title_name)) {
                mFamilyTitle.setText(userInfoResult.group.title_name);
            } else {
                mFamilyTitle.setText(FamilyTools.GetFamilyMemberTitle(userInfoResult.group.title));
            }

            // Only the current user's own family data is written back to FamilyMemo.
            if (TextUtils.equals(userInfoResult.id, GlobalUserState.getGlobalState().getUserId())) {
                FamilyMemo.UpdateMemo(userInfoResult.group);
            }
        } else {
            setHasFamily(false);
        }
    }

    /**
     * Switches the container and its three children together, so none is left showing on its own.
     */
    private void setHasFamily(boolean hasFamily) {
        if (hasFamily) {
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

    @Override
    protected void release() {

    }


    /**
     * Runs after every profile load and sets the social buttons; it can override what build()
     * chose for add-friend. Add-friend is hidden for self or an existing friend. Report and
     * blacklist are visible only for another user who is not a tourist id. Report uses INVISIBLE
     * so its space stays, while blacklist is removed. Blacklist is also hidden when the current
     * user is a tourist or the target is already blocked.
     */
    private void controlView(UserInfoResult resultNew) {
        llButtonContainer.setVisibility(View.VISIBLE);
        llUserReportContainer.setVisibility(View.VISIBLE);
        if (isSelf) {
            llAddFriend.setVisibility(View.GONE);
        } else {
            llAddFriend.setVisibility(View.VISIBLE);
        }
        if (!isSelf && !Utils.checkUserIdIsTourist(mUserId)) {
            btnReport.setVisibility(View.VISIBLE);
            btnAddBlackList.setVisibility(View.VISIBLE);
        } else {
            btnReport.setVisibility(View.INVISIBLE);
            btnAddBlackList.setVisibility(View.GONE);
        }

        if (Utils.checkUserIdIsTourist(GlobalUserState.getGlobalState().getUserId())) {
            btnAddBlackList.setVisibility(View.GONE);
        }

        if (resultNew.is_friend) {
            llAddFriend.setVisibility(View.GONE);
        }


        // A temporary message is offered when both the current user and the target are on seats,
        // or when they are friends, and never on one's own card.
        if (PositionHelper.isUpSeat() && PositionHelper.isUpSeat(resultNew.id) && !isSelf) {
            mTemporaryMsg.setVisibility(View.VISIBLE);
        } else if (resultNew.is_friend && !isSelf) {
            mTemporaryMsg.setVisibility(View.VISIBLE);
        } else {
            mTemporaryMsg.setVisibility(View.GONE);
        }

        if (resultNew.isBlock) {
            btnAddBlackList.setVisibility(View.GONE);
        }
    }

    /**
     * Only a success, with no error, records the id in the local blacklist and sends the blacklist
     * action through the bridge. The returned result is shown as a toast in both cases.
     */
    private void addBlackToList() {
        ApiManager.AddToBlackApi(mContext, mUserId, (result, ex) -> runSafely(() -> {
            if (ex == null) {
                AppLifecycleDataStore.INSTANCE.getMAppBlackListManager().add(mUserId);
                UnifiedBridgeHelper.SendBlackListAddAction(mUserId);
            }
            ToastToolKit.showShort(result);
        }));
    }

    /**
     * Returns null until the profile request has completed.
     */
    public UserInfoResult getUserInfo() {
        return mUserInfoResult;
    }


    /**
     * Refills the header from room data without touching mUserInfoResult, so the value returned by
     * getUserInfo() and the privacy check stay as they were.
     */
    public void setUser(EnterRoomResult.EnterRoomUserItem user) {
        initData(user);
    }

    /**
     * Unlike initPreloadUserData, it writes every field without per-field checks and sets no name
     * effect. It records only the name for the report dialog.
     */
    private void initData(EnterRoomResult.EnterRoomUserItem resultNew) {
        if (resultNew == null) {
            return;
        }
        PLog.e(TAG, "EnterRoomResult.EnterRoomUserItem = " + resultNew.toString());
        mUserName = resultNew.name;
        PicassoUtils.loadImage(mContext, resultNew.avatar, mHeadView.getRealHeadImage(), AppDecorateKt.getDefaultUserHead(resultNew.sex));
        AppLifecycleDataStore.INSTANCE.DecorateUserName(userName, resultNew.id, resultNew.name);
        userName.handleVipInfo(resultNew.vipInfo, Color.BLACK);
        mHeadView.setUserSex(resultNew.sex);
        mHeadView.setHeadDecorate(resultNew.avatar_box);
        tvUserId.setVisibility(View.VISIBLE);
        tvUserId.setText("ID:" + resultNew.uid);
        userLevel.setText(MessageUtils.getString(R.string.dialog_user_detail_user_level, Integer.toString(resultNew.level)));
    }


}
