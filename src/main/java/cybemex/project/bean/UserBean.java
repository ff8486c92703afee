/*
 * Extends BaseUserBean into a full user profile: profile text, money, game stats, gifts, photos,
 * family group, privacy, VIP, couple, room and Instagram data. Presence comes from a
 * colon-separated status string. Field 0 is a state code, field 2 the room number, field 3 the
 * room type and field 5 a count, and each status helper splits the string again on every call.
 * Several fields get non-null defaults, and getGame and getPrivacy supply fallbacks when values
 * are missing. toGuest turns this same object into a tourist user.
 */
package cybemex.project.bean;

import android.text.TextUtils;

import com.R;
import com.nornedex.MoneyBean;
import com.nornedex.UserVipInfo;
import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import cybemex.project.ProjectConfig;
import cybemex.project.common.family.model.FamilyInfo;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.utils.MessageUtils;

public class UserBean extends BaseUserBean implements UserLogic, Serializable, Keepable {
    private String name = "";
    /**
     * -1 means no sex is set: getSexText returns "" and getSexTag returns 0 for it.
     */
    private int sex = -1;
    private String image = "";
    private String signature;
    private MoneyBean money;
    private GameBean game;
    private long reg_time;
    private long created_at;
    private HashMap<String, GiftBean> gifts;
    private List<PhotoBean> photos;
    private boolean is_friend;
    private LocationBean location_v2;
    private FamilyInfo group;
    private int popular;
    private int birthday;
    private PrivacyBean privacy;
    private boolean isBlock;
    private boolean isBeBlock;
    private boolean is_new_user = false;
    private String country_code = "";
    public BlockInfo block_info;
    public UserRoleInfo role;
    public RoomStatus room_status;
    /**
     * Collections.emptyList() is immutable, so adding to the default list throws
     * UnsupportedOperationException; replace it with the setter instead.
     */
    public List<UserInfoResult.GiftCatMeta> gift_cat_meta = Collections.emptyList();
    private UserVipInfo vipInfo;
    private UserInfoResult.AvatarBox avatar_box = new UserInfoResult.AvatarBox();
    private UserInfoResult.MessageBox message_box = new UserInfoResult.MessageBox();
    private UserInfoResult.MiniGameDatas miniGame;
    private UserInfoResult.MiniGameDatas mini_game_datas = new UserInfoResult.MiniGameDatas();
    /**
     * The default "" splits into one empty field, so isOnline is false and the other helpers
     * report not in a room.
     */
    private String status = "";

    //couple
    public CoupleBean couple;

    public List<UserInfoResult.GiftCatMeta> getGift_cat_meta() {
        return gift_cat_meta;
    }

    public void setGift_cat_meta(List<UserInfoResult.GiftCatMeta> gift_cat_meta) {
        this.gift_cat_meta = gift_cat_meta;
    }

    /**
     * Returns mini_game_datas, which starts as a new object and so is non-null unless replaced.
     */
    public UserInfoResult.MiniGameDatas getMiniGameDatas() {
        return mini_game_datas;
    }

    /**
     * instagram info
     */


    public InstagramInfoDTO instagram_info;




    public void setInstagramInfo(InstagramInfoDTO instagramInfo) {
        // Marks the given object as bound before storing it, which changes the caller's object; a
        // null argument throws NullPointerException.
        instagramInfo.binded = true;
        instagram_info = instagramInfo;
    }

    public InstagramInfoDTO getInstagramInfo() {
        return instagram_info;
    }


    public boolean isBlock() {
        return isBlock;
    }

    public boolean isBeBlock() {
        return isBeBlock;
    }

    public MoneyBean getMoney() {
        return money;
    }

    public void setMoney(MoneyBean money) {
        this.money = money;
    }

    public boolean isOnline() {
        String[] split = status.split(":");
        // String.split drops trailing empty fields, so a status of only colons, such as ":", gives
        // an empty array; the length check covers that.
        if (split.length > 0) {
            String s = split[0];
            // Online means the first field is non-empty and not "0". For example, "1:..." is
            // online and "0:..." is not.
            return !TextUtils.isEmpty(s) && !TextUtils.equals(s, "0");
        }
        return false;
    }

    public boolean isInRoom() {
        String[] split = status.split(":");
        if (split.length > 0) {
            String s = split[0];
            // Codes "2" and "3" both count as in a room; isPreparing and isGaming each test one of
            // them.
            return TextUtils.equals(s, "2") || TextUtils.equals(s, "3");
        }
        return false;
    }

    public boolean isPreparing() {
        String[] split = status.split(":");
        if (split.length > 0) {
            String s = split[0];
            return TextUtils.equals(s, "2");
        }
        return false;
    }

