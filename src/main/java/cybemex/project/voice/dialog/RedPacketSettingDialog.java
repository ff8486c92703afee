/*
 * Lets a room manager choose who may send red packets: everyone, users on seats or nobody. The
 * starting value comes from the room context when one exists and from VoiceRoomConfig otherwise,
 * and it is shown as the checked radio button. A click only sends the new limit over the socket.
 * The buttons are re-synced when the room reports the change, either through the context observer
 * or through a socket message handler; the same null check on the context picks the source.
 * release undoes that registration.
 */
package cybemex.project.voice.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.mirezo.action.Destroyable;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.dialog.SafeDialog;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.EmptyFMRoomObserver;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.engine.context.IFMRoomObserver;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.voice.api.VoiceSocketHelper;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.handler.VoiceServerMessageHandler;

public class RedPacketSettingDialog extends SafeDialog implements Destroyable {


    private View mCancel;
    private RadioButton mEveryOne;
    private RadioButton mUserUpseat;
    private RadioButton mNobody;

    /**
     * Used only when a room context exists; passes each setting update straight to the radio
     * buttons.
     */
    private IFMRoomObserver mFMRoomObserver = new EmptyFMRoomObserver() {

        @Override
        public void onRedpacketSettingUpdate(int setting) {
            setRadioButtonState(setting);
        }
    };

    /**
     * Used when there is no room context. Expects the payload to hold a config object, parses it
     * into RoomConfig and reads room_info.red_packet.
     */
    private AbstractSocketMessageHandler mMessageHandler = new AbstractSocketMessageHandler() {
        @Override
        public void handleUpdateConfig(VoiceMessageBean message) {
            super.handleUpdateConfig(message);
            String configString = message.payload.optJSONObject("config").toString();
            EnterRoomResult.RoomConfig config = GsonHelper.parseJsonToBean(configString, EnterRoomResult.RoomConfig.class);
            setRadioButtonState(config.room_info.red_packet);
        }

        @Override
        public void destroy() {

        }
    };
    private IFMRoomContext mFmContext ;

    private RedPacketSettingDialog(@NonNull Context context, int resId) {
        super(context, resId);
        // The context is fetched before set-up because initData and initListener both branch on
        // whether it is null.
        mFmContext = ContextHelper.Companion.getFMRoomContext();
        setContentView(R.layout.layout_dialog_redpacket_setting);
        initView();
        initData();
        initListener();
        AppDecorateKt.decorateDialog(getWindow());
    }

    public RedPacketSettingDialog(@NonNull Context context) {
        this(context, R.style.DarkDialog);
    }

    private void initView() {
        mCancel = findViewById(R.id.cancel);
        mEveryOne = findViewById(R.id.redpacket_everyone);
        mUserUpseat = findViewById(R.id.redpacket_user_upseat);
        mNobody = findViewById(R.id.redpacket_nobody);
    }

    private void initData() {
        int setting ;
        // With no room context, the value falls back to the one stored in VoiceRoomConfig.
        if (mFmContext == null){
            setting = VoiceRoomConfig.getRedpacketSetting();
        }else{
            setting = mFmContext.getRoomRedpacketSetting();
        }
        setRadioButtonState(setting);
    }

    // 0 = everyone, 1 = users on seats, 2 = nobody
    private void setRadioButtonState(int setting) {
        // Any value other than 1 or 2, unknown ones included, checks everyone, so exactly one
        // button ends up checked.
        if (setting == 2) {
            mEveryOne.setChecked(false);
            mUserUpseat.setChecked(false);
            mNobody.setChecked(true);
        } else if (setting == 1) {
            mEveryOne.setChecked(false);
            mUserUpseat.setChecked(true);
            mNobody.setChecked(false);
        } else {
            mEveryOne.setChecked(true);
            mUserUpseat.setChecked(false);
            mNobody.setChecked(false);
        }
    }

    private void initListener() {
        // The values 0, 1 and 2 match the mapping used by setRadioButtonState.
        mEveryOne.setOnClickListener((v) -> {
            VoiceSocketHelper.setRedPacketLimitation(0);
        });
        mUserUpseat.setOnClickListener((v) -> {
            VoiceSocketHelper.setRedPacketLimitation(1);
        });
        mNobody.setOnClickListener((v) -> {
            VoiceSocketHelper.setRedPacketLimitation(2);
        });
        mCancel.setOnClickListener(v -> dismiss());

        // Only one update source is registered, the same one initData read from.
        if (mFmContext != null){
            mFmContext.addObserver(mFMRoomObserver);
        }else{
            VoiceServerMessageHandler.getInstance().registerUIHandler(mMessageHandler);
        }
    }

    @Override
    protected void release() {
        // Removes the listeners added in initListener, so later updates no longer reach the
        // buttons of a released dialog.
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(mMessageHandler);
        if (mFmContext != null){
            mFmContext.removeObserver(mFMRoomObserver);
        }
    }

    @Override
    public void destroy() {

    }
}
