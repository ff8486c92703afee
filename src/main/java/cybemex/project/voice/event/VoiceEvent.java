/*
 * Holds the event classes that voice-room components pass to each other, each a static nested
 * class used only as a container. Many are empty markers, where the type alone is the message. The
 * rest carry one to three values, fixed in the constructor and read back through getters or public
 * fields. The static flag werewolfIsGame lives on the outer class and is shared by all its
 * readers, unlike the value each werewolfPlaying event carries.
 */
package cybemex.project.voice.event;

import java.util.ArrayList;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.dialog.graffiti.locationBean;

public class VoiceEvent {

    /**
     * Marker event with no fields, so a receiver reacts to its arrival alone; the same holds for
     * the other empty classes below.
     */
    public static class UpdateCardEvent {

    }

    public static class UpdateMasterFinishPageEvent {

    }

    public static class VoiceRoomQuitEvent {

    }

    public static class LaunchRoomGame {

        private String url;

        public LaunchRoomGame(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }


    public static class RoomEnterEvent {

        private String roomId;

        public RoomEnterEvent(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomId() {
            return roomId;
        }
    }

    public static class RefusedInvite {
        private String invite_user_id;
        private String game_type;

        /**
         * Arguments map one-to-one to the two fields; the first is read through getInviteUserId
         * and the second through getGame_type.
         */
        public RefusedInvite(String invite_user_id, String game_type) {
            this.invite_user_id = invite_user_id;
            this.game_type = game_type;
        }

        public String getInviteUserId() {
            return invite_user_id;
        }

        public String getGame_type() {
            return game_type;
        }
    }

    /**
     * Process-wide flag that starts at false; every reader sees the last value any code wrote, and
     * building a werewolfPlaying event does not change it.
     */
    public static Boolean werewolfIsGame = false;

    public static class werewolfPlaying {
        /**
         * Boxed Boolean, so it holds null if null is passed in; getGame returns it unchanged, and
         * a caller that unboxes it would then throw NullPointerException.
         */
        private Boolean isGame;

        public Boolean getGame() {
            return isGame;
        }

        public werewolfPlaying(Boolean isGame) {
            this.isGame = isGame;
        }
    }

    public static class DatingLike {
        private int position;

