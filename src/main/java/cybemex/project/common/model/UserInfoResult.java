/*
 * Holds one user's profile as a plain Serializable object: public fields for identity, social
 * counters, decorations and game statistics, with nested static types for each sub-object. The
 * helper methods only read these fields and derive answers from them. getRoomId, getRoomType,
 * userHasInRoom and isCanEnterRoomType all split the same status string on ':' and read fixed
 * positions. Privacy decodes a bit mask, and MiniGameDatasPopItem orders pop items by level.
 * GiftCatMeta picks a category name for the current app language. No state is shared except reads
 * of the application and global user singletons in isKako and isSelf.
 */
package cybemex.project.common.model;

import android.text.TextUtils;

import com.garteria.ApkToolKit;
import com.nornedex.GlobalUserState;
import com.nornedex.NameEffect;
import com.nornedex.UserVipInfo;
import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import cybemex.project.MainApplication;
import cybemex.project.common.exhibition.gift.ExhibitionsRecordItem;
import cybemex.project.common.family.model.FamilyInfo;

/*
 * 玩家信息
 */
public class UserInfoResult implements Serializable, Keepable {

    /**
     * Two medals are equal whenever their role_id matches, whatever their type and text, so
     * hash-based collections keep one medal per role_id.
     */
    public static class MedalEffect implements Keepable, Serializable {
        public String type;
        public String text;
        public String role_id;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) return false;
            MedalEffect that = (MedalEffect) o;
            // TextUtils.equals also treats two null role_ids as equal, so medals without a role_id
            // all compare equal to each other.
            return TextUtils.equals(role_id, that.role_id);
        }

        @Override
        public int hashCode() {
            // Only role_id is hashed, matching equals, so equal medals always produce the same
            // hash code.
            return Objects.hash(role_id);
        }
    }

    public static class EnterEffect implements Keepable, Serializable {
        public String type;
    }

    public static class MicEffect implements Keepable, Serializable {
        public String decor_type;
    }

    public static class MessageBox implements Keepable, Serializable {
        public String message_box_type; // 后台存在不是*_id的
    }

    public static class PendantEffect implements Keepable, Serializable {
        public String decor_type; // 后台存在字段
    }

    public static class AvatarBox implements Keepable, Serializable {
        public String avatar_box_type; // 后台存在字段
    }

    public static class SendEffect implements Keepable, Serializable {
        public String decor_type; // 后台存在字段
    }

    public static class ChairEffect implements Keepable, Serializable {
        public String decor_type;
    }

    public static class Undercover implements Serializable, Keepable {
        public int win;
        public int lose;
    }

    public static class RobSingSolo implements Keepable, Serializable {
        /**
         * Both counters start at 0 rather than being left unset, so a missing solo record reads as
         * no attempts.
         */
        public int total = 0;
        public int success = 0;
    }

    public static class BlockInfo implements Keepable, Serializable {
        public boolean blocked; //是否禁言
        public String message; //相关原因
    }

    public static class LocationInfo implements Keepable, Serializable {
        public String s;
    }

    public static class Cover implements Keepable, Serializable {
        public String image_id;
        public String url;
    }

    public static class Profile implements Keepable, Serializable {
        public Cover bg_img;
    }

    public static class Extra implements Keepable, Serializable {
        public Profile profiles;
    }

    public static class Pet implements Keepable, Serializable {
        public String id;
        public String type;
    }

    public String id;
    //用户昵称
    public String name;
    //识别码(ID)
    public Integer uid;
    public String image;
    //个性签名
    public String signature;
    /**
     * status starts as "" so the split in the room helpers does not start from null. If it is set
     * to null, the NullPointerException is caught there and the helpers return false or "".
     */
    public String status = "";
    //是否禁言
    public boolean isBlock = false;
    //被禁言只能通过 socket 获取其他在进入房间时获取
    //对方是否被禁言
    public boolean isBeBlock = false;
    //人气
    public int popular = 0;
    //赞
    public int be_liked = 0;
    //是否是好友
    public boolean is_friend;
    /**
     * Only the value 1 counts as a pending request in hasFriendReq; any other number reads as
     * none.
     */
    public int has_be_friend_req;//0否,1是
    public String group_status = "";//是否为自己的在群成员
    public String group_status_name = "";
    public String oper_user_name = "";
    public String oper_user_id = "";
    public String join_reason = "";
    public int sex;
    public int petHomeLv;
    public int honorRankPosition = -1;

    public BirthdayInfo birthday_info;//生日信息
    public UserRoomStatus room_status; //是否可以进房, room_status

    //游戏信息
    public UserInfoGameResult game;

    public NameEffect name_effect;//用户名字特效

    public PendantEffect pendant_effect;//用户挂件
    public SendEffect send_effect; //送礼特效

    public ChairEffect owner_effect;//麦上名字特效

    public Extra extra_data;//字段非空

    //最后删的声纹 (废弃)
    public LastFeed last_audio_feeds;
    //冒险者礼物
    public List<GiftItem> gift;

    public MessageBox message_box;

    public BlockInfo block_info;

    //礼物分类
    public List<GiftCatMeta> gift_cat_meta = Collections.emptyList();
    public UserInfoResultCouple couple;

    //动态
    public FeedDatas feed_datas;

    public FeedNewest feed_newest;
    public LocationInfo location_v2;

    /**
     * photos has no default, so it stays null until it is assigned.
     */
    public ArrayList<PhotoItem> photos;

    public Kako kako;

    public UserLocation location;

    //五子棋王牌勇者
    public MiniGameDatas mini_game_datas;

    public Privacy privacy;
    //用户权限信息
    public UserRoleInfo role;

    public boolean is_followed;

    public UserMoneyInfo money;

    //用户等级
    public UserActiveInfo active;

    //麦序榜新增  boolean需要用必须非空 int不需要
    public CardEffects card_effect;

    public AvatarBox avatar_box;

    public Undercover undercover;

    public int is_liked_today;//是否今天点过赞，只返回值0或者1（0代表没点过，1代表点过）

    public RobSingSolo solo;

    public FamilyInfo group;

    public UserVipInfo vipInfo;

    public Pet pet;

    /**
     * state is a bit mask, and each constant below occupies its own bit. For example, state 66 (64
     * + 2) has DISABLE_PRIVATE_MESSAGE and ENABLE_STRANGER_CHAT set, and every other flag clear.
     */
    public static class Privacy implements Keepable, Serializable {
        public int state;
        public static final int DISABLE_ROOM_LOCATION = 1; //房间内地理位置
        public static final int DISABLE_PRIVATE_MESSAGE = 1 << 1; //临时会话
        public static final int DISABLE_SEND_GIFT_TOAST = 1 << 2; //送礼toast
        public static final int DISABLE_RECEIVE_GIFT_TOAST = 1 << 3; //收礼toast
        public static final int DISABLE_GIFT_HISTORY = 1 << 4;//送礼TOP3
        public static final int DISABLE_GEO_LOCATION = 1 << 5;//用户地理位置
        /**
         * Unlike the other flags, a set bit here switches the feature on, so a state of 0 leaves
         * stranger chat off while leaving everything else enabled.
         */
        public static final int ENABLE_STRANGER_CHAT = 1 << 6;//陌生人消息

        public boolean disableTempMsg() {
            // The flag is tested with a bitwise AND against its own bit. For example, state 3 & 2
            // = 2 > 0, so temporary messages are disabled, while state 1 gives 0 and returns
            // false.
            return (state & DISABLE_PRIVATE_MESSAGE) > 0;
        }

        public boolean disableGiftList() {
            return (state & DISABLE_GIFT_HISTORY) > 0;
        }

        public boolean enableStrangeChat() {
            return ((state & ENABLE_STRANGER_CHAT) > 0);
        }
    }

    public static class UserRoleInfo implements Keepable, Serializable {
        //0 普通玩家 1 管理员 2志愿者 3腐竹 4超管
        public int type;
        public String custom;// 需要分比例和宽高
        public List<String> customs;// 需要分比例和宽高
        public List<MedalEffect> titles;
        public int width = 230;
    }

    public static class BirthdayInfo implements Keepable, Serializable {
        /**
         * The default of 1 means an unset value counts as shown; only an explicit 0 hides the
         * birthday in showBirthDayInfo.
         */
        public int is_show = 1;
        public String con_icon;
        public String con_range;
        public String con_name;
    }

    public static class UserMoneyInfo implements Keepable, Serializable {
        /**
         * Balances are long, so amounts above the int range still fit.
         */
        public long gold;//金币
        public long dim;//钻石
    }

    public static class UserActiveInfo implements Keepable, Serializable {
        //皇冠等级
        public int level = 1;
        //用户等级
        public int star = 1;
        //皇冠type
        public String type;
        //皇冠标题
        public String title = "";
        //升级索引
        public int index = 1;
        //升级经验
        public int experience;
    }

    public static class UserInfoResultCouple implements Keepable, Serializable {
        public boolean has_couple;
        public String couple_info_id;
        public String couple_user_id;
        public boolean is_asker;

        public String image;
        public String name;

        public AvatarBox avatar_box;
        public int sex;

        public int pass_days;
        public String married_at;
        public long popular;
    }

    //用户房间状态
    public static class UserRoomStatus implements Keepable, Serializable {
        /**
         * child_type : 1v1_chat
         * cover : {"image_id":"1e648c1c266c4caa95d409a12bb88afb","url":""}
         * level : 1
         * roomStatus : 2
         * room_id : arrsjr
         * title : 单身交友
         * userCount : 1
         */
        public String child_type;
        public UserRoomStatusCover cover;
        public String level;
        //1=社交房,2=游戏房,审核房无
        public int roomStatus;
        public String room_id;
        public String title;
        public int userCount;
    }

    //用户房间状态cover
    public static class UserRoomStatusCover implements Keepable, Serializable {
        /**
         * image_id : 1e648c1c266c4caa95d409a12bb88afb
         * url :
         */
        public String image_id;
        public String url;
    }

    public static class UserInfoGameResult implements Keepable, Serializable {
        public int win;
        public int lose;
        public int experience;
        public int level;
        public int escape;

        @Override
        public String toString() {
            return "UserInfoGameResult{" +
                    "win=" + win +
                    ", lose=" + lose +
                    ", experience=" + experience +
                    ", level=" + level +
                    ", excape=" + escape +
                    '}';
        }
    }

    /**
     * Returns false when couple is null; otherwise it returns the couple's own has_couple flag.
     */
    public boolean hasCouple() {
        return couple == null ? false : couple.has_couple;
    }

    public boolean hasFriendReq() {
        return has_be_friend_req == 1;
    }

    /**
     * 判断用户是否有在房间内
     */
    public boolean userHasInRoom() {
        // True only when the status has a non-empty third ':' segment. For example, "a:b:r1:t"
        // returns true. For "a:b::", String.split drops the trailing empty parts and leaves two
        // elements, so arr[2] throws, the exception is caught, and the method returns false.
        try {
            String[] arr = status.split(":");
            return !TextUtils.isEmpty(arr[2]);
        } catch (Exception e) {
            // This prints a stack trace for every status that has fewer than three non-trailing
            // segments, which is the normal case for a user who is not in a room.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * All four conditions must hold: the application-wide display switch, a non-null kako, its
     * display flag, and a non-empty URL. Short-circuit evaluation keeps a null kako from being
     * dereferenced.
     */
    public boolean isKako() {
        return MainApplication.getInstance().getDisplayKako() &&
                kako != null && kako.kako_display &&
                !TextUtils.isEmpty(kako.kako_user_url);
    }

    public static class Kako implements Keepable, Serializable {
        public boolean kako_display; //是否显示此按钮
        public String kako_user_url;
    }

    public static class FeedDatas implements Keepable, Serializable {
        public int follow_count;
        public int follower_count;
        public int be_like_post_count;
    }

    public static class FeedNewest implements Keepable, Serializable {
        public List<String> images;
        public List<String> texts;
    }

    public static class LastFeed implements Serializable, Keepable {
        public List<Feed> feeds;

        @Override
        public String toString() {
            return "LastFeed{" +
                    "feeds=" + feeds +
                    '}';
        }
    }

    public static class Feed implements Serializable, Keepable {
        public String text = "";
        public String feed_type;
        public List<Audio> audios;

        @Override
        public String toString() {
            return "Feed{" +
                    "text='" + text + '\'' +
                    ", feed_type='" + feed_type + '\'' +
                    ", audios=" + audios +
                    '}';
        }
    }

    public static class Audio implements Serializable, Keepable {
        public String url;
        public String song_id;
        public String song_name;
        public String room_id;
        public int length;
        public String song_img;
        public String default_img;

        @Override
        public String toString() {
            return "Audio{" +
                    "url='" + url + '\'' +
                    ", song_id='" + song_id + '\'' +
                    ", song_name='" + song_name + '\'' +
                    ", room_id='" + room_id + '\'' +
                    ", length=" + length +
                    ", song_img='" + song_img + '\'' +
                    ", default_img='" + default_img + '\'' +
                    '}';
        }
    }

    public static class PrivacyBox implements Keepable, Serializable {
        public String type;
    }

    public static class CardEffects implements Keepable, Serializable {
        public String decor_type;
    }

    /**
     * Reads the same third segment as userHasInRoom but returns the text itself. Every failure
     * path, whether a short status, a null status or an empty segment, yields "" and never null,
     * so callers can compare the result without a null check.
     */
    public String getRoomId() {
        try {
            String[] arr = status.split(":");
            String roomId = arr[2];
            if (TextUtils.isEmpty(roomId)) return "";
            return roomId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the fourth ':' segment. For example, "a:b:r1:game_x" gives "game_x", and "a:b:r1"
     * throws inside the try block and gives "".
     */
    public String getRoomType() {
        try {
            String[] arr = status.split(":");
            String roomType = arr[3];
            if (TextUtils.isEmpty(roomType)) return "";
            return roomType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns false when there is no room type or the type starts with "game_", and true
     * otherwise. For example, "game_x" gives false and "chat" gives true. It depends on
     * getRoomType never returning null.
     */
    public boolean isCanEnterRoomType() {
        String roomType = getRoomType();
        if (TextUtils.isEmpty(roomType)) {
            return false;
        } else {
            return !roomType.startsWith("game_");
        }
    }

    /**
     * Compares this profile's id with the globally stored user id. Through TextUtils.equals, two
     * null ids would also count as self.
     */
    public boolean isSelf() {
        return TextUtils.equals(id, GlobalUserState.getGlobalState().getUserId());
    }

    /**
     * All three checks must pass: a birthday_info is present, is_show is not 0, and an icon
     * exists. The default is_show of 1 means only the icon is really required.
     */
    public boolean showBirthDayInfo() {
        return birthday_info != null && birthday_info.is_show != 0 && !TextUtils.isEmpty(birthday_info.con_icon);
    }

    public static class MiniGameDatas implements Keepable, Serializable {
        public List<MiniGameDatasPopItem> pop;
        public MiniGameRank rank;
    }

    public static class MiniGameRank implements Keepable, Serializable {
        public List<MiniGameRankItem> all;
    }

    //排行榜
    public static class MiniGameRankItem implements Keepable, Serializable {
        public int rank;
        public String gameType;
    }

    /**
     * The natural order puts higher level.val first, so Collections.sort on a list of pop items
     * yields a descending level ranking.
     */
    public static class MiniGameDatasPopItem implements Keepable, Serializable, Comparable<MiniGameDatasPopItem> {
        public String name = "";
        public String icon = "";
        public String gameType;
        public MiniGameDatasPopItemCount count;
        public MiniGameDatasPopItemLevel level;


        @Override
        public int compareTo(MiniGameDatasPopItem item) {
            // An item whose level is missing counts as level 0 on either side of the comparison.
            int slevel = 0, tLevel = 0;
            try {
                if (this.level != null) slevel = this.level.val;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A null argument is also treated as level 0 rather than rejected.
                if (item != null && item.level != null) tLevel = item.level.val;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, if this item has level 2 and the other has level 5, the result is 5 - 2
            // = 3 > 0, so this item sorts after the higher-level one.
            return tLevel - slevel;
        }

    }

    public static class MiniGameDatasPopItemCount implements Keepable, Serializable {
        public int total;
        public int win;
        public int lost;
    }

    public static class MiniGameDatasPopItemLevel implements Keepable, Serializable {
        public int val;
        public int score;
        public int star;
    }

    public static class UserLocation implements Keepable, Serializable {
        public String address;
    }

    public static class GiftCatMeta implements Keepable, Serializable {
        public int cat_type;
        public boolean enabled;
        public String name;
        public boolean async;
        public HashMap<String, String> name_i18n;
        /**
         * Unlike most list fields here, gift_records starts as a mutable empty ArrayList, so
         * callers can append to it directly.
         */
        public List<ExhibitionsRecordItem> gift_records = new ArrayList<>();

        /**
         * For the language "zh-CN" the plain name is returned as it is. For any other language,
         * name_i18n is scanned for an entry whose key equals the current language, and the plain
         * name is the fallback. For example, the language "en" with the map {"en":"Gifts"} returns
         * "Gifts", and "fr" returns name.
         */
        public String getName() {
            String af = ApkToolKit.GetApkLanguage();
            if (TextUtils.equals(af, "zh-CN")) {
                return name;
            } else {
                if (name_i18n != null && name_i18n.size() > 0) {
                    Iterator<Map.Entry<String, String>> iterator = name_i18n.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // The language is fetched again on each pass and compared with
                        // TextUtils.equals, so a null key would match a null language.
                        if (TextUtils.equals(ApkToolKit.GetApkLanguage(), key)) {
                            return value;
                        }
                    }
                    // The map has entries but none for this language, so the default name is used,
                    // the same as when the map is empty or null.
                    return name;
                } else {
                    return name;
                }
            }
        }
    }

    public static class UserNameDecor implements Keepable, Serializable {
        public String type;
        public String decor;
        public int height;
        public boolean redraw;
    }

    public static class GiftItem implements Keepable, Serializable {
        /**
         * cat_type defaults to 1 when it is not set.
         */
        public int cat_type = 1;
        public String image;
        public String name;
        public int count;
        public int sort;
        public String type;
    }

    public static class PhotoItem implements Keepable, Serializable {
        public String name;
        public String url;
        public String thumbnail_url;
        public String id;
    }

    /**
     * Only a subset of fields is printed. Nested objects such as role, money and group appear
     * through their own toString, which for types without an override is the default Object form.
     */
    @Override
    public String toString() {
        return "UserInfoResult{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", uid='" + uid + '\'' +
                ", is_friend=" + is_friend +
                ", sex=" + sex +
                ", image='" + image + '\'' +
                ", signature='" + signature + '\'' +
                ", isBlock=" + isBlock +
                ", popular=" + popular +
                ", game=" + game +
                ", photos=" + photos +
                ", gift=" + gift +
                ", location=" + location +
                ", role=" + role +
                ", money=" + money +
                ", group=" + group +
                '}';
    }
}
