/*
 * Declares what one seat in a voice room must support, including Destroyable cleanup. It covers
 * occupancy (up, upSeat, down, downSeat, getUpSeat, getIsSated), mic, free-style and speaking
 * state, voting, singing, roles, labels, locking, lifecycle hooks and the PK vote button. It also
 * exposes the screen positions and sizes of the chair and head, for code that needs to place
 * things relative to the seat.
 */
package cybemex.project.voice.element;

import android.graphics.PointF;

import com.mirezo.action.Destroyable;

import cybemex.project.common.model.EnterRoomResult;

public interface RoomChair extends Destroyable {

    void reConnected();

    void out();

    void likeRoom();

    void hideChairNumber();

    void hideStatus();

    void beVote(int position);

    void clearVoteInfo();

    void turns(int maxProgress);

    void endSpeech();

    void banMic();

    void openMic();

    void openFreeStyle();

    void closeFreeStyle();

    void sing();

    void stopSing();

    void hideVote();

    void down(int position);

    void downSeat(int position);

    void reset();

    void unPrepare();

    void updateStatus(int status);

    /**
     * Takes the occupant's record from EnterRoomResult. `getUpSeat` is the matching getter for the
     * seated user.
     */
    void up(EnterRoomResult.EnterRoomUserItem userItem);

    void upSeat(EnterRoomResult.EnterRoomUserItem userItem);

    void refresh(EnterRoomResult.EnterRoomUserItem userItem);

    EnterRoomResult.EnterRoomUserItem getUpSeat();

    void speak();

    void speakUI();

    void unSpeak();

    void unSpeakUI();

    void selectLike();

    /**
     * Returns a boxed Boolean, so callers that unbox it should allow for null.
     */
    Boolean getIsSated();

    PointF getPositionOnScreen();

    void resetStatus();

    void tipPrepare();

    void lockSeat();

    void unLockSeat();

    void updateRole(int role);

    void showKTV();

    void hideKTV();

    void hideReady();

    void updateLabel(String label);

    void onResume();

    void onPause();

    void setSeatDecor(String type, boolean isRelease);

    void ShowLike();

    void hideLike();

    void showVote(int position);

    void speakAnimation();

    void unSpeakAnimation();

    void refreshAnimation();

    void banState(String type);

    /**
     * Returns coordinates as PointF. The width and height getters below give the matching head
     * sizes in int.
     */
    PointF getChairPositionOnScreen();

    PointF getEmotionHeadPositionOnScreen();

    int getEmotionHeadWidth();

    int getEmotionHeadHeight();

    int getHeadWidth();

    int getHeadHeight();

    void refreshPKBtn();

    void hidePKVoteBtn();
}
