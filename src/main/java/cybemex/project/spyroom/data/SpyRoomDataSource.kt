/*
 * Keeps the client-side state of one spy-game voice room: who is seated, who is watching, locked
 * seats, chat and system messages, pending friend requests and the like count. The constructor
 * builds this state from the enter-room result and the launching Intent. It also writes room
 * settings into the shared SpyRoomConfig object, the global user state and the personal data held
 * by PersonalDataHelper, and then creates dataSourceResolver. Each of that resolver's handlers
 * parses one server message payload and updates these lists, SpyRoomConfig and the personal data
 * together. Seated players and observers are each mirrored into users, and every lookup by seat or
 * by id searches that list; destroy empties the collections and clears the global room id.
 */
package cybemex.project.spyroom.data

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.Gravity

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.PLog
import com.garteria.ToastToolKit
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable

import java.util.Collections

import cybemex.project.MainApplication
import cybemex.project.common.PersonalDataHelper
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.exhibition.gift.GiftEvent
import cybemex.project.common.exhibition.gift.collect.ExhibitionCollectManager.INSTANCE as ExhibitionCollectManager
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.model.PersonalData
import cybemex.project.common.model.RestoreResult
import cybemex.project.common.model.SystemMessageItem
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionDownSeat
import cybemex.project.common.model.action.ServerActionJoin
import cybemex.project.common.model.action.ServerActionKickOut
import cybemex.project.common.model.action.ServerActionLeave
import cybemex.project.common.model.action.ServerActionUpSeat
import cybemex.project.common.model.action.ServerActionUpdateUserInfo
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.utils.IntentDataHelper
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.Utils
import cybemex.project.refreshUserDataInRoom
import cybemex.project.spyroom.SpyRoomConfig
import cybemex.project.spyroom.SpyRoomProcessable
import cybemex.project.spyroom.action.Refreshable
import cybemex.project.spyroom.data.SpyRoomHelper.isSelf
import cybemex.project.spyroom.manager.SpyRoomAudioSocketManager
import cybemex.project.spyroom.model.SpyRoomMessenger
import cybemex.project.spyroom.model.SpyRoomPlayer
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.ds.LimitMap
import cybemex.project.voice.model.VoiceAddFriendBean
import cybemex.project.voice.model.VoiceAssignedRole
import cybemex.project.voice.model.VoiceRoomConfigBean
import cybemex.project.voice.model.VoiceSpyBeforeVote
import cybemex.project.voice.model.VoiceSpyGameDeathInfo
import cybemex.project.voice.model.VoiceSpyGameOverBean
import cybemex.project.voice.model.VoiceSpyGuessWordResult
import cybemex.project.voice.model.VoiceSpySpeech
import cybemex.project.voice.model.VoiceSpyStart
import cybemex.project.voice.model.VoiceSpyVoteResult
import cybemex.project.voice.model.VoiceWords
import cybemex.project.voice.utils.PositionHelper

import org.greenrobot.eventbus.EventBus

/**
 * All setup runs in init, so once construction returns the lists are filled, SpyRoomConfig and
 * personal data are written, and dataSourceResolver is assigned and ready to receive messages.
 */
class SpyRoomDataSource(result: EnterRoomResult, intent: Intent) : Refreshable, Destroyable, Keepable {

    private val TAG = SpyRoomDataSource::class.java.simpleName
    /**
     * Gates mirroring into users: while true, addPlayer, addObserver, removePlayer and
     * removeObserver also add to or remove from users. No code here sets it to anything but true.
     */
    private var sync = true

    /**
     * Combined list searched by findUserByPosition and findUserById, so a player or observer that
     * is missing from it cannot be found by any handler. It keeps insertion order, and lookups
     * return the first match.
     */
    var users: ArrayList<SpyRoomPlayer> = ArrayList()
    /**
     * Change this list through addPlayer and removePlayer rather than directly, so that users
     * stays in step with it; the same object reference is held in both lists.
     */
    var players: ArrayList<SpyRoomPlayer> = ArrayList()    //在座位上的玩家
    var observers: ArrayList<SpyRoomPlayer> = ArrayList()  //旁观
    /**
     * Built in init from the room id and media server of the enter result; destroy sets it back to
     * null.
     */
    var audioConfigBean: SpyRoomAudioSocketManager.SpyRoomAudioConfigBean? = null
    var lockedSeatList: ArrayList<Int> = ArrayList()     //房主锁定的座位
    var dataSourceResolver: SpyRoomProcessable  //处理服务端返回数据
    /**
     * Each message is keyed by the msg_id of the server event that produced it.
     */
    var messageMap = LimitMap<Long, SystemMessageItem>()
    var addFriendIds = ArrayList<VoiceAddFriendBean>() //玩家加好友的id
    /**
     * refreshLikeCount never stores a negative value here.
     */
    var likeCount: Int = 0

