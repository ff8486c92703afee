/*
 * State snapshot for restoring a room session: room info, call-in state, couple and PK data, a
 * dating game, KTV, and anonymous and privacy settings, plus game_info for the player's role,
 * deaths, speech turn, day phase and sync state. The nested classes implement Serializable, but
 * the outer class does not. restore_type starts as "reconnect" and enter_time as 0.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cybemex.project.common.model.action.ServerActionSyncState;
import cybemex.project.common.model.couple.MarryInfo;
import cybemex.project.voice.model.VoiceWords;
import cybemex.project.voice.pk.bean.PKInfo;

public class RestoreResult {

    public static class DayInfo implements Serializable {

        public int day_index;
        public boolean is_night;
        public int duration;
        public boolean can_speak;
        public int can_speak_duration;

        /**
         * Prints day_index, is_night and duration, and leaves out can_speak and
         * can_speak_duration.
         */
        @Override
        public String toString() {
            return "DayInfo{" +
                    "day_index=" + day_index +
                    ", is_night=" + is_night +
                    ", duration=" + duration +
                    '}';
        }
    }


    public static class GameInfoDeathInfo implements Serializable {
        public int position;
        public String role;
        /**
         * type and reason default to empty strings rather than null; toString leaves out reason.
         */
        public String type = "";
        public String reason = "";

        @Override
        public String toString() {
            return "GameInfoDeathInfo{" +
                    "position=" + position +
                    ", role='" + role + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }
    }


    public static class SpeechInfoCurrent implements Serializable {
        public boolean appended;
        public int position;
        public long start_time;
        public long last_time;

        @Override
        public String toString() {
            return "SpeechInfoCurrent{" +
                    "appended=" + appended +
                    ", position=" + position +
                    ", start_time=" + start_time +
                    ", last_time=" + last_time +
                    '}';
        }
    }

    public static class SpeechInfo implements Serializable {
        public int duration;
        public SpeechInfoCurrent current;
        /**
         * lefts is a list of integers; toString prints duration and current but not lefts.
         */
        public List<Integer> lefts;

        @Override
        public String toString() {
            return "SpeechInfo{" +
                    "duration=" + duration +
                    ", current=" + current +
                    '}';
        }
    }

    public static class RestoreRoleMessage implements Serializable {

        public String role;
        public VoiceWords words;
        /**
         * Starts at -1 instead of Java's 0 default, as king and demon also do, so an unset value
         * cannot be mistaken for 0.
         */
        public int sheriff = -1;
        public List<Integer> teammates;
        public int king = -1;
        public Map<Integer, Boolean> linked;
        public List<Integer> death;
        public SpeechInfo speech_info;
        public DayInfo day_info;
        public List<ServerActionSyncState.ServerActionSyncStateItem> sync_state;
        public ArrayList<GameInfoDeathInfo> death_info;
        public boolean boomable;
        public boolean fightable;
        public List<Integer> apply;
        public Map<Integer, String> teammate_roles;
        public int demon = -1;

        public boolean merging = false;
        public boolean paring = false;

        public boolean prepareable = false;
        public boolean preparing = false;
        public long preparing_left_time = 0;//剩余时间

        public long merging_time = 0;


        public String speaker = "on";

        /**
         * Prints role through apply in field order, but leaves out teammate_roles, sync_state,
         * fightable, demon, the merging, pairing and preparing fields, and speaker.
         */
        @Override
        public String toString() {
            return "RestoreRoleMessage{" +
                    "role='" + role + '\'' +
                    ", words=" + words +
                    ", sheriff=" + sheriff +
                    ", teammates=" + teammates +
                    ", king=" + king +
                    ", linked=" + linked +
                    ", death=" + death +
                    ", speech_info=" + speech_info +
                    ", day_info=" + day_info +
                    ", death_info=" + death_info +
                    ", boomable=" + boomable +
                    ", apply=" + apply +
                    '}';
        }
    }

    /**
     * Holds paired string lists, a step string and an int left time. start_time and playing are
     * boxed and can be null, and unboxing a null throws NullPointerException, so check them before
     * reading them as primitives.
     */
    public static class DlindDate implements Keepable, Serializable {
        public List<List<String>> paired;
        public Long start_time;
        public String step;
        public Boolean playing;
        public int left_time;
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing RestoreResult and
     * cannot be created without one; it wraps a single DlindDate.
     */
    public class DatingGame implements Keepable, Serializable {
        public DlindDate blind_date;
    }

    public RestoreRoleMessage game_info;
    public EnterRoomResult.EnterRoomMessage room_info;
    public EnterRoomResult.CallInState callin_state;
    public MarryInfo merry;
    public PKInfo pk;
    public DatingGame game;
    public int uc;
    public EnterRoomResult.KTV ktv;
    public long enter_time = 0;
    public String restore_type = "reconnect";
    public EnterRoomResult.AnonymousStatus anonymous;
    public EnterRoomResult.PrivacyDouble privacy_double;

    /**
     * Prints only room_info and game_info.
     */
    @Override
    public String toString() {
        return "RestoreResult{" +
                "room_info=" + room_info +
                ", game_info=" + game_info +
                '}';
    }
}
