/*
 * Answers seat and role questions about the current user or a given user in the voice room.
 * Self-position checks read the cached PersonalData and return a fixed answer when it is absent.
 * User checks look the id up in VoiceRoomDataSourceManager and, for roles, fall back to the FM
 * room context. Position 0 is the master seat, 1 up to VoiceRoomConfig.getMaxChairNumber() are
 * player chairs, -1 means giving up a seat, and any negative value is illegal.
 */
package cybemex.project.voice.utils;

import android.text.TextUtils;

import com.nornedex.GlobalUserState;

import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.engine.context.ContextHelper;
import cybemex.project.common.engine.context.IFMRoomContext;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.PersonalData;
import cybemex.project.common.utils.Utils;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

public final class PositionHelper {

    public static boolean isMaster() {
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (null == personalData) {
            return false;
        } else {
            return personalData.getSelfPosition() == 0;
        }
    }

    public static boolean isPlayer() {
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (null == personalData) {
            return false;
        } else {
            int value = personalData.getSelfPosition();
            // Excludes the master seat: with a max chair of 8, positions 1 to 8 are players while
            // 0 and 9 are not.
            return (value <= VoiceRoomConfig.getMaxChairNumber() && value > 0);
        }
    }

    public static boolean isUpSeat() {
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (null != personalData) {
            int selfPosition = personalData.getSelfPosition();
            // Unlike isPlayer this includes position 0, so the master also counts as up on a seat.
            return selfPosition <= VoiceRoomConfig.getMaxChairNumber() && selfPosition >= 0;
        } else {
            return false;
        }
    }

    public static boolean isPlayer(int position) {
        return position <= VoiceRoomConfig.getMaxChairNumber() && position > 0;
    }

    public static boolean isUpSeat(int position) {
        return position <= VoiceRoomConfig.getMaxChairNumber() && position >= 0;
    }

    public static boolean isSelf(String userId) {
        // Tourist ids never count as self, even when they equal the stored user id; isSelfNoCheck
        // skips this test.
        if (Utils.checkUserIdIsTourist(userId)) {
            return false;
        }
        return TextUtils.equals(GlobalUserState.getGlobalState().getUserId(), userId);
    }

    public static boolean isSelfNoCheck(String userId) {
        return TextUtils.equals(GlobalUserState.getGlobalState().getUserId(), userId);
    }

    public static boolean isSelfPosition(int position) {
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (null == personalData) {
            return false;
        } else {
            int value = personalData.getSelfPosition();
            return value == position;
        }
    }

    public static boolean isIllegalPosition() {
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        if (null == personalData) {
            // Missing personal data counts as an illegal position, the opposite of the other self
            // checks, which return false.
            return true;
        } else {
            int value = personalData.getSelfPosition();
            return value < 0;
        }
    }

    public static boolean isIllegalPosition(int position) {
        return position < 0;
    }

    public static boolean canSing() {
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        return personalData != null && personalData.isCanSing();
    }

    public static boolean isSinger() {
        PersonalData personalData = PersonalDataHelper.getPersonalData();
        return personalData != null && personalData.isSing();
    }

    public static boolean inRoom(String userId) {
        EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserById(userId);
        // An item with an empty id counts as not in the room, the same as a missing one.
        return item != null && !TextUtils.isEmpty(item.id);
    }

    public static boolean isUpSeat(String userId) {
        EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserById(userId);
        if (item == null || TextUtils.isEmpty(item.id)) {
            return false;
        } else {
            return PositionHelper.isUpSeat(item.position);
        }
    }

    public static boolean isAdmin() {
        boolean ret = false;
        EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
        // An audio_role of 2 or higher marks an admin. The room data source is checked first, and
        // the FM room context's member is only read when that check does not pass.
        if (item != null && item.audio_role >= 2) {
            ret = true;
        } else {
            IFMRoomContext context = ContextHelper.Companion.getFMRoomContext();
            if (context != null) {
                EnterRoomResult.EnterRoomUserItem member = context.getRoomMember(GlobalUserState.getGlobalState().getUserId());
                ret = member != null && member.audio_role >= 2;
            }
        }
        return ret;
    }

    public static boolean isAdmin(String userId) {
        EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserById(userId);
        if (item != null && item.audio_role >= 2) {
            return true;
        }
        IFMRoomContext context = ContextHelper.Companion.getFMRoomContext();
        // Here the fallback calls the context's own isAdmin instead of reading audio_role.
        return context != null && context.isAdmin(userId);
    }

    public static boolean isGuest() {
        boolean ret = false;
        EnterRoomResult.EnterRoomUserItem item = VoiceRoomDataSourceManager.getInstance().findUserById(GlobalUserState.getGlobalState().getUserId());
        // The threshold is 1, so any user who passes isAdmin's role test also passes this one.
        if (item != null && item.audio_role >= 1) {
            ret = true;
        } else {
            IFMRoomContext context = ContextHelper.Companion.getFMRoomContext();
            if (context != null) {
                EnterRoomResult.EnterRoomUserItem member = context.getRoomMember(GlobalUserState.getGlobalState().getUserId());
                ret = member != null && member.audio_role >= 1;
            }
        }
        return ret;
    }

    public static boolean isRoomOwner(String userId) {
        String roomOwnerId = VoiceRoomConfig.getRoomOwnerId();
        return TextUtils.equals(roomOwnerId, userId);
    }

    public static boolean isDeedOwner(String userId) {
        // A deed owner is the room owner in a room whose purchased flag is set.
        return isRoomOwner(userId) && VoiceRoomConfig.isIsPurchased();
    }

    public static boolean isDeedOwner() {
        return isRoomOwner(GlobalUserState.getGlobalState().getUserId()) && VoiceRoomConfig.isIsPurchased();
    }

    public static boolean isGiveUpPosition(int position) {
        // Only -1 means giving up; other negative values are illegal but are not give-ups.
        return -1 == position;
    }

    public static boolean isMaster(int position) {
        return position == 0;
    }
}
