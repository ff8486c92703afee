/*
 * Groups the event payload classes used by the room effect code. RoomMemberEffect is a mutable
 * description of one effect with string-matching helpers. The other classes hold room rights, room
 * level, seat context, seat geometry and the position to clear. None of them has behaviour beyond
 * string comparisons, so producers fill the fields directly and consumers read them.
 */
package cybemex.project.common.effect.event;

import android.graphics.PointF;
import android.text.TextUtils;

import cybemex.project.common.model.EnterRoomResult;

public class RoomEffectEvent {

    /**
     * These values are compared with RoomMemberEffect.eventType by isGameNew, isSmallGame,
     * isEmotion and isFlightEmoji. A match must be exact, including case, as in room_Emotion.
     */
    public static final String GAME_NEW = "game_new";        //游戏类表情
    public static final String SMALL_GAME = "small_game";    //小游戏
    public static final String ROOM_EMOTION = "room_Emotion";//飞机，炸弹表情
    public static final String FLIGHT_EMOJI = "flight_emoji";//飞机，钻戒，皇冠表情

    /**
     * Mutable description of one effect to play for a seat. eventType selects the broad category
     * and type selects the concrete game, and the helpers test the two separately, so one effect
     * can satisfy both an eventType helper and a type helper.
     */
    public static class RoomMemberEffect {

        public String type;

        /**
         * Defaults to an empty string rather than null, so every eventType helper returns false
         * until a category is assigned.
         */
        public String eventType = "";   //事件类型 GAME_NEW(游戏类事件)，ROOM_EMOTION（表情类事件）等

        public String url;              //动画文件路径
        public long duration = 0;       //播放持续时间
        public int repeatTime = 0;      //重复播放次数
        public Runnable finishRunnable;

        public String action;
        public boolean self;
        public PointF point;
        public int width;
        public int height;
        public int position;

        public String lastResult; //赢的位置，摇骰子，手指
        public int lastFrame;
        public long lastFrameDuration;

        public long maxStayTime;
        public String backgroundMusic;
        public float scale;

        public boolean isGameNew() {
            return TextUtils.equals(eventType, GAME_NEW);
        }

        public boolean isSmallGame() {
            return TextUtils.equals(eventType, SMALL_GAME);
        }

        public boolean isEmotion() {
            return TextUtils.equals(eventType, ROOM_EMOTION);
        }

        public boolean isFlightEmoji() {
            return TextUtils.equals(eventType, FLIGHT_EMOJI);
        }

        /**
         * The type helpers use TextUtils.equals, which treats two nulls as equal but a null
         * against a literal as unequal, so while type is null every one of them returns false.
         */
        public boolean isSmallDiceGame() {
            return TextUtils.equals(type, "dice");
        }

        public boolean isCoinGame() {
            return TextUtils.equals(type, "coins");
        }

        public boolean isScoreGame() {
            return TextUtils.equals(type, "points");
        }

        public boolean isGuessGame() {
            return TextUtils.equals(type, "finger_guessing");
        }

        public boolean isOptMachineGame() {
            return TextUtils.equals(type, "octopus");
        }

        public boolean isLotteryGame() {
            return TextUtils.equals(type, "mic");
        }

        public boolean isPokerCardGame() {
            return TextUtils.equals(type, "poker");
        }

        public boolean isDiceGameNew() {
            return TextUtils.equals(type, "dice_v2");
        }

        public boolean isDragonBall() {
            return TextUtils.equals(type, "dragon_ball");
        }

        public boolean isExtract() {
            return TextUtils.equals(type, "extract");
        }

        public boolean isFruitMachine() {
            return TextUtils.equals(type, "fruit_machine");
        }

        public boolean isEggPink() {
            return TextUtils.equals(type, "gift_egg_pink");
        }

        public boolean isEggBlue() {
            return TextUtils.equals(type, "gift_egg_blue");
        }
    }

    //更新房主权限
    public static class UpdateRoomRightEvent {

        private EnterRoomResult.RoomRight mRight;

        public UpdateRoomRightEvent(EnterRoomResult.RoomRight right) {
            mRight = right;
        }

        public EnterRoomResult.RoomRight getRight() {
            return mRight;
        }
    }

    //更新房间等级
    public static class UpdateRoomLevel {

        public int mRoomLevel = 0;

        public UpdateRoomLevel(int level) {
            mRoomLevel = level;
        }
    }

    //更新用户信息/房间信息
    public static class UpdateEffectContextData {

        /**
         * Both positions start at -1, which serves as the unset value until the sender fills them
         * in.
         */
        public int mSelfPosition = -1;
        public int mMasterPosition = -1;
        public boolean mSelfIsAvailablePosition = false;
    }

    public static class RoomEffectHolder {

        public int width;
        public int height;
        public int position;
        public String type;
        public PointF point; //坐标信息
        public boolean isLeader = false;
        public boolean isSelf = false;
        public boolean isUpSeat = false;//是否在麦上
    }


    public static class RoomEffectClear {

        public int position;

        public RoomEffectClear(int position) {
            this.position = position;
        }
    }
}
