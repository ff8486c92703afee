/*
 * Holds the data of a room entry as plain public fields. EnterRoomResult carries the room, media
 * server, game, KTV, PK and anonymous-display parts, and the nested types describe each part. Most
 * members are field holders with initial defaults, and the logic sits in a few places. RoomRight
 * turns the integer masks state and update, together with the Detail switches, into yes-or-no
 * permission checks, and some of those checks also ask PositionHelper and VoiceRoomConfig about
 * the current user. The anonymous display types compare field by field through equals, with nested
 * objects delegating to their own equals.
 */
package cybemex.project.common.model;

import android.text.TextUtils;

import cn.sytarex.sdk.model.AudioServerInfo;

import com.garteria.transport.Transportable;
import com.nornedex.UserVipInfo;
import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cybemex.project.common.model.action.ServerActionStartSong;
import cybemex.project.common.model.couple.MarryInfo;
import cybemex.project.common.seatapply.model.PetCallApplyResult;
import cybemex.project.music.musiccompany.model.PrepareSingBean;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.model.RightDetailNewBean;
import cybemex.project.voice.model.ServerActionRoomGameState;
import cybemex.project.voice.model.VoiceRoomConfigBean;
import cybemex.project.voice.pk.bean.PKInfo;
import cybemex.project.voice.utils.PositionHelper;

public class EnterRoomResult implements Serializable, Transportable {

    /**
     * Prints only room, so logs of this object show none of the media, game or anonymous parts.
     */
    @Override
    public String toString() {
        return "EnterRoomResult{" +
                "room=" + room +
                '}';
    }

    /**
     * Starts at -1 and keeps that value unless something assigns another.
     */
    public int position = -1;
    public String where;
    public String upseat_decor;
    public EnterRoomMessage room;
    public RoomServerMessage media_server;
    public MarryInfo merry;
    public KTV ktv;
    public PKInfo pk;
    public Solo solo;
    public int uc;
    public int load_user_count;
    public long block_upseat_duration = 0;
    public HigInfo hig;
    public long enter_time = 0;
    public AnonymousStatus anonymous;
    public boolean is_observer = false;
    public RestoreResult.RestoreRoleMessage game_info;
    public RestoreResult.DatingGame game;//房内约玩，约玩卡片显示
    public EnterUserStatistics entered_user_info;
    public PrivacyDouble privacy_double;

    public static class Solo implements Keepable {
        public String state;
        public Config config;
        public Map<String, SingScoreBean> scores;
        public int total;
        public SoloSong song;
        public int index;
        public boolean result;
        public int after_time;

        /**
         * Timing defaults written as whole counts times 1000 where round values are meant:
         * grab_duration is 10 * 1000 = 10000, while anim_duration is given directly as 1500. These
         * initialisers stay in place unless another value is assigned.
         */
        public static class Config implements Keepable {
            public int init_duration = 4 * 1000;
            public int start_duration = 3 * 1000;
            public int pre_duration = 3 * 1000;
            public int grab_duration = 10 * 1000;
            public int anim_duration = 1500;
            public int sing_duration = 20 * 1000;
        }
    }

    public static class HigInfo implements Serializable, Keepable {
        public ServerActionRoomGameState config;
    }


    public static class CallInState implements Serializable, Keepable {
        public String avatar;
        public String user_id;
        public String name;
    }

    public static class RoomServerMessage implements Serializable, Keepable {
        public int type;
        public AudioServerInfo standby_relay;
        /**
         * Starts as an empty list, so readers find an empty list rather than null unless null is
         * assigned.
         */
        public ArrayList<AudioServerInfo> turn_servers = new ArrayList<>();
        public boolean relay_only;
        public String server_type;
        public String media_server;
        public String room_id;
        /**
         * quality defaults to 3, and sound_type defaults to 0.
         */
        public int quality = 3;
        public int mix_count;
        public int free_type;
        public int sound_type = 0;

        /**
         * 是否是gme服务
         */
        public boolean isGme() {
            // The literal is the receiver, so a null server_type yields false instead of throwing.
            return "gme".equals(server_type);
        }

