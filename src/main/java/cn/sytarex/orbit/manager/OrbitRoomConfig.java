/*
 * Holds the settings OrbitRoom reads to join a room: user, room id and servers, TURN list, standby
 * relay and meeting server type. Setting the meeting server type also derives the room type, which
 * OrbitRoom uses to choose between the multi-video connect request and creating a single peer
 * connection.
 */
package cn.sytarex.orbit.manager;

import cn.sytarex.connect.model.ScreenShareMessage;
import cn.sytarex.sdk.model.AudioServerInfo;
import cn.sytarex.sdk.model.User;

import java.util.ArrayList;

public class OrbitRoomConfig {

    /**
     * Raw list, null until set, passed unchanged to createPeerConnection.
     */
    private ArrayList turnServers = null;
    private String roomId; //进入房间id
    private String roomServer;
    /**
     * Starts as MULTI_VIDEO_TYPE and is changed only by setMeetingServerType.
     */
    private int mRoomType = MULTI_VIDEO_TYPE;
    public static final int MULTI_VIDEO_TYPE = 1;
    public static final int ORBIT_VIDEO_TYPE = 3;
    public static final int SMAPLE_VIDEO_TYPE = 2;
    public static final int SMAPLE_AUDIO_TYPE = 4;
    public static final int SMAPLE_AUDIO_TYPE_MIX_1 = 10;
    private String rtmpLocation;
    private String chatRoomServer;
    private int meetingServerType;
    private User user;
    private String roomCategory;
    private ScreenShareMessage screenShareMessage;
    /**
     * Passed by OrbitRoom to createPeerConnection together with the TURN servers.
     */
    private AudioServerInfo standbyRelay;

    /**
     * 获取备用转发服务器
     */
    public AudioServerInfo getStandbyRelay() {
        return standbyRelay;
    }

    /**
     * 设置备用转发服务器
     */
    public void setStandbyRelay(AudioServerInfo standbyRelay) {
        this.standbyRelay = standbyRelay;
    }

    public ScreenShareMessage getScreenShareMessage() {
        return screenShareMessage;
    }

    public void setScreenShareMessage(ScreenShareMessage screenShareMessage) {
        this.screenShareMessage = screenShareMessage;
    }

    public String getRoomCategory() {
        return roomCategory;
    }

    public void setRoomCategory(String category) {
        this.roomCategory = category;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRtmpLocation() {
        return rtmpLocation;
    }

    public void setRtmpLocation(String rtmpLocation) {
        this.rtmpLocation = rtmpLocation;
    }

    public int getMeetingServerType() {
        return meetingServerType;
    }

    /**
     * Maps 7, 6, 4 and 10 to their room types; any other value, e.g. 2, keeps the previous room
     * type while meetingServerType still becomes 2. Calling setMeetingServerType(6) after
     * setMeetingServerType(7) leaves ORBIT_VIDEO_TYPE.
     */
    public void setMeetingServerType(int meetingServerType) {
        // 由服务器类型推出房间类型
        if (meetingServerType == 7) {
            this.mRoomType = MULTI_VIDEO_TYPE;
        } else if (meetingServerType == 6) {
            this.mRoomType = ORBIT_VIDEO_TYPE;
        } else if (meetingServerType == 4) {
            this.mRoomType = SMAPLE_AUDIO_TYPE;
        } else if (meetingServerType == 10) {
            this.mRoomType = SMAPLE_AUDIO_TYPE_MIX_1;
        }
        this.meetingServerType = meetingServerType;
    }

    public int getRoomType() {
        return mRoomType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getRoomServer() {
        return roomServer;
    }

    public void setRoomServer(String roomServer) {
        this.roomServer = roomServer;
    }

    public ArrayList getTurnServers() {
        return turnServers;
    }

    public void setTurnServers(ArrayList turnServers) {
        this.turnServers = turnServers;
    }

    public String getChatRoomServer() {
        return chatRoomServer;
    }

    public void setChatRoomServer(String chatRoomServer) {
        this.chatRoomServer = chatRoomServer;
    }

    /**
     * OrbitRoom.enterRoom logs the config through this text; room type and standby relay are not
     * part of it.
     */
    @Override
    public String toString() {
        return "OrbitRoomConfig{" +
                "turnServers=" + turnServers +
                ", roomId='" + roomId + '\'' +
                ", roomServer='" + roomServer + '\'' +
                ", rtmpLocation='" + rtmpLocation + '\'' +
                ", chatRoomServer='" + chatRoomServer + '\'' +
                ", meetingServerType=" + meetingServerType +
                ", user=" + user +
                ", roomCategory='" + roomCategory + '\'' +
                ", screenShareMessage=" + screenShareMessage +
                '}';
    }

}
