/*
 * Declares the routable provider contract for the red-packet feature. It covers room entry and
 * exit, opening a packet, building send and info dialogs, and pushing room state such as the
 * current packet id, password and robot flag. Dialog results come back through the Action<String>
 * argument.
 */
package cybemex.project.common.service;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.mirezo.action.Action;

public interface IRedPacketService extends IProvider {

    public static final String PATH = "/redpacket/service";

    public void init(Context context);

    /**
     * Pairs with exitRoom. RedPacketServiceHelper calls these two from its init and finish
     * methods.
     */
    public void enterRoom(String userId, String userIcon, String userName, long roomId);

    public void exitRoom();

    public void launchRedPacket(Context context, String packetId, String packetSn, String dateTime, String fromWeb, String fromRoom, String toId, String toRoom, String libraId, String token);

    public void updateRedPacketId(String id);

    public Dialog createSendPacketDialog(Context context, Action<String> action);

    public DialogFragment createSendRedPacketDialogFragment(Context context, Action<String> action);

    public DialogFragment createPacketInfoDialogFragment(Context context, String packetId, String userId, Action<String> action);

    public void updateRoomPassWord(String passWord);

    public void updateRedPacketRobot(boolean isRedPacketRobotMatched);
}
