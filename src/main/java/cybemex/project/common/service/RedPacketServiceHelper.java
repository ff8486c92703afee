/*
 * Wraps each IRedPacketService call in a fresh router lookup and logs how long that lookup took.
 * When no provider comes back, void calls are skipped and factory calls return null. The two room
 * methods map onto the session: init forwards to enterRoom and finish forwards to exitRoom.
 */
package cybemex.project.common.service;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mirezo.action.Action;

public class RedPacketServiceHelper {

    private static final String TAG = "RedPacketServiceHelper";

    /**
     * Measures the lookup in wall-clock milliseconds. For example, a start of 1000 and an end of
     * 1012 logs "cost 12". The path literal must stay equal to IRedPacketService.PATH.
     */
    public static IRedPacketService getRedPacketService() {
        long time = System.currentTimeMillis();
        IRedPacketService service = (IRedPacketService) ARouter.getInstance().build("/redpacket/service").navigation();
        Log.i(TAG, "getRedPacketService: cost " + (System.currentTimeMillis() - time));
        return service;
    }

    /**
     * Despite its name, this registers the user in a room through enterRoom. The user's id, icon
     * and name and the room id pass through unchanged.
     */
    public static void init(String userId, String userIcon, String userName, long roomId) {
        IRedPacketService service = getRedPacketService();
        if (service != null) {
            service.enterRoom(userId, userIcon, userName, roomId);
        }
    }

    /**
     * Leaves the room through exitRoom.
     */
    public static void finish() {
        IRedPacketService service = getRedPacketService();
        if (service != null) {
            service.exitRoom();
        }
    }

    /**
     * All ten string values pass through in their original order. With no provider, the launch is
     * silently dropped.
     */
    public static void launchRedPacket(Context context, String packetId, String packetSn, String dateTime, String fromWeb, String fromRoom, String toId, String toRoom, String libraId, String token) {
        IRedPacketService service = getRedPacketService();
        if (service != null) {
            service.launchRedPacket(context, packetId, packetSn, dateTime, fromWeb, fromRoom, toId, toRoom, libraId, token);
        }
    }

    public static void updateRedPacketId(String id) {
        IRedPacketService service = getRedPacketService();
        if (service != null) {
            service.updateRedPacketId(id);
        }
    }

    public static void updateRoomPassWord(String passWord) {
        IRedPacketService service = getRedPacketService();
        if (service != null) {
            service.updateRoomPassWord(passWord);
        }
    }

    /**
     * Unlike the void wrappers, the dialog factories return null when no provider is found, so the
     * caller must check the result before showing it.
     */
    public static Dialog createSendPacketDialog(Context context, Action<String> action) {
        IRedPacketService service = getRedPacketService();
        if (service != null) {
            return service.createSendPacketDialog(context, action);
        }
        return null;
    }

    public static DialogFragment createSendRedPacketDialogFragment(Context context, Action<String> action) {
        IRedPacketService service = getRedPacketService();
        if (service != null) {
            return service.createSendRedPacketDialogFragment(context, action);
        }
        return null;
    }

    /**
     * Forwards to createPacketInfoDialogFragment and returns a DialogFragment, although this
     * method's name says Dialog.
     */
    public static DialogFragment createPacketInfoDialog(Context context, String packetId, String userId, Action<String> action) {
        IRedPacketService service = getRedPacketService();
        if (service != null) {
            return service.createPacketInfoDialogFragment(context, packetId, userId, action);
        }
        return null;
    }

    public static void updateRedPacketRobot(boolean isRedPacketRobotMatched) {
        IRedPacketService service = getRedPacketService();
        if (service != null) {
            service.updateRedPacketRobot(isRedPacketRobotMatched);
        }
    }
}