        /**
         * 有gme免流功能
         */
        public boolean withGme() {
            // Only free_type 1 counts; 0, 2 or any other value gives false.
            return free_type == 1;
        }

        @Override
        public String toString() {
            return "RoomServerMessage{" +
                    "type=" + type +
                    ", standby_relay=" + standby_relay +
                    ", turn_servers=" + turn_servers +
                    ", relay_only=" + relay_only +
                    ", server_type='" + server_type + '\'' +
                    ", media_server='" + media_server + '\'' +
                    ", room_id='" + room_id + '\'' +
                    ", quality=" + quality +
                    ", mix_count=" + mix_count +
                    ", free_type=" + free_type +
                    ", sound_type=" + sound_type +
                    '}';
        }
    }


    /**
     * 匿名显示
     */
    public static class AnonymousStatus implements Serializable, Keepable {
        public boolean publish;
        public String child_type;
        public int client_cur_voice_type = 0;//初始化为普通变声
        public int client_tomato_count = 0;
        public int client_snowball_count = 0;
        public boolean client_self_mute = false;
        /**
         * client_self_speaker defaults to true while client_self_mute defaults to false.
         */
        public boolean client_self_speaker = true;
        public UserDisplayRect move_rect;
        public Map<Integer, UserDisplay> roles;
        public RoomConfigRoomInfoBackGround background;
        public boolean taking_away;
    }

    public static class UserDisplay implements Serializable, Keepable {

        public int position;//位置
        public int sex = 0;//性别
        public String name;//展示的名字
        public UserDisplayRole role;
        public UserDisplayRect rect;

        /**
         * Field-by-field equality for two UserDisplay objects. For null or any other type the call
         * falls to Object.equals, which compares identity and so returns false.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof UserDisplay) {
                UserDisplay display = (UserDisplay) o;
                return isEquals(display);
            } else {
                return super.equals(o);
            }
        }

        /**
         * Names compare through TextUtils.equals, which treats two nulls as equal. role and rect
         * count as equal when both are null, or when the left one's equals accepts the right one,
         * so nested objects compare by their own field rules.
         */
        private boolean isEquals(UserDisplay display) {
            return this.position == display.position
                    && this.sex == display.sex
                    && TextUtils.equals(this.name, display.name)
                    && (this.role != null ? this.role.equals(display.role) : display.role == null)
                    && (this.rect != null ? this.rect.equals(display.rect) : display.rect == null);
        }


    }

    public static class UserDisplayRole implements Serializable, Keepable {

        public String avatar;//头像
        public String name;//名字
        public int sex;//性别
        public String role;
        public UserDisplaySize size;

        @Override
        public boolean equals(Object o) {
            if (o instanceof UserDisplayRole) {
                return isEqual((UserDisplayRole) o);
            } else {
                return super.equals(o);
            }
        }

        /**
         * sex compares by value and size by UserDisplaySize.equals, with both-null counting as
         * equal; a non-null size on this side and a null on the other fall to
         * UserDisplaySize.equals, which returns false.
         */
        private boolean isEqual(UserDisplayRole role) {
            return TextUtils.equals(this.avatar, role.avatar)
                    && TextUtils.equals(this.name, role.name)
                    && TextUtils.equals(this.role, role.role)
                    && this.sex == role.sex
                    && (this.size == null ? role.size == null : this.size.equals(role.size));
        }
    }

    public static class UserDisplaySize implements Serializable, Keepable {
        public float w;
        public float h;

        @Override
        public boolean equals(Object o) {
            if (o instanceof UserDisplaySize) {
                UserDisplaySize size = (UserDisplaySize) o;
                // Compares with ==, so 0.0f matches -0.0f and a NaN never matches, not even
                // itself.
                return this.w == size.w && this.h == size.h;
            } else {
                return super.equals(o);
            }

        }
    }

    public static class UserDisplayRect implements Serializable, Keepable {
        public float x, y, w, h;

        @Override
        public boolean equals(Object o) {
            if (o instanceof UserDisplayRect) {
                UserDisplayRect rect = (UserDisplayRect) o;
                // Same == comparison on all four floats, so one differing coordinate makes the
                // rects unequal.
                return rect.x == this.x && rect.y == this.y
                        && rect.w == this.w && rect.h == this.h;
            } else {
                return super.equals(o);
            }
        }
    }


