/*
 * A plain holder for one received-gift record: who sent it, their avatar URL, the gift type, an
 * optional display name and image, the count, and a timestamp. The explanation text is copied from
 * the sender name when the record is built and has no setter.
 */
package cybemex.project.common.exhibition;

import cybemex.project.common.utils.Utils;

public class ExhibitionsPresentRecordItem {
    private String mFromId;
    private String mFromName;
    private String mFromImageUrl;
    private String mGiftType;
    private String mName;
    private String mImage;
    private int sendCount;
    private long time;
    private String mExplain;

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }


    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getFromId() {
        return mFromId;
    }

    public void setFromId(String fromId) {
        mFromId = fromId;
    }

    /**
     * Leaves mName and mImage null until their setters are called, and also leaves mFromId null.
     */
    public ExhibitionsPresentRecordItem(String fromName, String fromImageUrl, String giftType, long time, int sendCount) {
        this.mFromName = fromName;
        this.mFromImageUrl = fromImageUrl;
        this.mGiftType = giftType;
        this.time = time;
        this.mExplain = fromName;
        this.sendCount = sendCount;
    }

    public ExhibitionsPresentRecordItem(String fromName, String fromImageUrl, String giftType, String mName, String mImage, long time, int sendCount) {
        this.mFromName = fromName;
        this.mFromImageUrl = fromImageUrl;
        this.mGiftType = giftType;
        this.time = time;
        this.mName = mName;
        this.mImage = mImage;
        this.mExplain = fromName;
        this.sendCount = sendCount;
    }

    public String getFromImageUrl() {
        return mFromImageUrl;
    }

    /**
     * The raw timestamp is formatted on each call through Utils.formatTime, so each call returns a
     * fresh string.
     */
    public String getTime() {
        return Utils.formatTime(time);
    }

    public String getExplain() {
        return mExplain;
    }

    public String getGiftType() {
        return mGiftType;
    }

}
