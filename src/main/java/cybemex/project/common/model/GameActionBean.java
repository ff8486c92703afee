package cybemex.project.common.model;

import com.mirezo.action.Keepable;

/**
 * What the app asks of the game server when entering a room: which room (or, with create, a new one
 * of this level and size), as whom, and for a room entered from a server notice the server and its
 * entry token (et).
 */
public class GameActionBean implements Keepable {

    private String roomId;
    private String userId;
    private String token;
    private String level;
    private String childType;
    private String password;
    private String title;
    private String cover_id;
    private String cover;
    private int persons;
    private int dices;
    private int player_count;
    private String location;
    private boolean create;
    private String server;
    private String et;

    public GameActionBean() {
    }

    public GameActionBean(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getChildType() {
        return childType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_id() {
        return cover_id;
    }

    public String getCover() {
        return cover;
    }

    public int getPersons() {
        return persons;
    }

    public int getDices() {
        return dices;
    }

    public int getPlayer_count() {
        return player_count;
    }

    public String getLocation() {
        return location;
    }

    public boolean isCreate() {
        return create;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setEt(String et) {
        this.et = et;
    }
}