    init {
        //初始化座位数据，旁观数据,聊天数据
        val playerList = result.room.users
        val observerList = result.room.observers
        // Seated entries: the master's seat is recorded, and only the entry whose position equals
        // result.position, the local seat, receives the upseat decoration from the enter result.
        // Each entry is inflated into a new SpyRoomPlayer and added through addPlayer, which also
        // appends it to users.
        for (entry in playerList) {
            val item = entry.value
            if (item.is_master) {
                SpyRoomConfig.masterPosition = item.position
            }
            if (item.position == result.position) {
                item.clientUpSeatDecor = result.upseat_decor
            }
            addPlayer(SpyRoomPlayer().inflateData(item))
        }
        // Observers go through the same steps without the decoration. An observer flagged as
        // master overwrites any masterPosition set by the loop above.
        for (entry in observerList) {
            val item = entry.value
            if (item.is_master) {
                SpyRoomConfig.masterPosition = item.position
            }
            addObserver(SpyRoomPlayer().inflateData(item))
        }
        // Replaces the locked seat list instead of appending to it.
        refreshLockedSeats(result.room.locked_positions)
        val roomId = result.room.room_id
        val server = result.media_server
        audioConfigBean = SpyRoomAudioSocketManager.SpyRoomAudioConfigBean(roomId, server)   //声音配置
        // Room-wide settings go into SpyRoomConfig, which the handlers below keep updating as
        // server events arrive.
        SpyRoomConfig.roomId = roomId
        SpyRoomConfig.title = result.room.title
        SpyRoomConfig.background = result.room.config.room_info.background.url
        SpyRoomConfig.password = result.room.password
        SpyRoomConfig.gaming = result.room.isPlaying
        SpyRoomConfig.canInsertMic = result.room.config.can_cut_speaker
        // The undercover settings are applied only when that block is present; otherwise those
        // SpyRoomConfig fields keep their earlier values. goodNumber is derived: if maxChair were
        // 8 and undercover_count 2, goodNumber would be 6.
        if (result.room.config.undercover != null) {
            SpyRoomConfig.configing = result.room.config.undercover.configing
            SpyRoomConfig.configed = result.room.config.undercover.configed
            SpyRoomConfig.canGuessWord = result.room.config.undercover.can_guess
            SpyRoomConfig.moreSpy = result.room.config.undercover.more_undercover
            SpyRoomConfig.spyNumber = result.room.config.undercover.undercover_count
            SpyRoomConfig.goodNumber = SpyRoomConfig.maxChair - SpyRoomConfig.spyNumber
        }
        // Room id, password and game type are also published to the global user state; destroy
        // later resets curRoomId to an empty string.
        GlobalUserState.getGlobalState().curRoomId = result.room.room_id
        GlobalUserState.getGlobalState().password = result.room.password
        GlobalUserState.getGlobalState().curGameType = IntentDataHelper.getGameType(intent)
        //用户个人信息数据源
        val personalData = PersonalData()
        // Personal data takes identity fields from the intent extras through IntentDataHelper, and
        // the room id and local seat from the enter result.
        personalData.userExp = IntentDataHelper.getUserExp(intent)
        personalData.userName = IntentDataHelper.getUserName(intent)
        personalData.userId = IntentDataHelper.getUserID(intent)
        personalData.imageUrl = IntentDataHelper.getUserAvater(intent)
        personalData.gameType = IntentDataHelper.getGameType(intent)
        personalData.token = IntentDataHelper.getUserToken(intent)
        personalData.userSex = IntentDataHelper.getUserSex(intent)
        personalData.roomId = result.room.room_id
        personalData.selfPosition = result.position

        // The master flag is looked up by user id when one is present, otherwise by the local
        // seat; if no player is found, isMaster stays false.
        var u: SpyRoomPlayer? = null
        if (personalData.userId != null) {
            u = findUserById(personalData.userId)
            personalData.isMaster = u?.isMaster ?: false
        } else {
            u = findUserByPosition(personalData.selfPosition)
            personalData.isMaster = u?.isMaster ?: false
        }

        // For a tourist id, the player in the local seat decides both isMaster and userId, so
        // userId becomes null when that seat is empty.
        if (Utils.checkUserIdIsTourist(personalData.userId)) {
            val p = findUserByPosition(personalData.selfPosition)
            personalData.isMaster = p?.isMaster ?: false
            personalData.userId = p?.userId
        }

        // Stored before the resolver exists; the handlers read it back through PersonalDataHelper
        // instead of holding this local.
        PersonalDataHelper.setPersonalData(personalData)

        // Each override parses spyRoomMessenger.payload and then changes this class's lists,
        // SpyRoomConfig and personal data. Every handler in this object returns false.
        dataSourceResolver = object : SpyRoomProcessable() {

            // Parsing and the summary message both sit inside try. If either throws, the error is
            // logged and gaming is not set to true. The role counts from role_map overwrite the
            // counts derived in init or by restoreConfig.
            override fun handleGameStart(spyRoomMessenger: SpyRoomMessenger): Boolean {
                try {
                    val event = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceSpyStart::class.java)
                    SpyRoomConfig.goodNumber = event.role_map.people
                    SpyRoomConfig.spyNumber = event.role_map.undercover
                    SpyRoomConfig.startDuration = event.duration
                    // Message body: the good-player count line, a newline, then the spy count
                    // line.
                    addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSpyRoomGameMessage(MessageUtils.getString(R.string.str_spy_room_game_start), MessageUtils.getString(R.string.str_spy_room_good_number) + SpyRoomConfig.goodNumber + "\n" + MessageUtils.getString(R.string.str_spy_room_spy_number) + SpyRoomConfig.spyNumber, Gravity.CENTER))
                    SpyRoomConfig.gaming = true
                } catch (e: Exception) {
                    PLog.e(TAG, "handleSpyGameStart error:" + e.message)
                }
                return false
            }

