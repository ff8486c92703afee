/*
 * Builds the voice room settings menu and sends each row to a follow-up dialog, activity or socket
 * request. Which rows show is decided once, at construction, from the user's room role and the
 * room config flags. initView decides this in three passes: role-based rows, then the deed rows,
 * then lobby overrides that hide some rows whatever the earlier passes chose. Topic, topic type
 * and password are set through chained setters after construction and are read only when their
 * rows are clicked. Most rows dismiss this menu after acting, and destroy closes the title and
 * password dialogs it opened.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.R;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Destroyable;

import java.util.List;

import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.context.IFMRoomObserver;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.music.musiccompany.api.MusicSocketHelper;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.voice.activity.VoiceRoomBackGroundActivity;
import cybemex.project.voice.activity.VoiceRoomBlackListActivity;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.render.IRoomMicPermissionContext;
import cybemex.project.voice.render.RoomMicPermissionActivity;
import cybemex.project.voice.utils.PositionHelper;

public class VoiceSettingDialog extends SafeDialog implements Destroyable {

    private Context mContext;
    /**
     * Handed to VoicePasswordDialog when the password row is clicked; an empty value makes that
     * dialog open with its switch off.
     */
    private String password;//current password,if empty,didn't need ,send service request;
    private String topic;
    private String topicType;

    private View btnCancel;

    private View llChangeTopic;
    private View llChangePassword;
    private View llSetBlackList;
    private View llApplyDeed;
    private View llChangeDeed;
    private View llBeMaster;
    private View llChangeSeatNumber;
    private View llChangeBackground;
    private View llMicPermisson;
    private View llRedpacketSetting;
    private View llOpenAutoSing;
    private View llCloseAutoSing;

    /**
     * Only the most recently opened title and password dialogs are kept, for destroy; each click
     * replaces the reference.
     */
    private VoiceChangeTitleDialog voiceChangeTitleDialog;
    private VoicePasswordDialog passwordDialog;

    public VoiceSettingDialog(Context context) {
        this(context, R.style.radius_dialog);
    }

    public VoiceSettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    private void init() {
        initView();
        initWindow();
        initListener();
    }

    private void initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_voice_setting, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener((v, _keyCode, _event) -> {
            if (_keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            } else {
                return false;
            }
        });
        setContentView(contentView);

        llChangeTopic = contentView.findViewById(R.id.ll_voice_change_topic);
        llChangePassword = contentView.findViewById(R.id.ll_voice_change_password);
        llSetBlackList = contentView.findViewById(R.id.ll_voice_black_list);
        llApplyDeed = contentView.findViewById(R.id.ll_voice_apply_deed);
        llChangeDeed = contentView.findViewById(R.id.ll_voice_change_deed);
        llBeMaster = contentView.findViewById(R.id.ll_voice_be_master);
        llChangeSeatNumber = contentView.findViewById(R.id.ll_voice_change_seat_number);
        llChangeBackground = contentView.findViewById(R.id.ll_voice_change_background);
        llMicPermisson = contentView.findViewById(R.id.ll_voice_mic_permission);
        llRedpacketSetting = contentView.findViewById(R.id.ll_voice_redpacket_setting);
        llOpenAutoSing = contentView.findViewById(R.id.ll_voice_open_auto_sing);
        llCloseAutoSing = contentView.findViewById(R.id.ll_voice_close_auto_sing);
        btnCancel = contentView.findViewById(R.id.btn_cancel);

        // The room master sees the management rows and never the be-master row. The background,
        // seat, mic and red packet rows also depend on config; if getRight() is null, the seat,
        // mic and red packet rows keep whatever visibility the layout gives them.
        if (PositionHelper.isMaster()) {
            llBeMaster.setVisibility(View.GONE);
            llChangeTopic.setVisibility(View.VISIBLE);
            llChangePassword.setVisibility(View.VISIBLE);
            llSetBlackList.setVisibility(View.VISIBLE);
            if (VoiceRoomConfig.isIsSupportChangeBg()) {
                llChangeBackground.setVisibility(View.VISIBLE);
            } else {
                llChangeBackground.setVisibility(View.GONE);
            }
            if (null != VoiceRoomConfig.getRight()) {
                if (VoiceRoomConfig.getRight().canChangeSeat()) {
                    llChangeSeatNumber.setVisibility(View.VISIBLE);
                } else {
                    llChangeSeatNumber.setVisibility(View.GONE);
                }

                if (VoiceRoomConfig.getRight().canChangeUpseatPermission()) {
                    llMicPermisson.setVisibility(View.VISIBLE);
                } else {
                    llMicPermisson.setVisibility(View.GONE);
                }

                if (VoiceRoomConfig.getRight().canSendRedPacket()) {
                    llRedpacketSetting.setVisibility(View.VISIBLE);
                } else {
                    llRedpacketSetting.setVisibility(View.GONE);
                }
            }
            // When auto-sing is allowed, exactly one of the two rows shows, offering the opposite
            // of the current state: with autoSing on, only the close row is visible.
            if (MusicCompanyConfig.canAutoSing()) {
                if (MusicCompanyConfig.autoSing()) {
                    llCloseAutoSing.setVisibility(View.VISIBLE);
                    llOpenAutoSing.setVisibility(View.GONE);
                } else {
                    llOpenAutoSing.setVisibility(View.VISIBLE);
                    llCloseAutoSing.setVisibility(View.GONE);
                }
            } else {
                llOpenAutoSing.setVisibility(View.GONE);
                llCloseAutoSing.setVisibility(View.GONE);
            }
        } else {
            // Non-masters lose every management row. The only extra row they can get is be-master,
            // shown when deeds are supported in an owner room that has been purchased.
            llChangeTopic.setVisibility(View.GONE);
            llChangePassword.setVisibility(View.GONE);
            llSetBlackList.setVisibility(View.GONE);
            llChangeSeatNumber.setVisibility(View.GONE);
            llChangeBackground.setVisibility(View.GONE);
            llMicPermisson.setVisibility(View.GONE);
            llRedpacketSetting.setVisibility(View.GONE);
            llOpenAutoSing.setVisibility(View.GONE);
            llCloseAutoSing.setVisibility(View.GONE);

            if (VoiceRoomConfig.isIsSupportDeed()) {
                if (VoiceRoomConfig.isIsOwnerRoom() && VoiceRoomConfig.isIsPurchased()) {
                    llBeMaster.setVisibility(View.VISIBLE);
                } else {
                    llBeMaster.setVisibility(View.GONE);
                }
            } else {
                llBeMaster.setVisibility(View.GONE);
            }

        }

        // Deed rows are chosen for every user, master or not. In an owner room with deed support,
        // the apply row shows before purchase and the change row after it; otherwise both are
        // hidden.
        if (VoiceRoomConfig.isIsSupportDeed()) {
            if (VoiceRoomConfig.isIsOwnerRoom()) {
                if (VoiceRoomConfig.isIsPurchased()) {
                    llApplyDeed.setVisibility(View.GONE);
                    llChangeDeed.setVisibility(View.VISIBLE);
                } else {
                    llApplyDeed.setVisibility(View.VISIBLE);
                    llChangeDeed.setVisibility(View.GONE);
                }
            } else {
                llApplyDeed.setVisibility(View.GONE);
                llChangeDeed.setVisibility(View.GONE);
            }
        } else {
            llApplyDeed.setVisibility(View.GONE);
            llChangeDeed.setVisibility(View.GONE);
        }

        // Runs last, so lobby rooms hide these four rows even for a master.
        if (VoiceRoomConfig.isLobby()) {
            llApplyDeed.setVisibility(View.GONE);
            llChangeSeatNumber.setVisibility(View.GONE);
            llChangePassword.setVisibility(View.GONE);
            llMicPermisson.setVisibility(View.GONE);
        }

    }

    private void initWindow() {
        // Width is 380dp when that leaves more than a quarter of the screen width free, otherwise
        // 95% of it. Example: if 380dp is 950px on a 1440px screen, 490 > 360 gives a width of
        // 950; on a 1080px screen, 130 > 270 fails and gives 1026.
        int flagWidth = ScreenUtils.dip2px(380);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        float flagPercentage = 0.25f;
        int flagPx = (int) (ScreenUtils.getScreenWidth() * flagPercentage);
        if (ScreenUtils.getScreenWidth() - flagWidth > flagPx) {
            params.width = flagWidth;
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
        }
        getWindow().setAttributes(params);
    }

    private void initListener() {
        llChangeTopic.setOnClickListener((v) -> {
            // topic and topicType are read here, at click time, so values given to the setters
            // after construction reach the title dialog.
            voiceChangeTitleDialog = new VoiceChangeTitleDialog(mContext, topic, topicType);
            voiceChangeTitleDialog.show();
            dismiss();
        });

        llChangePassword.setOnClickListener((v) -> {
            passwordDialog = new VoicePasswordDialog(mContext, password);
            passwordDialog.show();
            dismiss();
        });

        llSetBlackList.setOnClickListener((v) -> {
            VoiceRoomBlackListActivity.launch(mContext);
            dismiss();
        });

        llApplyDeed.setOnClickListener((v) -> {
            // The apply and change rows open the same deed dialog and differ only in the code
            // passed to it.
            VoiceDeedDialog deedDialog = new VoiceDeedDialog(mContext, 10001);
            deedDialog.show();
            dismiss();
        });

        llChangeDeed.setOnClickListener((v) -> {
            VoiceDeedDialog deedDialog = new VoiceDeedDialog(mContext, 10002);
            deedDialog.show();
            dismiss();
        });

        llBeMaster.setOnClickListener((v) -> {
            // Sends the request and closes the menu without waiting for a reply.
            VoiceSocketHelper.requestMaster();
            dismiss();
        });

        llChangeSeatNumber.setOnClickListener((v) -> {
            // Checked again at click time. Without both seat-change support and the master role, a
            // toast is shown and the menu stays open.
            if (canChangeSeatNumber()) {
                new VoiceChangeSeatDialog(mContext).show();
                dismiss();
            } else {
                ToastToolKit.showShort(R.string.str_voice_tips_cannot_change_seat);
            }
        });
        llMicPermisson.setOnClickListener(v -> {
            // The context answers role, room id and online users from the current config and data
            // manager at each call. It reports the up-seat right as 0 and controller support as
            // false, and adding or removing observers does nothing. This row leaves the menu open.
            RoomMicPermissionActivity.Launch(mContext, new IRoomMicPermissionContext() {
                @Override
                public boolean selfIsRoomMaster() {
                    return PositionHelper.isMaster();
                }

                @Override
                public boolean selfIsRoomOwner() {
                    return VoiceRoomConfig.isIsOwnerRoom();
                }

                @Override
                public String getRoomId() {
                    return VoiceRoomConfig.getRoomId();
                }

                @Override
                public List<EnterRoomResult.EnterRoomUserItem> getOnLineUsers() {
                    return VoiceRoomDataSourceManager.getInstance().getOnLineUsers();
                }

                @Override
                public int getRoomUpSeatRight() {
                    return 0;
                }

                @Override
                public boolean supportUpSeatController() {
                    return false;
                }

                @Override
                public void addFMObserver(IFMRoomObserver observer) {

                }

                @Override
                public void removeFMObserver(IFMRoomObserver observer) {

                }
            });
        });
        llChangeBackground.setOnClickListener((v) -> {
            // Two checks: without background support a toast is shown; with support but without
            // the master role nothing happens and the menu stays open.
            if (VoiceRoomConfig.isIsSupportChangeBg()) {
                if (canChangeBackground()) {
                    VoiceRoomBackGroundActivity.Companion.Launch(mContext, VoiceRoomConfig.getRoomId(), VoiceRoomConfig.getRoomType());
                    dismiss();
                }
            } else {
                ToastToolKit.showShort(R.string.str_voice_bg_no_permission);
            }

        });
        llRedpacketSetting.setOnClickListener((v) -> {
            // Rechecks the red packet right at click time; when it is missing, the toast shows the
            // level-limit string formatted with the value 4.
            if (VoiceRoomConfig.getRight().canSendRedPacket()) {
                new RedPacketSettingDialog(mContext).show();
                dismiss();
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.str_level_limitation, 4));
            }
        });
        llOpenAutoSing.setOnClickListener((v) -> {
            // Sends the new auto-sing state and closes the menu; row visibility is only worked out
            // again when a new menu is built.
            MusicSocketHelper.INSTANCE.sendAutoSing(true);
            dismiss();
        });
        llCloseAutoSing.setOnClickListener((v) -> {
            MusicSocketHelper.INSTANCE.sendAutoSing(false);
            dismiss();
        });
        btnCancel.setOnClickListener((v) -> {
            dismiss();
        });
    }

    @Override
    protected void release() {

    }

    /**
     * Chained setters meant to be called after construction; they store values that the click
     * handlers read later, and they change no visible row.
     */
    public VoiceSettingDialog setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public VoiceSettingDialog setTopicType(String topicType) {
        this.topicType = topicType;
        return this;
    }

    public VoiceSettingDialog setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Combines the seat-change support flag with the master role. The row's visibility came from
     * getRight().canChangeSeat() instead, so a visible row can still show the refusal toast.
     */
    private boolean canChangeSeatNumber() {
        return VoiceRoomConfig.isIsSupportChangeSeat() && PositionHelper.isMaster();
    }

    private boolean canChangeBackground() {
        return PositionHelper.isMaster();
    }

    @Override
    public void destroy() {
        // Dismisses the title dialog if it is still showing and calls its destroy; the password
        // dialog is only dismissed. Both references are dropped, so a later destroy does nothing.
        if (voiceChangeTitleDialog != null) {
            if (voiceChangeTitleDialog.isShowing()) {
                voiceChangeTitleDialog.dismiss();
            }
            voiceChangeTitleDialog.destroy();
            voiceChangeTitleDialog = null;
        }

        if (passwordDialog != null) {
            if (passwordDialog.isShowing()) {
                passwordDialog.dismiss();
            }
            passwordDialog = null;
        }
    }
}
