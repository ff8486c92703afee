/*
 * Message sent to GiftBoardManager describing one gift from a sender seat to a receiver seat, with
 * the gift's type, image and name. The nested event carries only a display on/off flag.
 */
package cybemex.project.common.exhibition.gift.giftboard;

import cybemex.project.common.model.RoomMember;

public class GiftBoardEvent {

    public static class GiftBoardDisplayEvent {
        private boolean mDisPlayState;

        public GiftBoardDisplayEvent(boolean mDisPlayState) {
            this.mDisPlayState = mDisPlayState;
        }

        public boolean isDisPlayState() {
            return mDisPlayState;
        }
    }

    private RoomMember.RoomMemberData mFromData;
    private RoomMember.RoomMemberData mToData;
    private String key;
    private String image;
    private String name;
    private String giftType;
    private boolean forceNew;
    /**
     * Stays 0 until setBitmapId is called.
     */
    private int bitmapId;

    /**
     * Both from and to must be non-null because their positions build the key. Seats 3 and 5 with
     * type rose give "3->5 rose", which is the same for every repeat of that gift.
     */
    public GiftBoardEvent(RoomMember.RoomMemberData from, RoomMember.RoomMemberData to, String giftType, String icon, String name) {
        mFromData = from;
        mToData = to;
        this.giftType = giftType;
        key = mFromData.position + "->" + mToData.position + " " + giftType;
        this.image = icon;
        this.name = name;
    }

    public GiftBoardEvent(RoomMember.RoomMemberData from, RoomMember.RoomMemberData to, String giftType, boolean forceNew, String image, String name) {
        mFromData = from;
        mToData = to;
        this.giftType = giftType;
        this.forceNew = forceNew;
        this.image = image;
        this.name = name;
        // This key has no separators and ends with the current time: seats 3 and 5 with type rose
        // give "35rose" followed by the milliseconds, so keys from sends in different milliseconds
        // differ.
        key = mFromData.position + "" + mToData.position + giftType + System.currentTimeMillis();
    }

    public String getKey() {
        return key;
    }

    public RoomMember.RoomMemberData getFromData() {
        return mFromData;
    }

    public RoomMember.RoomMemberData getToData() {
        return mToData;
    }

    public String getGiftType() {
        return giftType;
    }


    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public boolean isForceNew() {
        return forceNew;
    }

    public int getBitmapId() {
        return bitmapId;
    }

    public void setBitmapId(int bitmapId) {
        this.bitmapId = bitmapId;
    }
}
