/*
 * Mutable per-room red packet state: room id, type, password, entry time, current packet id, a
 * robot flag and the RedPacketConfig, each exposed through a plain getter and setter with no
 * checks.
 */
package cybemex.redpacket.model;

public class RedPacketRoomConfig {

    /**
     * The service swaps this reference when the server config arrives, so code holding the earlier
     * object keeps the old values.
     */
    private RedPacketConfig config;
    private String packetId;
    private String roomId;
    private String roomType;
    private String roomPassword;
    /**
     * Stored exactly as passed, and no unit is enforced here.
     */
    private long enterTime;
    private boolean showRobot;

    public boolean isShowRobot() {
        return showRobot;
    }

    public void setShowRobot(boolean showRobot) {
        this.showRobot = showRobot;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setConfig(RedPacketConfig config) {
        this.config = config;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomPassword(String roomPassword) {
        this.roomPassword = roomPassword;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public RedPacketConfig getConfig() {
        return config;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public String getRoomType() {
        return roomType;
    }

    public long getEnterTime() {
        return enterTime;
    }
}