    public static class EnterRoomUserItem implements Serializable {

        /**
         * id and name start as empty strings and position as -1, while the other reference fields
         * start as null.
         */
        public String id = "";
        public int uid;
        public String name = "";
        public String status;
        public String state;
        public boolean prepared;
        public boolean is_master;
        public int level;
        public boolean is_leaved;
        public boolean isOffline;
        public String name_effect;
        public String send_effect;
        public String avatar;
        public String mini_game_title = "";
        public String experience;
        public String enter_time = "";
        public int position = -1;
        public long prepared_expire;
        public int sex;
        public UserInfoResult.ChairEffect owner_effect;
        public boolean is_escaped;
        public long curr_time;
        public boolean is_observer = false;
        public SerializableObject store;
        public UserInfoResult.AvatarBox avatar_box;
        public UserInfoResult.UserActiveInfo active;
        public SerializableObject binded_actions;
        public boolean canSing = false;
        public boolean isSing = false;
        /**
         * transient keeps clientUpSeatDecor out of Java serialization of this object.
         */
        public transient String clientUpSeatDecor = "";
        public String label = "";
        public UserInfoResult.EnterEffect ef;
        public float userStartClient = -1;//用户出现的初始坐标
        public boolean isPK = false;//是否pk 标识
        public boolean isFriend = false;//是否为好友标记
        public boolean isOut = false;//是否出局
        public boolean canSpeak;//能否讲话
        public boolean speaking;
        public boolean speakChanged = false;
        public boolean is_disconnected;
        public int audio_role;
        public int volume = 0;
        public UserInfoResult.PrivacyBox privacy_box;
        public UserDisplay display;//匿名房间内，用户内容
        public UserVipInfo vipInfo;
        public UserInfoResult.MessageBox message_box;
        public UserInfoResult.MicEffect mic;
        public int singScore;
        public String signature;

        public boolean isBanMic() {
            return "limit".equals(state);
        }

        public boolean isFreeStyle() {
            return "free".equals(state);
        }

        /**
         * A null or empty state counts as able to speak, as does "free"; "limit" or any other
         * value gives false, so isBanMic and isCanSpeak are never both true.
         */
        public boolean isCanSpeak() {
            return TextUtils.isEmpty(state) || TextUtils.equals("free", state);
        }


        @Override
        public String toString() {
            // Prints only identity, state and seat fields; the effect, profile and display data
            // are left out.
            return "EnterRoomUserItem{" +
                    "id='" + id + '\'' +
                    ", uid=" + uid +
                    ", name='" + name + '\'' +
                    ", status='" + status + '\'' +
                    ", state='" + state + '\'' +
                    ", prepared=" + prepared +
                    ", is_master=" + is_master +
                    ", position=" + position +
                    '}';
        }

        public boolean isSystemUser() {
            // A null or empty id is never a system user; otherwise this is a plain prefix test, so
            // an id beginning with system_ gives true.
            if (TextUtils.isEmpty(this.id)) {
                return false;
            }
            return this.id.startsWith("system_");
        }

        //点歌用户是否是从大厅来的
        public boolean isFromLobby() {
            // -111 is a sentinel distinct from the default position of -1.
            return position == -111;
        }
    }

    /**
     * Per-room switches read by RoomRight. Most default to 1, which the checks there treat as on.
     * room_pk defaults to 0 and play_list to -1, so canRoomPK and openMusicConsole stay false
     * until those fields become 1.
     */
    public static class Detail implements Keepable {
        public int pk = 1;
        public int image = 1;
        public int scene = 1;
        public int turn_table = 1;
        public int chat = 1;
        public int apply_role = 1;
        public int append_time = 2;
        public int screens = 1;
        public int gift = 1;
        public int barrage = 0;
        public int play_list = -1;//1开
        public int cpa = 1;
        public int inprivate = 1;
        public int list = 1;
        public int pet = 1;
        public int room_pk = 0;//房间PK
        public int insert_speak;//插麦
    }

