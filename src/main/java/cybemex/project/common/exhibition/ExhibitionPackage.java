package cybemex.project.common.exhibition;

import cybemex.thirdparty.leancloud.chatkit.utils.UserData;

/**
 * Where a present goes: fromType is the place the gift panel was opened from (FROM_GAME,
 * FROM_CHAT ...), toUserData the receiver, and in a room the seats of the giver and receiver.
 */
public class ExhibitionPackage {

    private final String fromType;
    private final String presentSelfType;
    private final UserData toUserData;
    private int sendNumber = 1;
    private int popDiffer;
    private int fromPosition = -1;
    private int toPosition = -1;
    private String displayType;

    public ExhibitionPackage(String fromType, String presentSelfType, UserData toUserData) {
        this.fromType = fromType;
        this.presentSelfType = presentSelfType;
        this.toUserData = toUserData;
    }

    public ExhibitionPackage(String fromType, int sendNumber, int popDiffer, UserData toUserData, String presentSelfType) {
        this(fromType, presentSelfType, toUserData);
        this.sendNumber = sendNumber;
        this.popDiffer = popDiffer;
    }

    public String getFromType() {
        return fromType;
    }

    public String getPresentSelfType() {
        return presentSelfType;
    }

    public UserData getToUserData() {
        return toUserData;
    }

    public int getSendNumber() {
        return sendNumber;
    }

    public int getPopDiffer() {
        return popDiffer;
    }

    public int getFromPosition() {
        return fromPosition;
    }

    public int getToPosition() {
        return toPosition;
    }

    public String getDisplayType() {
        return displayType;
    }
}