    public boolean isSpectating() {
        String[] split = status.split(":");
        // Needs at least six fields and an in-room code, plus field 5 parsed as an integer above
        // 11. For example, "3:a:1234:fm:b:12" returns true. A non-numeric field 5 throws
        // NumberFormatException.
        if (split.length > 5) {
            String s = split[0];
            String size = split[5];
            return (TextUtils.equals(s, "2") || TextUtils.equals(s, "3"))
                    && Integer.parseInt(size) > 11;
        }
        return false;
    }

    public boolean isGaming() {
        String[] split = status.split(":");
        if (split.length > 0) {
            String s = split[0];
            return TextUtils.equals(s, "3");
        }
        return false;
    }

    public boolean isFMRoom() {
        // The room type comes from the status string, not from room_status.level, which
        // RoomStatus.isFMRoom checks.
        return TextUtils.equals(getRoomType(), "fm");
    }

    public String getRoomType() {
        if (isInRoom()) {
            String[] split = status.split(":");
            // Trailing empty fields are dropped by split, so "2:a:b:" has only three fields and
            // returns "".
            if (split.length > 3) {
                return split[3];
            }
        }
        return "";
    }

    public String getRoomNumber() {
        if (isInRoom()) {
            String[] split = status.split(":");
            // For example, "2:a:1234" gives "1234"; any status that is not in a room gives "".
            if (split.length > 2) {
                return split[2];
            }
        }
        return "";
    }

    /**
     * Matches id() and uid() from the base class, in getter form.
     */
    public String getId() {
        return this.id;
    }

    public String getUid() {
        return String.valueOf(this.uid);
    }


    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getSexText() {
        int res;
        // Only 1 maps to the male string and -1 to "". Every other value, 0 included, gives the
        // female string from resources.
        if (sex == 1) {
            res = R.string.male;
        } else if (sex == -1) {
            return "";
        } else {
            res = R.string.sex_female;
        }

        return MessageUtils.getString(res);
    }

    public int getSexTag() {
        int res;
        // Gives the same three-way split as getSexText as a number: 1 stays 1, -1 becomes 0 and
        // any other value becomes 2.
        if (sex == 1) {
            res = 1;
        } else if (sex == -1) {
            res = 0;
        } else {
            res = 2;
        }
        return res;
    }

    public String getImage() {
        return image;
    }

    public TokenBean getToken() {
        return token;
    }

    public String getSignature() {
        return signature;
    }

    public GameBean getGame() {
        // A missing game gets a fresh GameBean on each call that is never stored, so changes to
        // it, such as setLevel, are lost.
        return game != null ? game : new GameBean();
    }

    public long getReg_time() {
        return reg_time;
    }

    public long getCreated_at() {
        return created_at;
    }

    public HashMap<String, GiftBean> getGifts() {
        return gifts;
    }

    public List<PhotoBean> getPhotos() {
        return photos;
    }

    public boolean isIs_friend() {
        return is_friend;
    }

    public LocationBean getLocation_v2() {
        return location_v2;
    }

    public FamilyInfo getGroup() {
        return group;
    }

    public void setGroup(FamilyInfo group) {
        this.group = group;
    }

    public int getPopular() {
        return popular;
    }

