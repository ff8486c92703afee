/*
 * Extends the room data contract with ways to watch the room and to ask about the local user.
 * Message changes reach RoomMessageObserverCompat as add, remove and clear events. Room-level
 * values such as seat decor, game state, master, popularity and user count are exposed as
 * LiveData. Other methods report the local user's role and seat position and the anonymous-room
 * voice state.
 */
package cybemex.project.common.engine.context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.List;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.RoomMember;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.model.action.ClientActionRoomGameList;
import cybemex.project.common.model.action.ClientActionRoomGameState;
import cybemex.project.common.seatapply.model.PetCallApplyResult;
import cybemex.project.gdx.model.PetInfoEntity;
import cybemex.project.voice.event.VoiceEvent;
import cybemex.project.voice.manager.datamanager.LightWeightDataSourceObserver;

public interface VoiceRoomContextCompat extends DataSourceContextCompat {

    /**
     * Implementers are registered with addRoomMessageObserver and taken off with
     * removeRoomMessageObserver; onClear carries no item.
     */
    interface RoomMessageObserverCompat {
        void onAdd(SystemMessageItem item);

        void onRemove(SystemMessageItem item);

        void onClear();
    }

    void addRoomMessageObserver(RoomMessageObserverCompat observer);

    void removeRoomMessageObserver(RoomMessageObserverCompat observer);

    void addLightWeightDataSourceObserver(LightWeightDataSourceObserver observer);

    void removeLightWeightDataSourceObserver(LightWeightDataSourceObserver observer);

    LiveData<String> getSeatDecor();

    EnterRoomResult.RoomConfig getRoomConfig();

    LiveData<ClientActionRoomGameState> getRoomGameState();

    LiveData<ClientActionRoomGameList> getRoomGameList();

    LiveData<EnterRoomResult.EnterRoomUserItem> getRoomMasterLiveData();

    /**
     * The only getter here typed as MutableLiveData, so callers can post a new like config through
     * it.
     */
    MutableLiveData<VoiceEvent.LikeConfig> getRoomLike();

    //获取房间人气
    LiveData<Long> getRoomPopular();

    //获取房间人数
    LiveData<Integer> getRoomUserNum();

    //获取房主id
    LiveData<String> getRoomOwnerId();

    <T> void observerLiveData(LiveData<T> liveData, Observer<T> observer);

    <T> void clearObserverForLiveData(LiveData<T> liveData);

    <T> void clearObserverForLiveData(LiveData<T> liveData, Observer<T> observer);

    /**
     * Seats are identified by int positions, the same keys isMaster, isUpSeat and isSelfPosition
     * test.
     */
    int getSelfPosition();

    boolean isMaster(int position);

    String getAnonymousBg();

    String getAnonymousDialogBg();

    EnterRoomResult.AnonymousStatus getAnonymousStatus();

    /**
     * Takes a uid, unlike the no-argument overload below it.
     */
    boolean isAnonymousRoom(String uid);

    boolean isAnonymousRoom();

    boolean isPureAnonymousRoom();

    boolean selfIsAdmin();

    boolean selfIsManager();

    boolean selfIsUpSeat();

    boolean selfIsMaster();


    boolean isUpSeat(int position);

    boolean isVoiceRoom();

    boolean isSelfPosition(int position);

    boolean isSelfId(String id);

    int getClientTomatoCount();

    int getClientSnowBallCount();


    /**
     * The three anonymous setters pair with getCurAnonymousVoiceType and getCurAnonymousSpeaker
     * for reading back.
     */
    void updateAnonymousVoiceType(int voiceType);

    void updateAnonymousSelfSpeaker(boolean mSpeaker);

    void updateAnonymousSelfMute(boolean undoMute);

    int getCurAnonymousVoiceType();

    boolean getCurAnonymousSpeaker();

    PetInfoEntity getPetInfo();


    PetCallApplyResult getPetCallApplyResult();

    List<RoomMember.RoomMemberData> getGiftUserList();
}
