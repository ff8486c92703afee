/*
 * Caches the state of one voice room on the client: who is online and whether each user is on a
 * seat or below, which seat positions are locked, the room's messages split into observable
 * per-category maps, pending add-friend prompts, and room data such as audio config, marriage, PK,
 * friends and dating info. init(EnterRoomResult) seeds users, audio config, marriage info and
 * locked seats from the room-entry response, and later events adjust the caches through the add,
 * remove and update methods. onLineUsers is the master list; the on-seat and down-seat lists
 * mirror it only while isSync is true. Most getters hand out the live lists and maps, so callers
 * see later changes. destroy() releases the timer handler and the observable maps and empties the
 * other caches.
 */
package cybemex.project.voice.data;

import android.text.TextUtils;
import android.util.Log;

import com.garteria.PLog;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cybemex.project.common.engine.context.DataSourceContextCompat;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.FriendItem;
import cybemex.project.common.model.RestoreResult;
import cybemex.project.common.model.ServerMessageEnterResult;
import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.model.couple.MarryInfo;
import cybemex.project.common.utils.ObservableAdapterMap;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.voice.ds.LimitMap;
import cybemex.project.voice.lobby.data.LobbyRoomConfig;
import cybemex.project.voice.lobby.event.LobbyEvent;
import cybemex.project.voice.model.VoiceAddFriendBean;
import cybemex.project.voice.model.VoiceRoomAudioConfigBean;
import cybemex.project.voice.pk.bean.PKInfo;
import cybemex.project.voice.utils.PositionHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 房间服数据缓存
 */

public class VoiceRoomDataSource implements DataSourceContextCompat {
    /**
     * Master user list: every add checks it for an existing id, and all finders search only this
     * list.
     */
    private List<EnterRoomResult.EnterRoomUserItem> onLineUsers;
    /**
     * Filled only when isSync is true at add time; getOnSeatUsers does not read this list but
     * filters onLineUsers instead.
     */
    private List<EnterRoomResult.EnterRoomUserItem> onSeatUsers;
    private List<EnterRoomResult.EnterRoomUserItem> downSeatUsers;
    private List<Integer> lockedSeatList;
    /**
     * Primary message store: getMessage, getMessageList, getLatestMessage and every
     * filter/remove-by-user method work only on this map, leaving the observable maps untouched.
     */
    private LimitMap<Long, SystemMessageItem> messageMap;
    /**
     * Receives every added message; the three maps below each hold one category of the same
     * messages under the same keys.
     */
    private ObservableAdapterMap<Long, SystemMessageItem> extraMessageMap;
    private ObservableAdapterMap<Long, SystemMessageItem> extraGiftMessageMap;
    private ObservableAdapterMap<Long, SystemMessageItem> extraChatMessageMap;
    private ObservableAdapterMap<Long, SystemMessageItem> extraSysMessageMap;
    private List<VoiceAddFriendBean> addFriendDialogIds;
    /**
     * Runs the delayed invite removal in timerRemoveMessage and is released in destroy.
     */
    private SafeHandler timerHandler;
    private VoiceRoomAudioConfigBean configBean;
    private MarryInfo marryInfo;
    private PKInfo pkInfo;
    private ArrayList<FriendItem> friendsList;
    /**
     * Defaults to true, so seat lists are maintained unless setSync(false) is called.
     */
    private boolean isSync = true;
    private VoiceInnerConfig config;
    private RestoreResult.DlindDate dating;
    private String ownerId = "";

    /**
     * The handler is created before init() so it exists for the whole lifetime of the object,
     * independent of the containers init() builds.
     */
    public VoiceRoomDataSource() {
        timerHandler = new SafeHandler();
        init();

    }

    /**
     * Builds empty containers; pkInfo and dating stay null until their refresh methods are called.
     */
    private void init() {
        onLineUsers = new ArrayList<>();
        onSeatUsers = new ArrayList<>();
        downSeatUsers = new ArrayList<>();
        lockedSeatList = new ArrayList<>();
        messageMap = new LimitMap<>();
        addFriendDialogIds = new ArrayList<>();
        configBean = new VoiceRoomAudioConfigBean();
        marryInfo = new MarryInfo();
        friendsList = new ArrayList<>();
        config = new VoiceInnerConfig();
        extraMessageMap = new ObservableAdapterMap<>();
        extraGiftMessageMap = new ObservableAdapterMap<>();
        extraChatMessageMap = new ObservableAdapterMap<>();
        extraSysMessageMap = new ObservableAdapterMap<>();
    }

