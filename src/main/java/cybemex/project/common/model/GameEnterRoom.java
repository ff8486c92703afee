/*
 * Plain holder for entering a game room: type, room id, token and password, a user's id, name,
 * avatar and level data in GameEnterRoomItem, and invitation and client fields in GameExtra. from
 * starts as an empty string; the other fields start as null or 0.
 */
package cybemex.project.common.model;

public class GameEnterRoom {
    public String type;
    public String child_type;
    public String room_id;
    public String token;
    public GameEnterRoomItem user;
    public String password;
    public GameExtra extra;
    public String from = "";

    public static class GameExtra {
        public String inviter;//邀请人id
        public String invitee;//被邀请人id
        public String tz;
        public String lg;
        public String pt;
        public int v;
        public int sv;
    }

    public static class GameEnterRoomItem {
        public String id;
        public String name;
        public String avatar;
        public int experience;
        public int level;
        public int sex;
    }

}