    /**
     * state bits mark a feature as present, update bits mark a change the host may not make, and
     * many checks combine a state bit with a Detail value through AND.
     */
    public static class RoomRight implements Serializable, Keepable {
        public int state = 0;
        public long update = 0;
        public Detail detail = new Detail();
        public ExpireTime expire_time = new ExpireTime();
        public long curr_time = 0;
        /**
         * Private; callers reach it through getMic, which returns this same object, and fill it
         * through inflateMic or initMic.
         */
        private InsertMicBean mic = new InsertMicBean();

        public boolean canUpSeatCallPet() {
            return detail.pet == 1;
        }

        public boolean canCallPet() {
            // Tests bit 22, i.e. state & 4194304. For example, state = 4194304 gives true and
            // state = 1 gives false.
            return (state & (1 << 22)) > 0;
        }

        public boolean canChangeSeat() {
            // Tests bit 0. For example, state = 5 (binary 101) gives true here, false for
            // canSendRedPacket (bit 1) and true for canChangeUpseatPermission (bit 2).
            return (state & 1) > 0;
        }

        public boolean canSendRedPacket() {
            return (state & 2) > 0;
        }

        public boolean canShowOctopusAndDice() {
            return ((state & (1 << 4)) > 0);
        }

        public boolean canShowPokerAndDiceNew() {
            return (state & (1 << 3)) > 0;
        }

        public boolean canChangeUpseatPermission() {
            return (state & 4) > 0;
        }

        public boolean canImageFight() {
            return (state & (1 << 7)) > 0;
        }

        public boolean canChangeFMAudienceSeatNumber() {
            return (state & (1 << 6)) > 0;
        }

        public boolean canShowSmallGame() {
            return (state & (1 << 17)) > 0;
        }

        public boolean canShowPKLive() {
            return (state & (1 << 18)) > 0;
        }

        /**
         * 能否PK
         */
        public boolean canPK() {
            // Needs both bit 8 of state and detail.pk == 1. With state = 256 and the default
            // Detail this is true, while canRoomPK stays false because detail.room_pk defaults to
            // 0.
            return ((state & (1 << 8)) > 0) && detail.pk == 1;
        }

        /**
         * 能否房间PK
         */
        public boolean canRoomPK() {
            return ((state & (1 << 8)) > 0) && detail.room_pk == 1;
        }

        /**
         * 是否支持PK
         */
        public boolean supportPK() {
            // Checks only the bit, so it can be true while canPK is false when detail.pk is not 1.
            return ((state & (1 << 8)) > 0);
        }


        public boolean canChangeWhisperMode() {
            // Bit 9 plus detail.scene; supportChangeWhisperMode checks the bit alone, and the
            // lottery pair below follows the same pattern with bit 10 and turn_table.
            return ((state & (1 << 9)) > 0) && detail.scene == 1;
        }

        public boolean supportChangeWhisperMode() {
            return ((state & (1 << 9)) > 0);
        }

        public boolean canLottery() {
            return ((state & (1 << 10)) > 0) && detail.turn_table == 1;
        }

        public boolean isRoomRankOpen() {
            return detail.list == 1;
        }

        public boolean supportLottery() {
            return ((state & (1 << 10)) > 0);
        }

        public boolean supportMultiScreen() {
            return ((state & (1 << 11)) > 0);
        }

        public int getSendImageDetail() {
            return detail.image;
        }

        //如果此房间允许除房主（或管理员）以外的人发图，则这里进行对应的权限判断
        public boolean canSendImage() {
            // Reads the rights object held by VoiceRoomConfig, not this instance, together with
            // PositionHelper's view of the current user. Image setting 2 lets a seated user send,
            // and setting 1 lets the master send. Any other value, or a null global rights object,
            // gives false. With setting 2, a master who is not seated also gets false, since the
            // fallback only accepts 1.
            if (VoiceRoomConfig.getRight() != null) {
                if (PositionHelper.isUpSeat() && VoiceRoomConfig.getRight().getSendImageDetail() == 2) {
                    return true;
                } else
                    return PositionHelper.isMaster() && VoiceRoomConfig.getRight().getSendImageDetail() == 1;
            }
            return false;
        }