    private void clearTimer() {
        timerHandler.release();
    }

    /**
     * Clears all user lists first so entering again does not accumulate users, then adds each room
     * user through addUser so duplicate ids are dropped and seat lists are split by position.
     */
    @Override
    public void init(EnterRoomResult enterRoomResult) {
        clearOnLineUsers();
        //add on line user
        if (!ToolKit.isEmpty(enterRoomResult.room.users)) {
            Set<Map.Entry<Integer, EnterRoomResult.EnterRoomUserItem>> entry = enterRoomResult.room.users.entrySet();
            for (Map.Entry<Integer, EnterRoomResult.EnterRoomUserItem> itemEntry : entry) {
                EnterRoomResult.EnterRoomUserItem one = itemEntry.getValue();
                // Only the user sitting at the position named in the result receives the upseat
                // decoration; for example with position 3, only the user whose position is 3 gets
                // it.
                if (enterRoomResult.position == one.position) {
                    one.clientUpSeatDecor = enterRoomResult.upseat_decor;
                }
                addUser(one);
            }
        }

        // configBean can be null after clearAudioConfig, so it is recreated before the room id and
        // media server are written into it.
        if (configBean == null) {
            configBean = new VoiceRoomAudioConfigBean();
        }
        configBean.roomId = enterRoomResult.room.room_id;
        configBean.mediaServer = enterRoomResult.room.config.olive;
        // Replaced outright, so a null merry field in the result clears the stored marriage info.
        marryInfo = enterRoomResult.merry;
        setLockedSeatList(enterRoomResult.room.locked_positions);
    }

    /**
     * Affects only later add and remove calls; users already added are not moved between lists.
     */
    @Override
    public void setSync(boolean sync) {
        isSync = sync;
    }

    /**
     * A null user is ignored; a user whose id is already online is logged and skipped, keeping the
     * first object. Otherwise the user goes to the master list and, while syncing, to the on-seat
     * or down-seat list chosen by PositionHelper.isUpSeat.
     */
    @Override
    public void addUser(EnterRoomResult.EnterRoomUserItem user) {
        PLog.e("addUser", "add user: " + user);
        if (user != null) {
            EnterRoomResult.EnterRoomUserItem one = findUserById(user.id);
            if (one == null) {
                onLineUsers.add(user);
                if (isSync) {
                    if (PositionHelper.isUpSeat(user.position)) {
                        addOnSeatUser(user);
                    } else {
                        addDownSeatUser(user);
                    }
                }
            } else {
                //ignore
                Log.e("addUser", "bad! add same user:" + user.name);
            }

        }
    }

    /**
     * Applies the addUser rules to each entry, skipping null entries and entries without a user;
     * because each user joins onLineUsers before the next lookup, a repeated id within the same
     * batch is also caught.
     */
    @Override
    public void addUsers(List<ServerMessageEnterResult> users) {
        if (users != null && !users.isEmpty()) {
            Iterator<ServerMessageEnterResult> iterator = users.iterator();
            while (iterator.hasNext()) {
                ServerMessageEnterResult serverMessageEnterResult = iterator.next();
                if (serverMessageEnterResult != null && serverMessageEnterResult.user != null) {
                    EnterRoomResult.EnterRoomUserItem user = serverMessageEnterResult.user;
                    EnterRoomResult.EnterRoomUserItem one = findUserById(user.id);
                    if (one == null) {
                        onLineUsers.add(user);
                        if (isSync) {
                            if (PositionHelper.isUpSeat(user.position)) {
                                addOnSeatUser(user);
                            } else {
                                addDownSeatUser(user);
                            }
                        }
                    } else {
                        //ignore
                        Log.e("addUsers", "bad! add same user:" + user.name);
                    }
                }

            }
        }
    }

    @Override
    public void addOnSeatUser(EnterRoomResult.EnterRoomUserItem user) {
        onSeatUsers.add(user);
    }

    @Override
    public void addDownSeatUser(EnterRoomResult.EnterRoomUserItem user) {
        downSeatUsers.add(user);
    }