            // Only the local role is stored; no SpyRoomPlayer entry changes, and nothing happens
            // when personal data is absent.
            override fun handleAssignRole(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val event = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceAssignedRole::class.java)
                val personalData = PersonalDataHelper.getPersonalData()
                personalData?.let {
                    personalData.selfRole = event.role
                }
                return false
            }

            // Speech flags and timers are first cleared on every user and on personal data, so at
            // most the newly named seat is left marked. speechPosition is stored one-based (seat 0
            // becomes 1), and loop_index goes to gameLen.
            override fun handleStartSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
                users.forEach {
                    it.speech = false
                    it.speechTime = 0
                }
                val personalData = PersonalDataHelper.getPersonalData()
                personalData?.let {
                    personalData.speech = false
                    personalData.speechTime = 0
                }
                val event = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceSpySpeech::class.java)
                SpyRoomConfig.gameLen = event.loop_index
                SpyRoomConfig.speechPosition = event.position + 1
                // A seat reported dead gets no turn. Otherwise speechTime is duration divided by
                // 1000 with integer division: 45000 gives 45, and so does 45999.
                if (event.dead == false) {
                    val u = findUserByPosition(event.position)
                    u?.let {
                        u.speech = true
                        u.speechTime = event.duration / 1000
                    }

                    // This handler checks isSelf by seat position; most other handlers check
                    // isSelf by userId.
                    if (isSelf(event.position)) {
                        personalData?.let {
                            it.speech = true
                            it.speechTime = event.duration / 1000
                        }
                    }
                }
                return false
            }

            // Only the named seat is cleared, together with personal data if that seat is local;
            // other users keep their flags, and a dead seat is ignored.
            override fun handleEndSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val event = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceSpySpeech::class.java)
                if (event.dead == false) {
                    val u = findUserByPosition(event.position)
                    u?.let {
                        u.speech = false
                        u.speechTime = 0
                    }

                    if (isSelf(event.position)) {
                        val personalData = PersonalDataHelper.getPersonalData()
                        personalData?.let {
                            it.speech = false
                            it.speechTime = 0
                        }
                    }
                }
                return false
            }

            // speaking is a separate flag from speech, which handleStartSpeech sets for the turn
            // holder. org.json optInt returns 0 when the key is missing, so a payload with no
            // position targets seat 0.
            override fun handleSpeak(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.POSITION)
                val u = findUserByPosition(position)
                u?.let {
                    u.speaking = true
                    if (isSelf(u.userId)) {
                        val personalData = PersonalDataHelper.getPersonalData()
                        personalData?.let {
                            it.speaking = true
                        }
                    }
                    spyRoomMessenger.bindPostPlayer(it)
                } ?: run {
                    PLog.e(TAG, "handleSpeak: user is null")
                }
                return false
            }

            // Mirrors handleSpeak: clears speaking on the player and, for the local user, on
            // personal data, then binds the player to the messenger.
            override fun handleUnSpeak(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.POSITION)
                val u = findUserByPosition(position)
                u?.let {
                    u.speaking = false
                    if (isSelf(u.userId)) {
                        val personalData = PersonalDataHelper.getPersonalData()
                        personalData?.let {
                            it.speaking = false
                        }
                    }
                    spyRoomMessenger.bindPostPlayer(it)
                } ?: run {
                    PLog.e(TAG, "handleUnSpeak: user is null")
                }
                return false
            }

            // Stores the vote duration and ends any speech turn on every user and on personal
            // data, without naming a new speaker.
            override fun handleStartVote(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val event = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceSpyBeforeVote::class.java)
                SpyRoomConfig.voteDuration = event.duration
                users.forEach {
                    it.speech = false
                    it.speechTime = 0
                }
                if (PersonalDataHelper.personalData != null) {
                    PersonalDataHelper.personalData.speech = false
                    PersonalDataHelper.personalData.speechTime = 0
                }
                return false
            }

            // Interim vote tallies change no state here.
            override fun handleVoteInfoTemporary(spyRoomMessenger: SpyRoomMessenger): Boolean {
                return false
            }

            // Builds a chat summary only for a finished vote of type death. Seats are zero-based
            // in the payload and one-based in text.
            override fun handleVoteResult(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val event = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceSpyVoteResult::class.java)
                if (TextUtils.equals(event.type, "death") && event.finished) {
                    if (event.positions != null && event.positions.size > 0) {
                        val builder = StringBuilder()
                        // vote_info maps each target seat to the seats that voted for it. Voters
                        // are joined with the ideographic comma, and the trailing separator is
                        // then deleted.
                        val players = event.vote_info.keys
                        for (p in players) {
                            val sb = StringBuilder()
                            val positions = event.vote_info[p]
                            positions?.forEach {
                                sb.append((it + 1))
                                sb.append("\u3001")
                            }
                            // A negative key collects abstaining voters. Example: {2: [0, 4], -1:
                            // [3]} yields a line for voters "1、5" against seat 3 and a give-up
                            // line for voter "4".
                            if (p >= 0) {
                                val pStr = sb.deleteCharAt(sb.length - 1).toString()
                                builder.append(MessageUtils.getString(R.string.str_voice_vote_msg, pStr, p + 1))
                                builder.append("\n")
                            } else {
                                val pStr = sb.deleteCharAt(sb.length - 1).toString()
                                builder.append(MessageUtils.getString(R.string.str_voice_vote_msg_give_up_number, pStr))
                                builder.append("\n")
                            }
                        }
                        // With a runoff and at least two tied seats, a runoff line is appended
                        // after the last newline.
                        if (event.need_pk) {
                            if (event.positions.size >= 2) {
                                // Sorts event.positions in place, so the text lists seats in
                                // ascending order: [5, 2] becomes [2, 5] and is shown as 3 and 6.
                                // Html.fromHtml strips the bold markup and leaves plain text.
                                Collections.sort(event.positions)
                                var pois: String
                                if (event.positions.size == 2) {
                                    pois = MessageUtils.getString(R.string.str_voice_vote_msg_pk_bold, event.positions[0] + 1, event.positions[1] + 1)
                                    pois = Html.fromHtml(pois).toString()
                                } else {
                                    val sb = StringBuilder()
                                    event.positions.forEach {
                                        sb.append(it + 1)
                                        sb.append("\u3001")
                                    }
                                    val p = sb.deleteCharAt(sb.length - 1).toString()
                                    pois = MessageUtils.getString(R.string.str_voice_vote_msg_pk_bold_more, p)
                                    pois = Html.fromHtml(pois).toString()
                                }
                                builder.append(pois)
                            }
                        } else {
                            // Without a runoff, the trailing newline after the last vote line is
                            // removed. When need_pk is set, that newline is kept, even if fewer
                            // than two seats are listed.
                            builder.deleteCharAt(builder.length - 1)
                        }
                        addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSpyRoomGameMessage(MessageUtils.getString(R.string.str_voice_vote_result), builder.toString(), Gravity.LEFT))
                    } else {
                        // An empty or missing positions list is reported as everyone giving up,
                        // centered, with no per-seat lines.
                        addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSpyRoomGameMessage(MessageUtils.getString(R.string.str_voice_vote_result), MessageUtils.getString(R.string.str_voice_vote_msg_give_up), Gravity.CENTER))
                    }
                }
                return false
            }

            // Only the first death_info entry is used. The killed player is marked out, role2
            // takes the revealed role, and the matching side count in SpyRoomConfig drops by one.
            override fun handleDeathInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val event = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceSpyGameDeathInfo::class.java)
                if (event.death_info != null && event.death_info.size > 0) {
                    val info = event.death_info[0]
                    info?.let {
                        val u = findUserByPosition(info.killed)
                        u?.let {
                            u.isOut = true
                            u.role2 = info.role
                            if (u.isSpy()) {
                                SpyRoomConfig.spyNumber = SpyRoomConfig.spyNumber - 1
                            } else if (u.isPeople()) {
                                SpyRoomConfig.goodNumber = SpyRoomConfig.goodNumber - 1
                            }
                            // For the local user, selfRole is copied from the player's role and
                            // role from the revealed role2.
                            if (isSelf(u.userId)) {
                                val personalData = PersonalDataHelper.getPersonalData()
                                personalData?.let {
                                    it.out = true
                                    it.selfRole = u.role
                                    it.role = u.role2
                                }
                            }
                        } ?: run {
                            PLog.e(TAG, "handleDeathInfo: user is null")
                        }

                        // The announcement is added even when no player sits at the killed seat.
                        // The label is the spy string when the role equals SPY_TAG and the
                        // good-player string otherwise, and the seat is shown one-based.
                        val role = if (TextUtils.equals(SpyRoomConstants.SPY_TAG, info.role)) MessageUtils.getString(R.string.str_voice_role_spy) else MessageUtils.getString(R.string.goodman)
                        val message = MessageUtils.getString(R.string.str_voice_death_info)
                        val content = MessageUtils.getString(R.string.str_voice_vote_msg_identity_bold, info.killed + 1, role)
                        addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSpyRoomGameMessage(message, Html.fromHtml(content).toString(), Gravity.CENTER))
                    }
                }
                return false
            }

            // resetGame runs before the payload is parsed, so gaming and the per-player flags are
            // cleared first.
            override fun handleGameOver(spyRoomMessenger: SpyRoomMessenger): Boolean {
                resetGame()
                val event = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceSpyGameOverBean::class.java)
                val spyInfos = event.roles.undercover
                val peopleInfos = event.roles.people
                // Both words start empty. The good word comes from the first people entry, and the
                // spy word from the first undercover entry when there is one.
                var peopleWord = ""
                var spyWord = ""
                if (peopleInfos != null && peopleInfos.size > 0) {
                    peopleWord = peopleInfos[0].detail
                }
                if (spyInfos != null && spyInfos.size > 0) {
                    val spyInfo = spyInfos[0]
                    spyInfo?.let {
                        spyWord = it.detail
                    }

                    // If the spy entry carries no word but the pair is known, the spy word is
                    // whichever of the pair differs from the good word. With words ("apple",
                    // "pear") and good word "apple", the spy word becomes "pear". This fallback
                    // runs only when undercover entries exist.
                    if (TextUtils.isEmpty(spyWord) && event.words != null) {
                        spyWord = if (TextUtils.equals(peopleWord, event.words.first)) event.words.second else event.words.first
                    }
                }
                // The spy victory text is chosen when win_type equals SPY_TAG; any other value
                // shows the people win text.
                val win = if (TextUtils.equals(SpyRoomConstants.SPY_TAG, event.win_type)) R.string.str_voice_spy_victory else R.string.game_people_win
                // Layout: winner line, good word line, spy word line. The ghost string is used
                // whenever the spy word is still empty.
                val content = MessageUtils.getString(win) + '\n' + MessageUtils.getString(R.string.str_voice_good_word) + ':' + peopleWord + '\n' + MessageUtils.getString(R.string.str_voice_spy_word) + ':' + (if (TextUtils.isEmpty(spyWord)) MessageUtils.getString(R.string.str_voice_word_is_ghost) else spyWord)
                addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSpyRoomGameMessage(MessageUtils.getString(R.string.str_voice_game_over), content, Gravity.CENTER))
                return false
            }

            override fun handleGuessWord(spyRoomMessenger: SpyRoomMessenger): Boolean {
                return false
            }

            // Ids are kept unique through hasAdded, and each new bean starts with its flag false.
            // optString gives an empty string when the key is missing, and that empty id is stored
            // like any other.
            override fun handleAddFriend(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val id = spyRoomMessenger.payload.optString(SpyRoomConstants.USER_ID_LOWER)
                if (!hasAdded(id)) {
                    addFriendIds.add(VoiceAddFriendBean(id, false))
                }
                return false
            }


            override fun handleGuessWordResult(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // A null parse result adds no message.
                val guessWordResult = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceSpyGuessWordResult::class.java)
                if (guessWordResult != null) {
                    val title = MessageUtils.getString(R.string.str_voice_bomb_word_result)
                    val message = if (guessWordResult.success) MessageUtils.getString(R.string.str_voice_bomb_word_success) else MessageUtils.getString(R.string.str_voice_bomb_word_failure)
                    addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSpyRoomGameMessage(title, message, Gravity.CENTER))
                }
                return false
            }

            // refreshUserDataInRoom runs first. Seated players are then searched and the search
            // stops at the first match; observers are searched only if no seated player matched.
            // users is always scanned as well, and because it holds the same objects, a matched
            // player is inflated twice.
            override fun handleUpdateUserInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val userUpdate = GsonTurnToolKit.turn(spyRoomMessenger.payload.toString(), ServerActionUpdateUserInfo::class.java)
                refreshUserDataInRoom(userUpdate.user)
                //更新坐下玩家
                var update = false
                for (player in players) {
                    if (TextUtils.equals(player.userId, userUpdate.user.id)) {
                        player.inflateData(userUpdate.user)
                        update = true
                        break
                    }
                }
                //更新旁观玩家
                if (!update) {
                    for (observer in observers) {
                        if (TextUtils.equals(observer.userId, userUpdate.user.id)) {
                            observer.inflateData(userUpdate.user)
                        }
                    }
                }
                //更新聊天玩家
                for (chat in users) {
                    if (TextUtils.equals(chat.userId, userUpdate.user.id)) {
                        chat.inflateData(userUpdate.user)
                    }
                }
                return false
            }


            // The local user is never added by this handler. A join event for that user still
            // binds the player and may still post the arrival message.
            override fun handleJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val join = GsonHelper.getGson().fromJson(spyRoomMessenger.payload.toString(), ServerActionJoin::class.java)
                val player = SpyRoomPlayer().inflateData(join)
                player.upSeatDecor = join.upseat_decor
                if (!isSelf(player.userId)) {
                    addPlayer(player)
                }
                //强提示展示,加入房间
                if (join.display) {
                    addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_929292), MessageUtils.getString(R.string.str_comein, player.userName)))
                }
                // The player is bound to the messenger whether or not it was added to the lists.
                spyRoomMessenger.bindPostPlayer(player)
                return false
            }

            //离开房间
            override fun handleLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // The leaver is found by seat among all users. When found, the departure line is
                // added without checking a display flag, unlike the observer and kick-out
                // handlers.
                val leave = GsonTurnToolKit.turn(spyRoomMessenger.payload.toString(), ServerActionLeave::class.java)
                val player = findUserByPosition(leave.position)
                if (player != null) {
                    removePlayer(player)
                    addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_929292), MessageUtils.getString(R.string.str_leave, player.userName)))
                    spyRoomMessenger.bindPostPlayer(player)
                } else {
                    PLog.e(TAG, "handleLeave: user is null")
                }
                return false
            }

            //旁观者加入房间
            override fun handleObserverJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // Same flow as handleJoin, but the new entry goes to observers and carries no
                // upseat decoration.
                val join = GsonHelper.getGson().fromJson(spyRoomMessenger.payload.toString(), ServerActionJoin::class.java)
                val player = SpyRoomPlayer().inflateData(join)
                if (!isSelf(player.userId)) {
                    addObserver(player)
                }
                if (join.display) {
                    addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_929292), MessageUtils.getString(R.string.str_comein, player.userName)))
                }
                spyRoomMessenger.bindPostPlayer(player)
                return false
            }

            //旁观者离开房间
            override fun handleObserverLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // Removes the matched entry from observers and, while sync is on, from users. The
                // departure line depends on leave.display.
                val leave = GsonTurnToolKit.turn(spyRoomMessenger.payload.toString(), ServerActionLeave::class.java)
                val player = findUserByPosition(leave.position)
                if (player != null) {
                    removeObserver(player)
                    if (leave.display) {
                        addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_929292), MessageUtils.getString(R.string.str_leave, player.userName)))
                    }
                    spyRoomMessenger.bindPostPlayer(player)
                } else {
                    PLog.e(TAG, "handleObserverLeave: user is null")
                }
                return false
            }

            //被T出房间
            override fun handleKickOut(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // If the kicked user is local, its seat becomes OVER_POSITION. The entry is then
                // removed from both players and observers; ArrayList.remove leaves a list
                // unchanged when the element is absent, so whichever list did not hold it is
                // unaffected.
                val kickOut = GsonHelper.getGson().fromJson(spyRoomMessenger.payload.toString(), ServerActionKickOut::class.java)
                val player = findUserByPosition(kickOut.position)
                if (player != null) {
                    if (isSelf(player.userId)) {
                        PersonalDataHelper.personalData.selfPosition = SpyRoomConstants.OVER_POSITION
                    }
                    removePlayer(player)
                    removeObserver(player)
                    if (kickOut.display) {
                        addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_929292), MessageUtils.getString(R.string.str_leave, player.userName)))
                    }
                    spyRoomMessenger.bindPostPlayer(player)
                } else {
                    PLog.e(TAG, "handleKickOut: user is null")
                }
                return false
            }

            //断线重连,数据恢复
            override fun handleRestore(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // Order matters: restoreConfig sets the base side counts, restoreRoomInfo rebuilds
                // the user lists, and restoreGameInfo needs both to find dead players and subtract
                // them from those counts.
                val result = GsonHelper.getGson().fromJson<RestoreResult>(spyRoomMessenger.payload.toString(), RestoreResult::class.java)
                if (result != null) {
                    restoreConfig(result)
                    restoreRoomInfo(result.room_info)
                    restoreGameInfo(result.game_info)
                }

                return false
            }

            override fun handleDisconnect(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // Marks the seat's player disconnected and, for the local user, sets personal data
                // offline; a missing player is only logged.
                val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.POSITION)
                val u = findUserByPosition(position)
                u?.let {
                    u.disconnected = true
                    if (isSelf(u.userId)) {
                        PersonalDataHelper.getPersonalData()?.offline = true
                    }
                    spyRoomMessenger.bindPostPlayer(it)
                } ?: run {
                    PLog.e(TAG, "handleDisconnect: user is null")
                }
                return false
            }

            override fun handleReconnect(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // Reverses handleDisconnect for the seat named in the payload.
                val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.POSITION)
                val u = findUserByPosition(position)
                u?.let {
                    u.disconnected = false
                    if (isSelf(u.userId)) {
                        PersonalDataHelper.getPersonalData()?.offline = false
                    }
                    spyRoomMessenger.bindPostPlayer(it)
                } ?: run {
                    PLog.e(TAG, "handleReconnect: user is null")
                }
                return false

            }

            // Promotes the player at the new seat and records masterPosition only when such a
            // player exists. The previous master's flag is not cleared here.
            override fun handleChangeRoomOwner(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val newPosition = RoomSocketEngineHelper.getPositionFromJSON(spyRoomMessenger.payload)
                val u = findUserByPosition(newPosition)
                u?.let {
                    u.isMaster = true
                    SpyRoomConfig.masterPosition = u.position
                    if (isSelf(u.userId)) {
                        PersonalDataHelper.getPersonalData()?.isMaster = true
                    }
                    addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_FF9D02), MessageUtils.getString(R.string.str_new_master, u.userName)))
                    spyRoomMessenger.bindPostPlayer(it)
                } ?: run {
                    PLog.e(TAG, "handleChangeRoomOwner: user is null")
                }
                return false
            }

            // The old master is demoted before masterPosition is overwritten, because both lookups
            // read that field to find the old seat.
            override fun handleUpdateMaster(spyRoomMessenger: SpyRoomMessenger): Boolean {
                //旧房主降级
                val old = findUserByPosition(SpyRoomConfig.masterPosition)
                old?.let {
                    it.isMaster = false
                }
                if (isSelf(SpyRoomConfig.masterPosition)) {
                    PersonalDataHelper.getPersonalData()?.isMaster = false
                }
                //新房主提升
                val newPosition = RoomSocketEngineHelper.getPositionFromJSON(spyRoomMessenger.payload)
                // masterPosition takes the new seat even when no player sits there, although the
                // announcement and the binding then do not happen.
                SpyRoomConfig.masterPosition = newPosition
                val u = findUserByPosition(newPosition)
                u?.let {
                    u.isMaster = true
                    if (isSelf((u.userId))) {
                        PersonalDataHelper.getPersonalData()?.isMaster = true
                    }
                    addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_FF9D02), MessageUtils.getString(R.string.str_new_master, u.userName)))
                    spyRoomMessenger.bindPostPlayer(it)
                } ?: run {
                    PLog.e(TAG, "handleUpdateMaster: user is null")
                }
                return false
            }

            // SpyRoomConfig always takes the new password; personal data and the global user state
            // take it only when personal data exists.
            override fun handleChangeRoomPassword(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val newPassword = spyRoomMessenger.payload.optString(SpyRoomConstants.PASSWORD)
                SpyRoomConfig.password = newPassword
                if (PersonalDataHelper.getPersonalData() != null) {
                    PersonalDataHelper.getPersonalData().curPassword = newPassword
                    GlobalUserState.getGlobalState().password = newPassword
                }
                return false
            }

            override fun handleChat(spyRoomMessenger: SpyRoomMessenger): Boolean {
                val chat = GsonTurnToolKit.turn(spyRoomMessenger.payload.toString(), ServerActionChat::class.java)
                // A null parse result, or a seat with no player, adds nothing.
                if (chat != null) {
                    val player = findUserByPosition(chat.position)
                    if (player != null) {
                        val userName: String
                        // If the sender has no name, a seat label is built instead: seat 2 gives
                        // "[3]" followed by the gift board string.
                        if (!TextUtils.isEmpty(player.userName)) {
                            userName = player.userName
                        } else {
                            userName = "[" + (player.position + 1) + "]" + MessageUtils.getString(R.string.string_gift_board_text1)
                        }
                        // A chat carrying a gift becomes a gift message; otherwise it becomes a
                        // member message. Both link the player and the group image.
                        if (chat.gift != null) {
                            val msg = SystemMessageItem.createGiftMessage(MainApplication.getInstance().resources.getColor(R.color.color_FF00F0), chat.position + 1, chat.message, chat.gift.type, chat.gift.image, userName)
                            msg.setUser(player)
                            msg.groupImage = chat.group_image
                            addMessage(spyRoomMessenger.msg_id, msg)
                            chat.gift.gift_upgrade?.let {
                                // The upgrade applies only when the local user sent the gift. The
                                // toast and the level-up event need non-empty upgrade text, but
                                // the exhibition collection is updated either way.
                                if (PositionHelper.isSelfNoCheck(it.from_id)) {
                                    if (!TextUtils.isEmpty(it.upgrade_text)) {
                                        ToastToolKit.showShort(it.upgrade_text)
                                        EventBus.getDefault().post(GiftEvent.GiftLevelUpEvent())
                                    }
                                    ExhibitionCollectManager.updateExhibitionCollectInfo(it)
                                }
                            }
                        } else {
                            val msg = SystemMessageItem.createMemberMessage(MainApplication.getInstance().resources.getColor(R.color.color_FF701A), chat.position + 1, userName, chat.message)
                            msg.setUser(player)
                            msg.groupImage = chat.group_image
                            addMessage(spyRoomMessenger.msg_id, msg)
                        }
                        spyRoomMessenger.bindPostPlayer(player)
                        return false
                    } else {
                        PLog.e(TAG, "handleChat: user is null")
                    }
                }
                return false
            }

            override fun handleSystemMessage(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // optString yields an empty string when the content key is missing, so an empty
                // system line is still added.
                val content = spyRoomMessenger.payload.optString(SpyRoomConstants.CONTENT)
                addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_929292), content))
                return false
            }

            // 恢复配置
            private fun restoreConfig(restoreResult: RestoreResult) {
                // The background is read inside try, so a missing link in that nested chain is
                // logged and the remaining settings are still applied.
                val room_info = restoreResult.room_info
                if (!TextUtils.isEmpty(restoreResult.room_info.child_type)) {
                    val childType = restoreResult.room_info.child_type
                }
                SpyRoomConfig.title = room_info.title
                SpyRoomConfig.password = room_info.password
                try {
                    SpyRoomConfig.background = room_info.config.room_info.background.url
                } catch (e: Exception) {
                    PLog.e(TAG, "restoreConfig: ${e.message}")
                }
                SpyRoomConfig.gaming = room_info.isPlaying
                // These undercover settings, including canInsertMic, are applied only when the
                // undercover block exists.
                if (room_info.config.undercover != null) {
                    SpyRoomConfig.configing = room_info.config.undercover.configing
                    SpyRoomConfig.configed = room_info.config.undercover.configed
                    SpyRoomConfig.moreSpy = room_info.config.undercover.more_undercover
                    SpyRoomConfig.hasGhost = room_info.config.undercover.has_ghost
                    SpyRoomConfig.canInsertMic = room_info.config.can_cut_speaker
                    SpyRoomConfig.canGuessWord = room_info.config.undercover.can_guess
                }
                // The word pair is restored only when game_info and its words are both present.
                if (restoreResult.game_info != null && restoreResult.game_info.words != null) {
                    SpyRoomConfig.firstWord = restoreResult.game_info.words.first
                    SpyRoomConfig.secondWord = restoreResult.game_info.words.second
                }
                // The spy count comes from moreSpy alone: 2 when set, otherwise 1. goodNumber is
                // maxChair minus that count, so if maxChair were 8 it would be 6 or 7.
                if (SpyRoomConfig.moreSpy) {
                    SpyRoomConfig.spyNumber = 2
                } else {
                    SpyRoomConfig.spyNumber = 1
                }
                SpyRoomConfig.goodNumber = SpyRoomConfig.maxChair - SpyRoomConfig.spyNumber
            }

            // 恢复房间信息
            private fun restoreRoomInfo(roomInfo: EnterRoomResult.EnterRoomMessage) {
                // Rebuilds all three lists from scratch. Entries in users that are flagged as
                // observers are not seated, and each listed observer is added through addObserver.
                clearUsers()
                for (entry in roomInfo.users) {
                    val player = SpyRoomPlayer().inflateData(entry.value)
                    if (player.isMaster) {
                        SpyRoomConfig.masterPosition = player.position
                    }
                    if (!player.isObserver) {
                        addPlayer(player)
                    }
                    PLog.e(TAG, "addPlayer:" + player.toString())
                }
                for (entry in roomInfo.observers) {
                    val player = SpyRoomPlayer().inflateData(entry.value)
                    if (player.isMaster) {
                        SpyRoomConfig.masterPosition = player.position
                    }
                    addObserver(player)
                    PLog.e(TAG, "addObserver:" + player.toString())
                }
                refreshLockedSeats(roomInfo.locked_positions)

                // The inner it is the found player and is converted into fresh personal data. In
                // the run branch, it still refers to the old personal data, whose seat becomes
                // OVER_POSITION when the user is no longer in the room.
                PersonalDataHelper.getPersonalData()?.let {
                    val player = findUserById(it.userId)
                    player?.let {
                        PersonalDataHelper.setPersonalData(it.toPersonalData())
                    } ?: run {
                        //玩家被系统移除房间
                        it.selfPosition = SpyRoomConstants.OVER_POSITION
                    }

                }
                // Negative like counts are clamped to 0.
                refreshLikeCount(roomInfo.likeCount)
            }

            //恢复游戏信息
            private fun restoreGameInfo(gameInfo: RestoreResult.RestoreRoleMessage?) {
                // Does nothing when game_info is null. The role is restored first, then each death
                // marks its player out and lowers the side count that restoreConfig just set.
                gameInfo?.let {
                    val personalData = PersonalDataHelper.getPersonalData()
                    personalData?.let {
                        personalData.selfRole = gameInfo.role
                    }
                    if (gameInfo.death_info != null && gameInfo.death_info.size > 0) {
                        for (deathInfo: RestoreResult.GameInfoDeathInfo in gameInfo.death_info) {
                            val player = findUserByPosition(deathInfo.position)
                            player?.let {
                                player.isOut = true
                                player.role2 = deathInfo.type
                                if (isSelf(player.userId)) {
                                    personalData?.let {
                                        it.out = true
                                        it.role = player.role2
                                    }
                                }
                                if (player.isSpy()) {
                                    SpyRoomConfig.spyNumber = SpyRoomConfig.spyNumber - 1
                                } else if (player.isPeople()) {
                                    SpyRoomConfig.goodNumber = SpyRoomConfig.goodNumber - 1
                                }
                            }
                        }
                    }

                    // Every speech turn is cleared, and only the current speaker from speech_info
                    // is marked again, with the seat shown one-based and the duration divided by
                    // 1000.
                    users.forEach {
                        it.speech = false
                        it.speechTime = 0
                    }
                    if (gameInfo.speech_info != null && gameInfo.speech_info.current != null) {
                        val position = gameInfo.speech_info.current.position
                        SpyRoomConfig.speechPosition = position + 1
                        val player = findUserByPosition(position)
                        player?.let {
                            player.speech = true
                            player.speechTime = gameInfo.speech_info.duration / 1000
                            if (isSelf(player.userId)) {
                                personalData?.let {
                                    it.speech = player.speech
                                    it.speechTime = player.speechTime
                                }
                            }
                        }
                    }
                }
            }

            // Clears gaming and the prepare, speech and out flags on users and personal data.
            // speechTime, roles and the side counts are left as they are.
            private fun resetGame() {
                SpyRoomConfig.gaming = false
                users.forEach {
                    it.prepare = false
                    it.speech = false
                    it.isOut = false
                }

                PersonalDataHelper.getPersonalData()?.let {
                    it.prepared = false
                    it.out = false
                    it.speech = false
                }
            }


            // Linear scan of addFriendIds; TextUtils.equals treats two null ids as equal.
            private fun hasAdded(id: String): Boolean {
                for (bean in addFriendIds) {
                    if (TextUtils.equals(id, bean.id)) {
                        return true
                    }
                }
                return false
            }

            override fun handleUpSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // Moves a user to a seat: the entry is found by id, taken out of observers, given
                // the destination seat and decoration, and added to players last, so the messenger
                // is bound to the updated entry.
                val upSeat = GsonTurnToolKit.turn(spyRoomMessenger.payload.toString(), ServerActionUpSeat::class.java)
                val userId = upSeat.user_id
                //从旁观列表,移除
                val playerNode = findUserById(userId)
                playerNode?.let {
                    removeObserver(it)
                    it.upSeatDecor = upSeat.upseat_decor
                    val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.DEST_POSITION)
                    it.position = position
                    it.isObserver = false
                    val personalData = PersonalDataHelper.getPersonalData()
                    if (personalData != null) {
                        // The local user's seat and observer flag in personal data follow the
                        // moved entry.
                        if (SpyRoomHelper.isSelf(playerNode.userId)) {
                            personalData.selfPosition = playerNode.position
                            personalData.isObserver = playerNode.isObserver
                        }
                    }

                    // When the local user is master, a seated player loses its mic ban, and
                    // personal data follows if that seat is local.
                    if (SpyRoomHelper.isMaster() && playerNode.isBanMic) {
                        playerNode.isBanMic = false
                        if (SpyRoomHelper.isSelf(playerNode.position)) {
                            personalData.banMic = false
                        }
                    }
                    // The display flag is read from a second parse of the same payload.
                    val serverAction = GsonHelper.getGson().fromJson(spyRoomMessenger.payload.toString(), ServerActionUpSeat::class.java)
                    if (serverAction.display) {
                        addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_FF9D02), MessageUtils.getString(R.string.str_up_seat, playerNode.userName, position + 1)))
                    }
                    spyRoomMessenger.bindPostPlayer(playerNode)
                    addPlayer(playerNode)
                } ?: run {
                    PLog.e(TAG, "handleUpSeat: user is null")
                }
                return false
            }

            override fun handleDownSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // The leaver is found by id, and the departure line is built before position is
                // overwritten, so it names the seat that was left, one-based.
                val userId = spyRoomMessenger.payload.optString(SpyRoomConstants.USER_ID_LOWER)
                val destPosition = spyRoomMessenger.payload.optInt(SpyRoomConstants.DEST_POSITION)
                val upSeat = findUserById(userId)
                upSeat?.let {
                    removePlayer(upSeat)
                    val serverAction = GsonHelper.getGson().fromJson(spyRoomMessenger.payload.toString(), ServerActionDownSeat::class.java)
                    if (serverAction.display) {
                        addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_FF9D02), MessageUtils.getString(R.string.str_down_seat, upSeat.userName, upSeat.position + 1)))
                    }
                    // The entry then takes the destination seat, becomes an observer, and is added
                    // back through addObserver. Personal data follows for the local user.
                    upSeat.position = destPosition
                    upSeat.isObserver = true
                    if (isSelf(upSeat.userId)) {
                        val personalData = PersonalDataHelper.getPersonalData()
                        personalData?.let {
                            personalData.selfPosition = destPosition
                            personalData.isObserver = true
                        }
                    }
                    spyRoomMessenger.bindPostPlayer(upSeat)
                    addObserver(upSeat)
                    PLog.e(TAG, "newuser=" + spyRoomMessenger.newPlayer)
                } ?: run {
                    PLog.e(TAG, "handleDownSeat: user is null")
                }
                return false
            }

            override fun handlePrepare(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // Sets prepare on the seat's player and prepared on personal data if that player
                // is local.
                val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.POSITION)
                val user = findUserByPosition(position)
                user?.let {
                    it.prepare = true
                    if (isSelf(it.userId)) {
                        PersonalDataHelper.getPersonalData()?.let {
                            it.prepared = true
                        }
                    }
                    spyRoomMessenger.bindPostPlayer(it)
                } ?: run {
                    PLog.e(TAG, "handleSpyGamePrepare: user is null")
                }
                return false
            }

            override fun handleUnPrepare(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // Same as handlePrepare with the flags cleared; the isSelf check sits inside the
                // personal data block.
                val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.POSITION)
                val user = findUserByPosition(position)
                user?.let {
                    user.prepare = false
                    PersonalDataHelper.getPersonalData()?.let {
                        if (isSelf(user.userId)) {
                            it.prepared = false
                        }
                    }
                    spyRoomMessenger.bindPostPlayer(it)
                } ?: run {
                    PLog.e(TAG, "handleSpyGameUnPrepare: user is null")
                }
                return false
            }

            override fun handleUpdateConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // optString returns an empty string for a missing key, so both words are
                // overwritten even when the payload omits them.
                val first = spyRoomMessenger.payload.optString("first")
                SpyRoomConfig.firstWord = first
                val second = spyRoomMessenger.payload.optString("second")
                SpyRoomConfig.secondWord = second
                // The config object is optional; its undercover block updates the spy options and
                // count. goodNumber is not recomputed here.
                if (spyRoomMessenger.payload.has("config")) {
                    val configJson = spyRoomMessenger.payload.optJSONObject("config")
                    if (configJson != null) {
                        val config = GsonHelper.getGson().fromJson(configJson.toString(), VoiceRoomConfigBean::class.java)
                        if (config != null) {
                            SpyRoomConfig.canInsertMic = config.can_cut_speaker
                            if (config.undercover != null) {
                                SpyRoomConfig.canGuessWord = config.undercover.can_guess
                                SpyRoomConfig.hasGhost = config.undercover.has_ghost
                                SpyRoomConfig.moreSpy = config.undercover.more_undercover
                                SpyRoomConfig.configing = config.undercover.configing
                                SpyRoomConfig.configed = config.undercover.configed
                                SpyRoomConfig.spyNumber = config.undercover.undercover_count
                            }
                        }
                    }
                }
                // The announcement reports the current spyNumber, using the guess-word variant
                // when canGuessWord is set.
                if (SpyRoomConfig.canGuessWord) {
                    addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_929292), MessageUtils.getString(R.string.str_spy_room_update_spy_count, SpyRoomConfig.spyNumber)))
                } else {
                    addMessage(spyRoomMessenger.msg_id, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_929292), MessageUtils.getString(R.string.str_spy_room_update_spy_count_no, SpyRoomConfig.spyNumber)))
                }
                return false
            }

            override fun handleStartConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // Start and stop set configing and configed to opposite values.
                SpyRoomConfig.configing = true
                SpyRoomConfig.configed = false
                return false
            }

            override fun handleStopConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
                SpyRoomConfig.configing = false
                SpyRoomConfig.configed = true
                return false
            }

            override fun handleGetConfigWords(spyRoomMessenger: SpyRoomMessenger): Boolean {
                // Only outside configuration is the received word pair sent back with the current
                // SpyRoomConfig options.
                if (!SpyRoomConfig.configing) {
                    val voiceWords = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceWords::class.java)
                    VoiceSocketHelper.sendSpySettingUpdate(SpyRoomConfig.moreSpy, SpyRoomConfig.hasGhost, SpyRoomConfig.canInsertMic, SpyRoomConfig.canGuessWord, voiceWords.first, voiceWords.second)
                }
                return false
            }

            override fun handleUpdateRoomConfig(spyRoomMessenger: SpyRoomMessenger): Boolean {
                return false
            }


        }
    }

    private fun addWelcomeMessage() {
        addMessage(SpyRoomConstants.CODE_WELCOME, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_929292), MessageUtils.getString(R.string.str_spy_room_game_welcome)))
        addMessage(SpyRoomConstants.CODE_INTRODUCE, SystemMessageItem.createSystemMessage(MainApplication.getInstance().resources.getColor(R.color.color_929292), MessageUtils.getString(R.string.str_spy_room_game_introduce, SpyRoomConfig.maxChair)))
    }

    /**
     * Linear search of users, which holds both seated players and observers; returns the first
     * entry whose seat matches, or null.
     */
    fun findUserByPosition(position: Int): SpyRoomPlayer? {
        for (node in users) {
            if (node.position == position) {
                return node
            }
        }
        return null
    }

    /**
     * Linear search of users by id; TextUtils.equals lets a null id match an entry whose userId is
     * null.
     */
    fun findUserById(id: String): SpyRoomPlayer? {
        for (u in this.users) {
            if (TextUtils.equals(u.userId, id)) {
                return u
            }
        }
        return null
    }

    /**
     * Every handler and the welcome routine add chat and system lines through this method, keyed
     * by id.
     */
    fun addMessage(msgId: Long, message: SystemMessageItem) {
        messageMap.put(msgId, message)
    }


    fun addUser(user: SpyRoomPlayer) {
        users.add(user)
    }

    /**
     * Always adds to players, with no duplicate check; the same reference also goes into users
     * while sync is true.
     */
    fun addPlayer(user: SpyRoomPlayer) {
        players.add(user)
        if (sync) {
            addUser(user)
        }
    }

    /**
     * Always adds to observers, with no duplicate check; the same reference also goes into users
     * while sync is true.
     */
    fun addObserver(user: SpyRoomPlayer) {
        observers.add(user)
        if (sync) {
            addUser(user)
        }
    }

    /**
     * ArrayList.remove removes the first equal element and leaves the list unchanged when none
     * matches.
     */
    fun removeUser(user: SpyRoomPlayer) {
        users.remove(user)
    }

    fun removePlayer(user: SpyRoomPlayer) {
        players.remove(user)
        if (sync) {
            removeUser(user)
        }
    }

    fun removeObserver(user: SpyRoomPlayer) {
        observers.remove(user)
        if (sync) {
            removeUser(user)
        }
    }

    /**
     * Copies the given seats into the existing list, replacing its contents; later changes to the
     * argument list are not reflected.
     */
    fun refreshLockedSeats(lockedSeats: List<Int>) {
        lockedSeatList.clear()
        lockedSeatList.addAll(lockedSeats)
    }

    /**
     * Empties all three lists. restoreRoomInfo and destroy rely on this before rebuilding or
     * releasing state.
     */
    fun clearUsers() {
        players.clear()
        observers.clear()
        users.clear()
    }

    /**
     * Example: -3 or 0 stores 0, and 12 stores 12.
     */
    fun refreshLikeCount(likeCount: Int) {
        if (likeCount <= 0) {
            this.likeCount = 0
        } else {
            this.likeCount = likeCount
        }
    }

    /**
     * Releases the room state held here and resets the global room id. SpyRoomConfig and personal
     * data are left untouched.
     */
    override fun destroy() {
        clearUsers()
        messageMap.clear()
        lockedSeatList.clear()
        addFriendIds.clear()
        GlobalUserState.getGlobalState().curRoomId = ""
        audioConfigBean = null
    }

    /**
     * These overrides have empty bodies, so calling them changes no state here.
     */
    override fun clear() {}

    override fun reset() {}

    override fun restore(data: Refreshable) {}

    override fun refresh(data: Refreshable) {}
}
