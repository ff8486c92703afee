/*
 * Event payload classes for the FM room, each a static nested class of this holder.
 * FMDownLoadEvent and FMMusicEvent carry a string tag or state and match it against the shared
 * string constants through TextUtils.equals. A receiver therefore calls a boolean such as rank()
 * or isPause() instead of comparing strings itself. The other classes carry a count, a member
 * selection, or nothing, and for those the event type alone is the signal.
 */
package cybemex.project.fmroom.event;

import android.text.TextUtils;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.music.daoentity.MusicInfo;

public class FMEvent {

    /**
     * Tag values shared by both tagged events. The predicates compare against whatever these
     * fields hold at call time, so a tag must match exactly, case included.
     */
    public static String RANK = "RANK";
    public static String RANK_ALL = "RANK_ALL";
    public static String DELETE_RANK = "DELETE_RANK";
    public static String STOP = "STOP";
    public static String PAUSE = "PAUSE";
    public static String RESUME = "RESUME";
    /**
     * Senders should pass this constant rather than a literal, since play() and isPlay() compare
     * against its value, not its name.
     */
    public static String PLAYING = "PALYING";
    public static String DELETE = "DELETE";
    public static String LIKE = "LIKE";
    public static String UNLIKE = "UNLIKE";
    public static String DOWNLOAD_FAIL = "DOWNLOAD_FAIL";

    /**
     * Asks a listener to show a member dialog; the user item and the id are stored as given, with
     * no null check.
     */
    public static class ShowMemberDialog {
        public EnterRoomResult.EnterRoomUserItem userItem;
        public String userId;

        public ShowMemberDialog(EnterRoomResult.EnterRoomUserItem userItem, String userId) {
            this.userItem = userItem;
            this.userId = userId;
        }
    }

    /**
     * Describes one action on one MusicInfo at a list position; tag selects the action, and at
     * most one predicate is true because the constants hold distinct values.
     */
    public static class FMDownLoadEvent {
        public MusicInfo data;
        public int position;
        public String tag;

        public FMDownLoadEvent(MusicInfo data, int position, String tag) {
            this();
            this.data = data;
            this.position = position;
            this.tag = tag;
        }

        public FMDownLoadEvent() {
        }

        /**
         * The tag-only form leaves data null and position 0, for events about no single item.
         */
        public FMDownLoadEvent(String tag) {
            this.tag = tag;
        }

        public boolean rank() {
            // TextUtils.equals is null-safe, so a null tag makes every predicate false instead of
            // throwing.
            return TextUtils.equals(RANK, tag);
        }

        public boolean rankAll() {
            return TextUtils.equals(RANK_ALL, tag);
        }

        public boolean deleteRank() {
            return TextUtils.equals(DELETE_RANK, tag);
        }

        public boolean play() {
            return TextUtils.equals(PLAYING, tag);
        }

        public boolean pause() {
            return TextUtils.equals(PAUSE, tag);
        }

        public boolean stop() {
            return TextUtils.equals(STOP, tag);
        }

        public boolean delete() {
            return TextUtils.equals(DELETE, tag);
        }

        public boolean like() {
            return TextUtils.equals(LIKE, tag);
        }

        public boolean unlike() {
            return TextUtils.equals(UNLIKE, tag);
        }

        public boolean downLoadFail() {
            return TextUtils.equals(DOWNLOAD_FAIL, tag);
        }

        /**
         * The tag is left out of this output.
         */
        @Override
        public String toString() {
            return "FMDownLoadEvent{" +
                    "data=" + data +
                    ", position=" + position +
                    '}';
        }
    }

    /**
     * Playback state change; musicInfo stays null when built with the one-argument constructor.
     */
    public static class FMMusicEvent {
        public MusicInfo musicInfo;
        public String state;


        public FMMusicEvent(String state) {
            this.state = state;
        }

        public FMMusicEvent(String state, MusicInfo musicInfo) {
            this.state = state;
            this.musicInfo = musicInfo;
        }

        public FMMusicEvent() {
        }

        public boolean isPlay() {
            return TextUtils.equals(PLAYING, state);
        }

        public boolean isPause() {
            return TextUtils.equals(PAUSE, state);
        }

        public boolean isStop() {
            return TextUtils.equals(STOP, state);
        }

        public boolean isResume() {
            return TextUtils.equals(RESUME, state);
        }

    }

    /**
     * Reports a new music count together with an update time string, both stored unchanged.
     */
    public static class MusicCountUpdate {
        public int count;

        public MusicCountUpdate(int count, String updateTime) {
            this.count = count;
            this.updateTime = updateTime;
        }

        public String updateTime;
    }


    public static class MusicRefreshDownLoaded {
        public int size;

        public MusicRefreshDownLoaded(int size) {
            this.size = size;
        }
    }

    /**
     * Carries no data; posting an instance is the whole message, as with MusicCloseEvent below.
     */
    public static class MusicDownLoadReset {

    }

    public static class MusicCloseEvent {

    }

}