        public boolean canHostChangeTitle() {
            // update bits work the other way round: a set bit bars the host from that change. With
            // update = 9 (binary 1001), title and background changes are barred, while theme,
            // password, seat and function changes stay allowed.
            return (update & 1) <= 0;
        }

        public boolean canHostChangeTheme() {
            return (update & (1 << 1)) <= 0;
        }

        public boolean canHostChangePsw() {
            return (update & (1 << 2)) <= 0;
        }

        public boolean canHostChangeBg() {
            return (update & (1 << 3)) <= 0;
        }

        public boolean canHostChangeSeat() {
            return (update & (1 << 4)) <= 0;
        }

        public boolean canHostChangeFunction() {
            return (update & (1 << 5)) <= 0;
        }

        public boolean canChat() {

            // && binds tighter than ||, so the checks read as follows. Master or admin can always
            // chat, chat 1 lets anyone chat, chat 2 lets guests and seated users chat, and chat 4
            // repeats the master-or-admin case. For example, chat = 3 leaves only master and admin
            // able to chat.
            return PositionHelper.isMaster() || PositionHelper.isAdmin() || detail.chat == 1 ||
                    detail.chat == 2 && (PositionHelper.isGuest() || PositionHelper.isUpSeat())
                    ||
                    detail.chat == 4 && (PositionHelper.isMaster() || PositionHelper.isAdmin());
        }

        public boolean isOnlyTrustCanBeMaster() {
            // Bits 8 and 9 of update use the direct sense: a set bit turns the option on.
            return (update & (1 << 8)) > 0;
        }

        public boolean trustCanUseAllFunction() {
            return (update & (1 << 9)) > 0;
        }

        public boolean canChangeGiftShow() {
            return (state & (1 << 12)) > 0;
        }


        public boolean supportMusicConsole() {
            // Reads bit 13 of state, while openMusicConsole reads detail.play_list, so one can be
            // true while the other is false.
            return (state & (1 << 13)) > 0;
        }

        public boolean openMusicConsole() {
            return detail.play_list == 1;
        }

        /**
         * 插麦相关
         *
         * @param rightDetailNewBean
         */
        public void inflateMic(RightDetailNewBean rightDetailNewBean) {
            // Copies the three values into the existing mic object, so references already obtained
            // from getMic see the change.
            this.mic.curr_time = rightDetailNewBean.curr_time;
            this.mic.expire_time = rightDetailNewBean.expire_time;
            this.mic.detail = rightDetailNewBean.detail;
        }

        public InsertMicBean getMic() {
            return this.mic;
        }

        public void initMic() {
            // Fills mic from this object's own detail.insert_speak and expire_time.insert_speak,
            // skipping the expiry when expire_time is null; curr_time keeps its previous value.
            this.mic.detail = detail.insert_speak;
            if (this.expire_time != null) {
                this.mic.expire_time = expire_time.insert_speak;
            }
        }

        public boolean speakIgnoreSeat() {
            return false;
        }


    }

    public static class InsertMicBean implements Keepable {
        public long curr_time;
        public long expire_time;
        public int detail;

        public long delay() {
            // Remaining time as expire_time minus curr_time, in whatever unit both share. For
            // example, expire 1500 and curr 1000 give 500, and an expiry already past gives a
            // negative result.
            return this.expire_time - this.curr_time;
        }
    }

    public static class ExpireTime implements Keepable {
        public long insert_speak;
        public long inprivate = 0;
    }

    public static class KTV implements Serializable, Keepable {
        public List<PrepareSingBean.PrepareSong> songs;
        public PrepareSingBean.PrepareSong current_song;
        public PrepareSingBean.PrepareSong prepared_song;
        public AuthorizedUser authorized_user;
        public boolean auto_sing;

        public static class AuthorizedUser implements Serializable, Keepable {
            /**
             * Defaults to an empty string rather than null.
             */
            public String user_id = "";
        }
    }

    public static class MusicLive implements Serializable, Keepable {
        public String broadcast_host = "";
        public String broadcast_receive = "";
        public String live_broadcast_id = "";//广播 id
        public boolean is_live_broadcast;   //是否广播过
        public boolean broadcast_record;    //是否录音
        public String broadcast_lyric_url = "";  //广播歌词 url

