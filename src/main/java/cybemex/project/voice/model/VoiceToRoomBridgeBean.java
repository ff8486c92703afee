package cybemex.project.voice.model;

import com.garteria.transport.Transportable;
import com.mirezo.action.Keepable;

import cybemex.project.common.model.EnterRoomResult;

/**
 * Handed from the room socket to the room screen: the enter result and the engine token, or only
 * isFromSW when the screen is reopened from the floating window.
 */
public class VoiceToRoomBridgeBean implements Keepable, Transportable {
    public EnterRoomResult enterRoomResult;
    public boolean isNeedHandleOverMaster;
    public String enginToken;
    public boolean isFromSW = false;

    public VoiceToRoomBridgeBean() {
    }

    public VoiceToRoomBridgeBean(EnterRoomResult enterRoomResult, boolean isNeedHandleOverMaster, String engineToken) {
        this.enterRoomResult = enterRoomResult;
        this.isNeedHandleOverMaster = isNeedHandleOverMaster;
        this.enginToken = engineToken;
    }
}