    /**
     * Removal uses equals on the object; while syncing it is tried on both seat lists because the
     * user could be in either, and removing an absent user changes nothing.
     */
    @Override
    public void removeUser(EnterRoomResult.EnterRoomUserItem user) {
        PLog.e("addUser()", "remove user: " + user);
        onLineUsers.remove(user);
        if (isSync) {
            removeOnSeatUser(user);
            removeDownSeatUser(user);
        }
    }

    @Override
    public void removeOnSeatUser(EnterRoomResult.EnterRoomUserItem user) {
        onSeatUsers.remove(user);
    }

    @Override
    public void removeDownSeatUser(EnterRoomResult.EnterRoomUserItem user) {
        downSeatUsers.remove(user);
    }

    @Override
    public void clearOnLineUsers() {
        onLineUsers.clear();
        onSeatUsers.clear();
        downSeatUsers.clear();
    }


    /**
     * 获取房间人数
     */
    @Override
    public int getOnLineUsersSize() {
        return onLineUsers.size();
    }

    @Override
    public List<EnterRoomResult.EnterRoomUserItem> getOnLineUsers() {
        return onLineUsers;
    }

    /**
     * Derived from onLineUsers on every call, so it is correct even when isSync is false; it
     * returns a new list that callers may modify freely, skipping null entries.
     */
    @Override
    public List<EnterRoomResult.EnterRoomUserItem> getOnSeatUsers() {
        List<EnterRoomResult.EnterRoomUserItem> upSeatUsers = new ArrayList<>();
        Iterator<EnterRoomResult.EnterRoomUserItem> iterator = onLineUsers.iterator();
        EnterRoomResult.EnterRoomUserItem one;
        while (iterator.hasNext()) {
            one = iterator.next();
            if (one != null && PositionHelper.isUpSeat(one.position)) {
                upSeatUsers.add(one);
            }
        }
        return upSeatUsers;
    }

    /**
     * Copies into the existing list instead of replacing it, so references obtained from
     * getLockedSeatList stay current; addAll throws on null, so positionList must be non-null.
     */
    @Override
    public void setLockedSeatList(List<Integer> positionList) {
        lockedSeatList.clear();
        lockedSeatList.addAll(positionList);
    }

    @Override
    public List<Integer> getLockedSeatList() {
        return lockedSeatList;
    }

    @Override
    public void clearLockedSeatList() {
        lockedSeatList.clear();
    }

    @Override
    public void addLockedSeat(Integer locked_position) {
        lockedSeatList.add(locked_position);
    }

    /**
     * The Integer parameter makes List.remove pick removal by value, not by index:
     * removeLockedSeat(3) removes seat 3 rather than the fourth element; only the first occurrence
     * goes.
     */
    @Override
    public void removeLockedSeat(Integer locked_position) {
        lockedSeatList.remove(locked_position);
    }

