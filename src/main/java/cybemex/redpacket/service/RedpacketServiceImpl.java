/*
 * Keeps red packet state for the room the user is in and hands it to activities and dialogs.
 * enterRoom builds a fresh RedPacketRoomConfig with a default RedPacketConfig and starts an
 * asynchronous fetch that swaps in the server's config, and exitRoom drops the whole object. The
 * update methods and getRedPacketConfig create a default object on demand. The dialog factories
 * return null until some state exists, and the plain getters fall back to empty strings or the
 * current time. All state sits in the single mConfig field shared by these methods.
 */
package cybemex.redpacket.service;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garteria.PLog;
import com.cybemex.redpacket.R;
import com.mirezo.action.Action;

import cybemex.project.common.model.RedPacketInfo;
import cybemex.project.common.service.IRedPacketService;
import cybemex.project.common.tool.GsonTurnToolKit;
import cybemex.redpacket.IRedPacketContext;
import cybemex.redpacket.RedPacketApiManager;
import cybemex.redpacket.activity.RedPacketActivity;
import cybemex.redpacket.dialog.RedPacketDialog;
import cybemex.redpacket.dialog.RedPacketInfoDialogFragment;
import cybemex.redpacket.dialog.SendRedPacketDialogFragment;
import cybemex.redpacket.model.RedPacketConfig;
import cybemex.redpacket.model.RedPacketRoomConfig;

@Route(path = IRedPacketService.PATH)
public class RedpacketServiceImpl implements IRedPacketService, IRedPacketContext {

    private static final String TAG = "RedpacketServiceImpl";
    /**
     * This is null before any room is entered and after exitRoom, and each enterRoom assigns a new
     * instance.
     */
    private RedPacketRoomConfig mConfig;

    @Override
    public void init(Context context) {
        PLog.i(TAG, "init: ");
    }

    @Override
    public void enterRoom(String roomId, String roomType, String roomPassword, long enterTime) {
        mConfig = new RedPacketRoomConfig();
        mConfig.setConfig(new RedPacketConfig());
        mConfig.setRoomId(roomId);
        mConfig.setRoomType(roomType);
        mConfig.setRoomPassword(roomPassword);
        mConfig.setEnterTime(enterTime);

        // Captured so the callback can tell whether this room session is still current when the
        // reply arrives.
        final RedPacketRoomConfig roomConfig = mConfig;
        RedPacketApiManager.getRedPacketConfig(roomId, (rsp, ex) -> {
            RedPacketConfig config = null;
            if (ex == null) {
                config = GsonTurnToolKit.turn(rsp, RedPacketConfig.class);
            }
            // The fetched config is applied only if no exitRoom or later enterRoom has replaced
            // mConfig in the meantime, and an error or an unparsable reply leaves the default
            // config in place. For example, entering room A and then room B before A's reply lands
            // leaves B's config untouched by A's answer.
            if (config != null && mConfig == roomConfig) {
                roomConfig.setConfig(config);
            }
        });
    }

    @Override
    public void launchRedPacket(Context context, String packetId, String roomId, String avatar, String userName, String gameType, String currentPage, String createTime, String message, String isDefaultCount) {
        // With no room state mConfig is null, so the chain throws, the exception is printed and
        // nothing is launched.
        try {
            RedPacketActivity.Launch(context, new RedPacketInfo(packetId, roomId, avatar, userName, gameType, currentPage, createTime, message, mConfig.getConfig().red_packet.msgkeyCopy, isDefaultCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateRedPacketId(String packetId) {
        // State is created lazily so the id can be recorded even before enterRoom, in which case
        // room id, type and password stay null.
        if (mConfig == null) {
            mConfig = new RedPacketRoomConfig();
            mConfig.setConfig(new RedPacketConfig());
        }
        mConfig.setPacketId(packetId);
    }

    @Override
    public void updateRoomPassWord(String password) {
        if (mConfig == null) {
            mConfig = new RedPacketRoomConfig();
            mConfig.setConfig(new RedPacketConfig());
        }
        mConfig.setRoomPassword(password);
    }

    @Override
    public void updateRedPacketRobot(boolean isShowRobot) {
        if (mConfig == null) {
            mConfig = new RedPacketRoomConfig();
            mConfig.setConfig(new RedPacketConfig());
        }
        mConfig.setShowRobot(isShowRobot);
    }

    @Override
    public Dialog createSendPacketDialog(Context context, Action<String> onSendListener) {
        // A null result means no dialog, and callers must handle that case when no room state
        // exists.
        if (mConfig == null) {
            return null;
        }
        return new RedPacketDialog(context, this, onSendListener);
    }

    @Override
    public DialogFragment createSendRedPacketDialogFragment(Context context, Action<String> onSendListener) {
        if (mConfig == null) {
            return null;
        }
        return new SendRedPacketDialogFragment(this, onSendListener, R.style.DialogCenterBlackMask, Gravity.CENTER);
    }

    @Override
    public DialogFragment createPacketInfoDialogFragment(Context context, String rid, String entry_type, Action<String> onActionListener) {
        if (mConfig == null) {
            return null;
        }
        return new RedPacketInfoDialogFragment(onActionListener, R.style.DialogCenterBlackMask, Gravity.CENTER).newInstance(rid, entry_type);
    }

    @Override
    public String getRedPacketRoomId() {
        // An empty string comes back only when no state exists. State created lazily by an update
        // method still returns a null room id.
        return mConfig != null ? mConfig.getRoomId() : "";
    }

    @Override
    public String getRedPacketRoomPsw() {
        return mConfig != null ? mConfig.getRoomPassword() : "";
    }

    @Override
    public long getRedPacketRoomEnterTime() {
        // Without state the current time is returned, so callers see an entry time of now.
        return mConfig != null ? mConfig.getEnterTime() : System.currentTimeMillis();
    }

    @Override
    public String getRedPacketRoomType() {
        return mConfig != null ? mConfig.getRoomType() : "";
    }

    @Override
    public String getRedPacketId() {
        return mConfig != null ? mConfig.getPacketId() : "";
    }

    @Override
    public RedPacketRoomConfig getRedPacketConfig() {
        if (mConfig == null) {
            mConfig = new RedPacketRoomConfig();
            mConfig.setConfig(new RedPacketConfig());
        }
        return mConfig;
    }

    @Override
    public void exitRoom() {
        mConfig = null;
    }

}