    public PrivacyBean getPrivacy() {
        // Unlike getGame, the fallback here is created once and stored, so coverPrivacy writes to
        // a lasting object.
        if (privacy == null) {
            privacy = new PrivacyBean();
        }
        return privacy;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void coverPhotosValue(List<PhotoBean> photos) {
        this.photos = photos;
    }

    public void coverBasicValue(String avatar, String nickName, int gender, String signature) {
        // An empty avatar keeps the current image. Name, sex and signature are always overwritten,
        // even with null.
        if (!TextUtils.isEmpty(avatar)) {
            image = avatar;
        }
        this.name = nickName;
        this.sex = gender;
        this.signature = signature;
    }

    public void coverPrivacy(int state) {
        getPrivacy().state = state;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public boolean isIs_new_user() {
        return is_new_user;
    }

    public UserVipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(UserVipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public UserInfoResult.AvatarBox getAvatar_box() {
        return avatar_box;
    }

    public void setAvatar_box(UserInfoResult.AvatarBox avatar_box) {
        this.avatar_box = avatar_box;
    }

    public UserInfoResult.MessageBox getMessage_box() {
        return message_box;
    }

    public void setMessage_box(UserInfoResult.MessageBox message_box) {
        this.message_box = message_box;
    }

    @Override
    public int getGid() {
        // Parses group.gid as an int, which throws NumberFormatException if it is not numeric;
        // with no group the result is 0.
        return group != null ? Integer.parseInt(group.gid) : 0;
    }

    @Override
    public String getG_ID() {
        return group != null ? group.group_id : "";
    }

    @Override
    public boolean isMyFm(String id) {
        // A match on either the numeric gid or the group_id string is enough. With no group, the
        // id "0" matches through gid 0 and "" matches through the empty group id.
        return TextUtils.equals(id, String.valueOf(getGid())) || TextUtils.equals(getG_ID(), id);
    }

    public CoupleBean getCouple() {
        return couple;
    }

    public void setCouple(CoupleBean couple) {
        this.couple = couple;
    }


    /**
     * 转换为游客
     *
     * @return 游客状态的用户
     */
    @Override
    public UserBean toGuest() {
        // Changes this object in place: it sets the tourist flag, a fixed name, an id from the
        // current millisecond time and a uid from a random UUID's hash.
        tour(true);
        setName("Tourist");
        setId(String.valueOf(System.currentTimeMillis()));
        // setUid takes a string, so the hash is turned into a string and parsed back into the int
        // field.
        setUid(String.valueOf(Math.abs(UUID.randomUUID().hashCode())));
        image = "https://game-cdn.example/werewolf_en/default_avatar/tourist_01.png?imageslim";
        TokenBean tokenBean = new TokenBean();
        tokenBean.setAccess_token(ProjectConfig.token);
        // A token bean set from ProjectConfig.token makes isLogin return true for the guest.
        addToken(tokenBean);
        return this;
    }

    @Override
    public String toString() {
        // Covers this class's fields only; the inherited token, id, uid and tourist flag are left
        // out.
        return "UserBean{" +
                "name='" + name + '\'' +
                ", sex=" + sex +
                ", image='" + image + '\'' +
                ", signature='" + signature + '\'' +
                ", money=" + money +
                ", game=" + game +
                ", reg_time=" + reg_time +
                ", created_at=" + created_at +
                ", gift=" + gifts +
                ", photos=" + photos +
                ", is_friend=" + is_friend +
                ", location_v2=" + location_v2 +
                ", group=" + group +
                ", popular=" + popular +
                ", birthday=" + birthday +
                ", privacy=" + privacy +
                ", isBlock=" + isBlock +
                ", isBeBlock=" + isBeBlock +
                ", is_new_user=" + is_new_user +
                ", block_info=" + block_info +
                ", role=" + role +
                ", country_code='" + country_code + '\'' +
                ", room_status=" + room_status +
                ", couple=" + couple +
                ", gift_cat_meta=" + gift_cat_meta +
                ", vipInfo=" + vipInfo +
                ", avatar_box=" + avatar_box +
                ", message_box=" + message_box +
                ", miniGame=" + miniGame +
                ", mini_game_datas=" + mini_game_datas +
                ", instagram_info=" + instagram_info +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * 角色信息
     */
    public static class UserRoleInfo implements Keepable, Serializable {
        public List<String> customs;
        public String custom;
        public int type;
    }

    /**
     * 用户屏蔽状态信息
     */
    public static class BlockInfo implements Keepable, Serializable {
        public boolean blocked;
        public String message;
    }


    public static class InstagramInfoDTO implements Keepable, Serializable {
        public String ins_user_id;
        public String username;
        public String user_iduser_id;
        public Boolean is_show;
        public Integer img_count;
        /**
         * Boxed Boolean and Integer fields stay null when unset, unlike primitives;
         * setInstagramInfo sets binded to true.
         */
        public Boolean binded;
        public String expire_time;
    }


    /**
     * 用户所在房间信息
     */
    public static class RoomStatus implements Keepable, Serializable {
        /**
         * String fields start as "", so the level checks below compare against "" and never
         * against null.
         */
        public String room_id = "";
        public String child_type = "";
        public String level = "";
        public String country_code = "";
        public String title = "";
        public RoomStatusCover cover;
        public int userCount;

        /**
         * Checks this room's level field, unlike UserBean.isFMRoom, which reads the status string.
         */
        public boolean isFMRoom() {
            return TextUtils.equals(level, "fm");
        }

        /**
         * isLudoRoom and isLudoRoomNew test two different level values, so a room matches at most
         * one of them.
         */
        public boolean isLudoRoom() {
            return TextUtils.equals(level, "hig_ludo");
        }

        public boolean isLudoRoomNew() {
            return TextUtils.equals(level, "fly_chess_ludo");
        }
    }

    /**
     * Holds the room cover's url.
     */
    public static class RoomStatusCover implements Keepable, Serializable {
        public String url;
    }
}
