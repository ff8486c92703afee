/*
 * Declares the full set of reads and writes on a room's data: the online, on-seat and off-seat
 * users, friends, room messages, locked seats, pending add-friend cards and single records for PK,
 * dating, audio config and marry info. Messages are addressed by a Long local sequence key. Four
 * ObservableAdapterMap getters expose them split as gift, system, chat and all. Implementers are
 * also Keepable and Destroyable, so they must meet both of those contracts.
 */
package cybemex.project.common.engine.context;

import com.mirezo.action.Destroyable;
import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.FriendItem;
import cybemex.project.common.model.RestoreResult;
import cybemex.project.common.model.ServerMessageEnterResult;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.model.couple.MarryInfo;
import cybemex.project.common.utils.ObservableAdapterMap;
import cybemex.project.voice.data.VoiceInnerConfig;
import cybemex.project.voice.model.VoiceAddFriendBean;
import cybemex.project.voice.model.VoiceRoomAudioConfigBean;
import cybemex.project.voice.pk.bean.PKInfo;

public interface DataSourceContextCompat extends Keepable, Destroyable {

    void setSync(boolean sync);

    void init(EnterRoomResult result);

    void handleUpdateUserInfo(EnterRoomResult.EnterRoomUserItem item);

    void refreshFriends(ArrayList<FriendItem> list);

    List<FriendItem> getFriendList();

    Collection<SystemMessageItem> getMessageList();

    SystemMessageItem getMessage(Long localSeq);

    SystemMessageItem getLatestMessage(Long localSeq);

    /**
     * Adds, updates, picture-adds and removals use the same Long key that getMessage reads back.
     */
    void addMessage(Long localSeq, SystemMessageItem item);

    void removeMessage(Long localSeq);

    void updateMessage(Long localSeq, SystemMessageItem item);

    void addPictureMessage(Long localSeq, SystemMessageItem item);

    void clearExtraMessageList();

    void clearExtraGiftMessageList();

    void clearExtraSysMessageList();

    void clearExtraChatMessageList();

    void filterLeaveType(String roomId, String uid);

    void filterSameLobbyGame(String roomId, String uid);

    void filterSpecialMessage(String roomId, String messageId);

    /**
     * Each of these four maps is keyed by the same local sequence numbers used by addMessage and
     * removeMessage.
     */
    ObservableAdapterMap<Long, SystemMessageItem> getRoomGiftMessage();

    ObservableAdapterMap<Long, SystemMessageItem> getRoomSystemMessage();

    ObservableAdapterMap<Long, SystemMessageItem> getRoomChatMessage();

    ObservableAdapterMap<Long, SystemMessageItem> getRoomAllMessage();

    /**
     * Removes by a string message id or invite id instead of the local sequence key.
     */
    void removeMessageById(String messageId);

    void removeMessageByInviteId(String invideId);

    /**
     * Returns a count, while getOnLineUsers below returns the users themselves.
     */
    int getOnLineUsersSize();

    /**
     * The bulk form takes ServerMessageEnterResult entries, whereas addUser and the seat methods
     * take EnterRoomUserItem.
     */
    void addUsers(List<ServerMessageEnterResult> mUserList);

    void addUser(EnterRoomResult.EnterRoomUserItem item);

    void addOnSeatUser(EnterRoomResult.EnterRoomUserItem item);

    void removeOnSeatUser(EnterRoomResult.EnterRoomUserItem item);

    void removeUser(EnterRoomResult.EnterRoomUserItem item);

    /**
     * Users can be looked up by three separate keys: an int seat position, a String id or a long
     * uid.
     */
    EnterRoomResult.EnterRoomUserItem findUserByPosition(int position);

    EnterRoomResult.EnterRoomUserItem findUserById(String id);

    EnterRoomResult.EnterRoomUserItem findUserByUId(long uid);

    void addDownSeatUser(EnterRoomResult.EnterRoomUserItem user);

    void removeDownSeatUser(EnterRoomResult.EnterRoomUserItem user);

    List<EnterRoomResult.EnterRoomUserItem> getOnSeatUsers();

    List<EnterRoomResult.EnterRoomUserItem> getOnLineUsers();

    void clearOnLineUsers();

    VoiceInnerConfig getVoiceConfig();

    VoiceInnerConfig.SpyConfig getSpyConfig();

    PKInfo getPKInfo();

    void refreshPKInfo(PKInfo info,String roomId);

    FriendItem findFriendByUid(long uid);

    RestoreResult.DlindDate getRefreshDating();

    void refreshDating(RestoreResult.DlindDate dateInfo);

    void refreshAudioConfigBean(VoiceRoomAudioConfigBean bean);

    void addFriendDialog(VoiceAddFriendBean addFriendBean);

    void removeAddFriend(String roomId);

    void clearAddFriendDialogList();

    List<VoiceAddFriendBean> getAddFriendIdList();

    VoiceAddFriendBean getLatestAddFriendBean();

    /**
     * Takes no room; the overload below limits the mark to one roomId.
     */
    void markAddFriendHandled();

    //取消显示邀请好友 卡片
    void markAddFriendHandled(String roomId);

    VoiceRoomAudioConfigBean getAudioConfig();

    void clearAudioConfig();

    /**
     * Locked seats are Integer seat positions; add and remove change one position,
     * setLockedSeatList passes a whole list.
     */
    void addLockedSeat(Integer position);

    void removeLockedSeat(Integer position);

    List<Integer> getLockedSeatList();

    void clearLockedSeatList();

    void setLockedSeatList(List<Integer> lockSeatList);

    MarryInfo getMarryInfo();

    void updateMarryInfo(MarryInfo info);

    void clearMarryInfo();

    /**
     * Deprecated along with the next two getters; each returns a plain Collection, whereas
     * getRoomGiftMessage and its siblings return observable maps.
     */
    @Deprecated
    Collection<SystemMessageItem> getExtraMessageList();

    @Deprecated
    Collection<SystemMessageItem> getExtraGiftMessageList();

    @Deprecated
    Collection<SystemMessageItem> getExtraSysMessageList();
}