    /**
     * Returns the first online user at that position, or null when none matches.
     */
    @Override
    public EnterRoomResult.EnterRoomUserItem findUserByPosition(int position) {
        EnterRoomResult.EnterRoomUserItem one;
        Iterator<EnterRoomResult.EnterRoomUserItem> iterator = onLineUsers.iterator();
        while (iterator.hasNext()) {
            one = iterator.next();
            if (one.position == position) {
                return one;
            }
        }
        return null;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null userId matches the first user whose id
     * is null; returns null when nothing matches.
     */
    @Override
    public EnterRoomResult.EnterRoomUserItem findUserById(String userId) {
        EnterRoomResult.EnterRoomUserItem one;
        Iterator<EnterRoomResult.EnterRoomUserItem> iterator = onLineUsers.iterator();
        while (iterator.hasNext()) {
            one = iterator.next();
            if (TextUtils.equals(one.id, userId)) {
                return one;
            }
        }
        return null;
    }

    @Override
    public EnterRoomResult.EnterRoomUserItem findUserByUId(long uid) {
        EnterRoomResult.EnterRoomUserItem one;
        Iterator<EnterRoomResult.EnterRoomUserItem> iterator = onLineUsers.iterator();
        while (iterator.hasNext()) {
            one = iterator.next();
            if (one.uid == uid) {
                return one;
            }
        }
        return null;
    }

    /**
     * Every message enters messageMap and the all-messages map, then exactly one category: a
     * non-null exhibition type means gift; otherwise type 1 or 7 means chat; types 9, 10 and every
     * other type go to system. Example: type 7 with no exhibition type lands in chat.
     */
    @Override
    public void addMessage(Long message, SystemMessageItem systemMessageItem) {

        messageMap.put(message, systemMessageItem);
        extraMessageMap.put(message, systemMessageItem);
        if (systemMessageItem.getExhibitionType() != null) {
            extraGiftMessageMap.put(message, systemMessageItem);
        } else {
            if (systemMessageItem.getType() == 1
                    || systemMessageItem.getType() == 7) {
                extraChatMessageMap.put(message, systemMessageItem);
            } else if (systemMessageItem.getType() == 10 || systemMessageItem.getType() == 9) {
                extraSysMessageMap.put(message, systemMessageItem);
            } else {
                extraSysMessageMap.put(message, systemMessageItem);
            }
        }

    }

    /**
     * Picture messages skip the type check and always go to the chat category.
     */
    @Override
    public void addPictureMessage(Long message, SystemMessageItem systemMessageItem) {
        messageMap.put(message, systemMessageItem);
        extraMessageMap.put(message, systemMessageItem);
        extraChatMessageMap.put(message, systemMessageItem);
    }

    /**
     * Updates the four observable maps but not messageMap, so getMessage keeps returning the
     * object stored at add time.
     */
    @Override
    public void updateMessage(Long message, SystemMessageItem systemMessageItem) {

        extraMessageMap.update(message, systemMessageItem);
        extraChatMessageMap.update(message, systemMessageItem);
        extraGiftMessageMap.update(message, systemMessageItem);
        extraSysMessageMap.update(message, systemMessageItem);
    }

    /**
     * Removes the key from all five maps, whichever category it was placed in.
     */
    @Override
    public void removeMessage(Long message) {

        messageMap.remove(message);
        extraMessageMap.remove(message);
        extraGiftMessageMap.remove(message);
        extraChatMessageMap.remove(message);
        extraSysMessageMap.remove(message);
    }

    @Override
    public SystemMessageItem getMessage(Long time) {
        return messageMap.get(time);
    }

    @Override
    public Collection<SystemMessageItem> getMessageList() {
        return messageMap.values();
    }

    /**
     * Returns a new empty list on each call, independent of the stored messages; stored messages
     * are reachable through getRoomAllMessage.
     */
    @Override
    public Collection<SystemMessageItem> getExtraMessageList() {
        return new ArrayList<>();
    }

    @Override
    public ObservableAdapterMap<Long, SystemMessageItem> getRoomAllMessage() {
        return extraMessageMap;
    }

    @Override
    public ObservableAdapterMap<Long, SystemMessageItem> getRoomChatMessage() {
        return extraChatMessageMap;
    }

    @Override
    public ObservableAdapterMap<Long, SystemMessageItem> getRoomGiftMessage() {
        return extraGiftMessageMap;
    }

    @Override
    public ObservableAdapterMap<Long, SystemMessageItem> getRoomSystemMessage() {
        return extraSysMessageMap;
    }

    /**
     * Despite the name, this also clears messageMap, emptying every message store.
     */
    @Override
    public void clearExtraMessageList() {
        messageMap.clear();
        extraMessageMap.clear();
        extraChatMessageMap.clear();
        extraGiftMessageMap.clear();
        extraSysMessageMap.clear();
    }

    /**
     * Clears only the chat category; the same messages remain in messageMap and the all-messages
     * map.
     */
    @Override
    public void clearExtraChatMessageList() {
        extraChatMessageMap.clear();
    }

    @Override
    public void clearExtraGiftMessageList() {
        extraGiftMessageMap.clear();
    }

    @Override
    public void clearExtraSysMessageList() {
        extraSysMessageMap.clear();
    }

    @Override
    public Collection<SystemMessageItem> getExtraSysMessageList() {
        return new ArrayList<>();
    }

    @Override
    public Collection<SystemMessageItem> getExtraGiftMessageList() {
        return new ArrayList<>();
    }

    /**
     * Same lookup as getMessage: the key alone selects the message.
     */
    @Override
    public SystemMessageItem getLatestMessage(Long pk) {
        return messageMap.get(pk);
    }

    /**
     * Appends without checking for duplicates; the newest prompt sits at the end, where
     * getLatestAddFriendBean reads it.
     */
    @Override
    public void addFriendDialog(VoiceAddFriendBean friendBean) {
        addFriendDialogIds.add(friendBean);
    }

    /**
     * Removes every prompt with that id; iterator.remove avoids a ConcurrentModificationException
     * during the loop.
     */
    @Override
    public void removeAddFriend(String id) {
        Iterator<VoiceAddFriendBean> iterator = addFriendDialogIds.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().id, id)) {
                iterator.remove();
            }
        }
    }

    /**
     * Flags every matching prompt as handled but keeps it in the list.
     */
    @Override
    public void markAddFriendHandled(String id) {
        for (VoiceAddFriendBean friendBean : addFriendDialogIds) {
            if (TextUtils.equals(friendBean.id, id)) {
                friendBean.isHandle = true;
            }
        }
    }

    @Override
    public void markAddFriendHandled() {
        Iterator<VoiceAddFriendBean> iterator = addFriendDialogIds.iterator();
        VoiceAddFriendBean one;
        while (iterator.hasNext()) {
            one = iterator.next();
            one.isHandle = true;
        }
    }

    /**
     * Reads the last element, so the list must be non-empty: on an empty list get(-1) throws
     * IndexOutOfBoundsException.
     */
    @Override
    public VoiceAddFriendBean getLatestAddFriendBean() {
        return addFriendDialogIds.get(addFriendDialogIds.size() - 1);
    }

    @Override
    public List<VoiceAddFriendBean> getAddFriendIdList() {
        return addFriendDialogIds;
    }

    @Override
    public void clearAddFriendDialogList() {
        addFriendDialogIds.clear();
    }

    @Override
    public VoiceRoomAudioConfigBean getAudioConfig() {
        return configBean;
    }

    /**
     * After this, getAudioConfig returns null until init or refreshAudioConfigBean sets a new
     * bean.
     */
    @Override
    public void clearAudioConfig() {
        this.configBean = null;
    }

    /**
     * Iterates over a copy of the values because removeByValue changes messageMap during the loop;
     * removes type-6 messages from that user whose game type matches, in messageMap only.
     */
    @Override
    public void filterSameLobbyGame(String id, String gameTYpe) {
        List<SystemMessageItem> items = new ArrayList<>(getMessageList());
        for (SystemMessageItem item : items) {
            EnterRoomResult.EnterRoomUserItem user = item.getUser();
            if (6 == item.getType() && user != null && TextUtils.equals(id, user.id)
                    && TextUtils.equals(gameTYpe, item.getGameType())) {
                messageMap.removeByValue(item);
            }
        }
    }

    /**
     * 过滤特定类型的leaveType
     *
     * @param id
     */
    @Override
    public void filterLeaveType(String id, String type) {
        // Every type-6 message from the user gets the new leave type; the messages are removed
        // unless the type is play_game, in which case they stay with the updated value.
        List<SystemMessageItem> items = new ArrayList<>(getMessageList());
        for (SystemMessageItem item : items) {
            EnterRoomResult.EnterRoomUserItem user = item.getUser();
            if (6 == item.getType() && user != null && TextUtils.equals(id, user.id)) {
                item.setLeaveType(type);
                if (!TextUtils.equals(type, "play_game")) {
                    messageMap.removeByValue(item);
                }
            }
        }
    }


    @Override
    public void filterSpecialMessage(String id, String invite_id) {
        // Among the user's type-6 messages, the one with the matching invite id is kept and all
        // others are removed.
        List<SystemMessageItem> items = new ArrayList<>(getMessageList());
        for (SystemMessageItem item : items) {
            EnterRoomResult.EnterRoomUserItem user = item.getUser();
            if (6 == item.getType() && user != null && TextUtils.equals(id, user.id)) {
                if (TextUtils.equals(invite_id, item.getInvite_id())) {
                    continue;
                }
                messageMap.removeByValue(item);
            }
        }
    }

    /**
     * 找出该用户开始该游戏的信息
     *
     * @param id
     */
    @Override
    public void removeMessageById(String id) {
        // Removes all type-6 messages from the user, whatever their game or invite id.
        List<SystemMessageItem> items = new ArrayList<>(getMessageList());
        for (SystemMessageItem item : items) {
            EnterRoomResult.EnterRoomUserItem user = item.getUser();
            if (6 == item.getType() && user != null && TextUtils.equals(id, user.id)) {
                messageMap.removeByValue(item);
            }
        }
    }

    /**
     * 延迟删掉这一条的邀请
     *
     * @param inviteId
     */
    private void timerRemoveMessage(final String inviteId) {
        // After LobbyRoomConfig.maxMessageLeaveTime, removes the invite's messages and then posts
        // LobbyRemoveMessageEvent so subscribers can refresh after the cache has changed.
        timerHandler.postDelaySafely(() -> {
            removeMessageByInviteId(inviteId);
            EventBus.getDefault().post(new LobbyEvent.LobbyRemoveMessageEvent());
        }, LobbyRoomConfig.maxMessageLeaveTime);
    }

    /**
     * Matches on invite id alone, across all users, among type-6 messages.
     */
    @Override
    public void removeMessageByInviteId(String invite) {
        List<SystemMessageItem> items = new ArrayList<>(getMessageList());
        for (SystemMessageItem item : items) {
            if (6 == item.getType()
                    && TextUtils.equals(invite, item.getInvite_id())) {
                messageMap.removeByValue(item);
            }
        }
    }

    @Override
    public void refreshAudioConfigBean(VoiceRoomAudioConfigBean configBean) {
        // Stores the reference as given; a null argument leaves the audio config null.
        this.configBean = configBean;
    }

    @Override
    public void updateMarryInfo(MarryInfo marryInfo) {
        this.marryInfo = marryInfo;
    }

    @Override
    public MarryInfo getMarryInfo() {
        return this.marryInfo;
    }

    @Override
    public void clearMarryInfo() {
        this.marryInfo = null;
    }

    /**
     * Replaces the stored user object with the same id. The on-seat list is searched first and the
     * down-seat list only when no on-seat match exists, so a user is replaced in at most one seat
     * list. The index is then reset so the online list is searched independently. A user present
     * in no list is not added.
     */
    @Override
    public void handleUpdateUserInfo(EnterRoomResult.EnterRoomUserItem user) {
        int index = -1;
        int size = onSeatUsers.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(onSeatUsers.get(i).id, user.id)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            onSeatUsers.set(index, user);
        }

        if (index == -1) {
            int downSeatUserSize = downSeatUsers.size();
            for (int i = 0; i < downSeatUserSize; i++) {
                if (TextUtils.equals(downSeatUsers.get(i).id, user.id)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                downSeatUsers.set(index, user);
            }

        }
        // Without this reset, an index found in a seat list would be taken as a position in
        // onLineUsers.
        index = -1;

        int onLineUserSize = onLineUsers.size();
        for (int i = 0; i < onLineUserSize; i++) {
            if (TextUtils.equals(onLineUsers.get(i).id, user.id)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            onLineUsers.set(index, user);
        }
    }

    @Override
    public PKInfo getPKInfo() {
        return this.pkInfo;
    }

    @Override
    public void refreshPKInfo(PKInfo pkInfo, String pk_id) {
        // pk_id is not stored; only the PK info reference is kept.
        this.pkInfo = pkInfo;
    }

    @Override
    public void refreshFriends(ArrayList<FriendItem> friends) {
        // Stores the list reference; findFriendByUid iterates it, so passing null makes later
        // lookups throw.
        this.friendsList = friends;
    }

    @Override
    public FriendItem findFriendByUid(long uid) {
        for (FriendItem friendItem : friendsList) {
            // The numeric uid is compared as its decimal string, so uid 42 matches a friend whose
            // uid is "42".
            if (friendItem != null && TextUtils.equals(String.valueOf(uid), friendItem.uid)) {
                return friendItem;
            }
        }
        return null;
    }

    @Override
    public List<FriendItem> getFriendList() {
        return friendsList;
    }

    @Override
    public VoiceInnerConfig getVoiceConfig() {
        return config;
    }

    @Override
    public VoiceInnerConfig.SpyConfig getSpyConfig() {
        return config.getSpyConfig();
    }

    /**
     * Stops the handler before clearing so a pending delayed removal is handed to release first;
     * the audio config, PK info, friends and dating data are left as they are.
     */
    @Override
    public void destroy() {
        clearTimer();
        clearOnLineUsers();
        lockedSeatList.clear();
        messageMap.clear();
        addFriendDialogIds.clear();
        marryInfo = null;
        extraMessageMap.release();
        extraGiftMessageMap.release();
        extraChatMessageMap.release();
        extraSysMessageMap.release();
    }

    @Override
    public void refreshDating(RestoreResult.DlindDate dating) {
        this.dating = dating;
    }

    @Override
    public RestoreResult.DlindDate getRefreshDating() {
        return dating;
    }
}