        public String music_id = "";
    }

    public static class Theme implements Serializable, Keepable {
        public int version;
        public String background;
        public boolean blur = true;

        @Override
        public String toString() {
            // Omits blur, and wraps the int version in quotes like the string fields.
            return "Theme{" +
                    "version='" + version + '\'' +
                    ", background='" + background + '\'' +
                    '}';
        }
    }

    public static class RoomConfigRoomInfoBackGround implements Serializable, Keepable {
        public String url = "";

        public String type = "";

        public String image_id = "";
        public String dialog = "";
        public int bg_type;
        public BackGround left;
        public BackGround right;
        public BackGround center;
        /**
         * Starts as an empty list unless replaced.
         */
        public List<String> purchased = new ArrayList<String>();

    }

    public static class BackGround implements Keepable {
        public String type;
        public String url;
    }

    public static class ExportCostConfig implements Serializable {
        public String type;
        public int value;
    }

    public static class ExportConfig implements Serializable {
        public int level;
        public ExportCostConfig cost;
    }

    public static class MiniGameRoomConfig implements Serializable, Keepable {
        public String url;
    }

    public static class RoomConfig implements Serializable, Keepable {
        public ExportConfig export_request;
        public String audience_upseat_type = "";
        public String guest_upseat_type = "";
        public int audience_start;
        public HashMap<String, Integer> role_map;
        public RoomConfigRoleSets high_king;
        public int level;
        public int max_level;
        public int min_level;
        public List<Integer> level_limitations;
        public int max_user;
        public int min_user;
        public boolean has_sheriff;
        public boolean kill_all;
        public int lock_start;
        public RoomServerMessage olive;
        public boolean night_speak = false;
        public RoomConfigRoomInfo room_info;
        public Map<String, Integer> experience;
        public boolean ai;
        public int audience_count;
        public int msg_dis_type;
        public int active_count;
        public int can_save_self;
        public boolean can_cut_speaker;
        public boolean can_boom;
        public boolean purchase_room;
        public VoiceRoomConfigBean.UnderCoverConfig undercover;
        public RoomTheme theme;
        public boolean enable_share_image = false;
        /**
         * image_expire_duration defaults to 30000, while enable_share_image starts as false.
         */
        public long image_expire_duration = 30000;
        public boolean mini_mode;
        public MiniGameRoomConfig mini_game;
        public boolean enable_callin;
        public String start_type = "";
        public String type;
        public int min_pair_count = 2;//配对
        public boolean enable_image_fight;
        public boolean master_can_kick = true;//房主是否可以踢人默认都可以踢
        public boolean show_role_if_dead;//狼人杀死亡后身份是否可见， 默认身份不可见
        public boolean enable_guest; //默认不允许游客
        public String cut_type = "default";//默认上下麦模式

        /**
         * cut_type selects one of three modes. The three checks are mutually exclusive, and a null
         * or unlisted cut_type makes all of them false.
         */
        public boolean isNone() {
            return TextUtils.equals(this.cut_type, "none");
        }

        public boolean isSpeech() {
            return TextUtils.equals(this.cut_type, "speech");
        }

        public boolean isDefault() {
            return TextUtils.equals(this.cut_type, "default");
        }

        public boolean isOpenFamilyCall() {
            // Counts as open only when room_info exists and its gid is non-empty.
            if (this.room_info != null) {
                return !TextUtils.isEmpty(this.room_info.gid);
            } else {
                return false;
            }
        }

    }


    public static class RoomTheme implements Serializable, Keepable {
        public String title = "";
        public String description = "";
        public String tag_color = "";
        public String tag = "";
    }

    public static class RoomConfigRoomInfo implements Serializable {
        public String owner_type = "";
        public String server;
        public String room_id;
        public String password = "";
        public String level;
        public String image;
        public int red_packet;
        public String status;
        public int upseat_limitation;
        public String subject = "";
        public String d_s;
        public String audience_d_s;
        public String guest_d_s;
        public String seat_d_s;
        public int player_count;
        public String gid;
        public String owner_id = "";
        public String child_type = "";
        public String pre_child_type = "chat";
        public int room_level;//房间的等级
        /**
         * Created with a default RoomRight, so it is not null unless null is assigned.
         */
        public RoomRight right = new RoomRight();
        public PubNotice pub_notice;
        public RoomConfigRoomInfoBackGround background;
        public int sub_upseat_limit;
        public int enterable = 0;//是否可进入此房间
        public ArrayList<Integer> trust_list = new ArrayList<>();
        public boolean pairing = false;//是否在配对中