        public DatingLike(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    public static class Roomlocation {
        /**
         * Keeps the very list object given to the constructor, not a copy, so later changes to the
         * outer list or its inner lists show through getLocationBean.
         */
        private ArrayList<ArrayList<locationBean>> locationBean;

        public Roomlocation(ArrayList<ArrayList<locationBean>> locationBean) {
            this.locationBean = locationBean;
        }

        public ArrayList<ArrayList<locationBean>> getLocationBean() {
            return locationBean;
        }
    }


    public static class RoomPageScrollEvent {

        /**
         * Public and mutable: the constructor sets it, but any receiver can overwrite it.
         */
        public boolean left;

        public RoomPageScrollEvent(boolean left) {
            this.left = left;
        }
    }

    public static class VoiceRoomExitEvent {

        private String transRoomId;

        /**
         * Leaves transRoomId null, so getTransRoomId returns null for events built this way.
         */
        public VoiceRoomExitEvent() {

        }


        public VoiceRoomExitEvent(String transRoomId) {
            this.transRoomId = transRoomId;
        }

        public String getTransRoomId() {
            return transRoomId;
        }
    }

    public static class VoiceRoomExitEvent2 {

    }

    public static class RoomLike {
        public boolean fromHig;

        public RoomLike(boolean fromHig) {
            this.fromHig = fromHig;
        }
    }

    public static class LikeConfig {
        public long likeCount;
        /**
         * Defaults to an empty string so the one-argument constructor never leaves it null; for
         * example, new LikeConfig(5) gives likeCount 5 and ledt "".
         */
        public String ledt = "";

        public LikeConfig(long likeCount) {
            this.likeCount = likeCount;
        }

        public LikeConfig(long likeCount, String ledt) {
            this.likeCount = likeCount;
            this.ledt = ledt;
        }
    }

    public static class FriendChangeEvent {

    }

    public static class StartPk {

    }

    public static class VoiceRoomOnlineEvent {

    }

    public static class WhisperModeEvent {

    }

    public static class HidePkVoteBtnEvent {

    }

    public static class ScrollEvent {
        public boolean atBottom;

        public ScrollEvent(boolean atBottom) {
            this.atBottom = atBottom;
        }
    }

    public static class EventWithPosition {
        public EnterRoomResult.EnterRoomUserItem user;
        /**
         * id defaults to "" and position to -1, so a constructor that omits them leaves known
         * values: new EventWithPosition(3) has user null, id "" and position 3.
         */
        public String id = "";
        public int position = -1;

        public EventWithPosition(int position) {
            this.position = position;
        }

        public EventWithPosition(String id, int position) {
            this.id = id;
            this.position = position;
        }

        public EventWithPosition(EnterRoomResult.EnterRoomUserItem user, String id, int position) {
            this.user = user;
            this.id = id;
            this.position = position;
        }
    }

    public static class JoinMessageHiddenEvent {
        public boolean isHidden;

        public JoinMessageHiddenEvent(boolean isHidden) {
            this.isHidden = isHidden;
        }
    }

    public static class GiftMessageHiddenEvent {
        public boolean isHidden;

        public GiftMessageHiddenEvent(boolean isHidden) {
            this.isHidden = isHidden;
        }
    }

    public static class ChatMessageHiddenEvent {
        public boolean isHidden;

        public ChatMessageHiddenEvent(boolean isHidden) {
            this.isHidden = isHidden;
        }
    }

    public static class VoiceShareActivityFinishEvent {
    }

    public static class GameSocketReconnectEvent {
        public boolean isReconnected;

        /**
         * The no-argument form leaves isReconnected at false.
         */
        public GameSocketReconnectEvent() {

        }

        public GameSocketReconnectEvent(boolean isReconnected) {
            this.isReconnected = isReconnected;
        }
    }

    /**
     * Has only the default constructor, so isShow starts false and id null until a sender assigns
     * the fields directly.
     */
    public static class AddFriendEvent {

        public boolean isShow;
        public String id;

    }

    public static class OnLineUsersChangeEvent {

    }

    public static class ResponseToNewChairEvent {
        public int responseChairPosition;// 自己应该从哪个座位上离开
        public EnterRoomResult.EnterRoomUserItem selectedUser;// 需要跳上你座位的人物实体

        /**
         * The user argument is stored as selectedUser.
         */
        public ResponseToNewChairEvent(int responseChairPosition, EnterRoomResult.EnterRoomUserItem user) {
            this.responseChairPosition = responseChairPosition;
            this.selectedUser = user;
        }
    }

    public static class RequestToNewChairEvent {
        public int requestChairPosition;// 选择的座位号

        /**
         * The selectedPosition argument is stored as requestChairPosition with no range check.
         */
        public RequestToNewChairEvent(int selectedPosition) {
            this.requestChairPosition = selectedPosition;
        }
    }


    public static class RequestToWeddingEvent {

    }

    public static class OnWeddingEvent {

    }

    public static class OnWeddingRingEvent {
        public EnterRoomResult.EnterRoomUserItem userItem;

        public OnWeddingRingEvent(EnterRoomResult.EnterRoomUserItem user) {
            this.userItem = user;
        }

    }


    public static class FriendReqDismissEvent {


    }


    public static class VoiceRoomMsgClickEvent {

        private String clickedUserId;

        /**
         * Stores the clicked user's id as given; a null or empty id is passed through unchecked.
         */
        public VoiceRoomMsgClickEvent(String clickedUserId) {
            this.clickedUserId = clickedUserId;
        }

        public String getClickedUserId() {
            return clickedUserId;
        }
    }


    public static class AnonymousRolesChange {
    }

}
