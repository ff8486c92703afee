package cn.sytarex.sdk.model;

/**
 * A member of an Orbit room, as the media server sends and receives it. mute and
 * videoActivate travel as the text "true" or "false".
 */
public class User {
    private String id;
    private String name;
    private String uuid;
    private String client_id;
    private String phone;
    private String role;
    private String mute;
    private String videoActivate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getClientID() {
        return client_id;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * "offer" or "answer": which side of the peer connection this user starts.
     */
    public String getRole() {
        return role;
    }

    public String getMuteStatus() {
        return mute;
    }

    public String getVideoActivate() {
        return videoActivate;
    }

    @Override
    public String toString() {
        return "User{id='" + id + "', name='" + name + "', uuid='" + uuid + "', role='" + role + "'}";
    }
}