        @Override
        public String toString() {
            return "RoomConfigRoomInfo{" +
                    "owner_type='" + owner_type + '\'' +
                    ", server='" + server + '\'' +
                    ", room_id='" + room_id + '\'' +
                    ", level='" + level + '\'' +
                    ", password='" + password + '\'' +
                    ", status='" + status + '\'' +
                    ", right='" + right + '\'' +
                    ", upseat_limitation='" + upseat_limitation + '\'' +
                    ", subject='" + subject + '\'' +
                    ", room_level='" + room_level + '\'' +
                    '}';
        }
    }

    /**
     * 修改房间配置使用
     */
    public static class RoomConfigChange implements Serializable, Keepable {
        /**
         * Boxed Boolean and null defaults let these fields stay null, which a primitive boolean
         * could not; audience_count and curr_time, being primitives, start at 0 instead.
         */
        public String password = null;
        public String audience_upseat_type;
        public Boolean enable_share_image = null;
        public int audience_count;
        public long curr_time;
        public PubNotice pub_notice;
        public RoomTheme theme;
    }


    public static class RoomConfigRoleSets implements Serializable {
        public String people_parts = "";
        public String werewolf_parts = "";
        public String extra_parts = "";
    }

    public static class EnterRoomMessage implements Serializable {
        public CallInState callin_state;
        public String room_id;
        public int min_user;
        public int max_user;
        public String title = "";
        public String export_type;
        public String type;
        public String child_type;
        public Theme theme;
        public int likeCount;

        public long popVal = 0;
        public String password = "";
        public List<Integer> locked_positions;
        public HashMap<Integer, EnterRoomUserItem> users;
        public HashMap<Integer, EnterRoomUserItem> observers;
        public boolean isPlaying;
        public boolean isAnonymous;

        public RoomConfig config;
        public boolean can_cut_speaker;
        public ServerActionStartSong song;

        public int user_count;
        public boolean is_new_user_list;
        public String room_decor_using;
        public MusicLive broadcast_data; // 直播广播的信息
        public HashMap<String, PetCallApplyResult> apply_pet_list;
        public boolean pairing = false;//是否在配对中

        @Override
        public String toString() {
            // Prints most fields but leaves out the song, decor, apply_pet_list and pairing
            // fields.
            return "EnterRoomMessage{" +
                    "room_id='" + room_id + '\'' +
                    ", min_user=" + min_user +
                    ", max_user=" + max_user +
                    ", title='" + title + '\'' +
                    ", export_type='" + export_type + '\'' +
                    ", type='" + type + '\'' +
                    ", child_type='" + child_type + '\'' +
                    ", theme=" + theme +
                    ", likeCount=" + likeCount +
                    ", popVal=" + popVal +
                    ", password='" + password + '\'' +
                    ", locked_positions=" + locked_positions +
                    ", users=" + users +
                    ", observers=" + observers +
                    ", isPlaying=" + isPlaying +
                    ", config=" + config +
                    ", callin_state=" + callin_state +
                    ", user_count=" + user_count +
                    ", broadcast_data=" + broadcast_data +
                    '}';
        }
    }

    public static class PrivacyDouble implements Serializable, Keepable {
        public long pair_time = 0;//配对的时间
        public boolean show_profile = false;//个人主页是否显示此记录标记
        public boolean can_show_profile = false;//是否可以点开私密记录
    }

    public static class PubNotice implements Keepable {
        public long expire_time;
        public int open_mode;
        public String content;
        public String img_id;
        public String img_url;
    }


    /**
     * 用户统计信息
     */
    public static class EnterUserStatistics implements Serializable, Keepable {
        public long all;
        public long today;
        public long week;
    }
}
