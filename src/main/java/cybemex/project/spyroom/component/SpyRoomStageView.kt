/*
 * Drives the seat area of a spy room screen: it finds one chair view per seat position, fills the
 * chairs from the room's data source, then updates them as room messages arrive. Two
 * SpyRoomProcessable objects handle messages: preObserver empties the seat a moving user holds,
 * while observer reacts to seating, speech, voting, deaths, restores, gifts and game end. Chairs
 * sit in a SparseArray keyed by position; most lookups pass through SpyRoomHelper.computePosition,
 * some use the raw position. Results open dialogs, and gift effects go through a SafeHandler that
 * is resumed at construction and released in destroy.
 */
package cybemex.project.spyroom.component

import android.graphics.PointF
import android.text.TextUtils
import android.util.SparseArray
import android.view.ViewGroup

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.PLog
import com.garteria.view.ScreenUtils
import com.nornedex.GlobalUserState
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable

import cybemex.project.common.PersonalDataHelper
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.model.RestoreResult
import cybemex.project.common.model.action.ServerActionChat
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.model.action.ServerActionUpdateUserInfo
import cybemex.project.common.reporter.ApplicationReporter
import cybemex.project.common.tool.GsonTurnToolKit
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.utils.Utils
import cybemex.project.spyroom.SpyRoomConfig
import cybemex.project.spyroom.SpyRoomContext
import cybemex.project.spyroom.SpyRoomProcessable
import cybemex.project.spyroom.data.SpyRoomConstants
import cybemex.project.spyroom.data.SpyRoomHelper
import cybemex.project.spyroom.dialog.SpyRoomAddFriendDialog
import cybemex.project.spyroom.dialog.SpyRoomGameOverDialog
import cybemex.project.spyroom.dialog.SpyRoomVoteResultDialog
import cybemex.project.spyroom.element.SpyRoomChair
import cybemex.project.spyroom.model.SpyRoomMessenger
import cybemex.project.voice.model.VoiceSAFBean
import cybemex.project.voice.model.VoiceSimpleUserBean
import cybemex.project.voice.model.VoiceSpyBeforeVote
import cybemex.project.voice.model.VoiceSpyGameDeathInfo
import cybemex.project.voice.model.VoiceSpyGameOverBean
import cybemex.project.voice.model.VoiceSpyVoteResult

class SpyRoomStageView(private val contentView: ViewGroup,
                       private val spyRoomContext: SpyRoomContext) : Destroyable, Keepable {

    companion object {
        private const val TAG = "SpyRoomStageView"
    }

    /**
     * Holds one chair per seat position that had a matching view id. A position whose id lookup
     * failed has no entry, so every lookup here either null-checks or uses the safe-call operator
     * before touching a chair.
     */
    private val chairs: SparseArray<SpyRoomChair> = SparseArray()

    /**
     * Gift animations are posted through this handler. It is resumed in the init block and
     * released in destroy, so posts only run between those two calls.
     */
    private val mSafeHandler: SafeHandler = SafeHandler()

    /**
     * The order matters: initPlayer reads the chairs map, so initChairs must fill it first.
     */
    init {
        //初始化座位
        initChairs(contentView)
        //初始化玩家
        initPlayer()
        //恢复 Handler
        mSafeHandler.resume()
    }

    /**
     * Builds the chairs by reflection. For each position in the half-open range from
     * minChairPosition up to maxRealChair, it reads the int value of the static field named
     * "spy_player_" plus the position from the generated R.id class. It then wraps the view with
     * that id in a SpyRoomChair.
     */
    private fun initChairs(stageView: ViewGroup) {
        for (position in SpyRoomConfig.minChairPosition until SpyRoomConfig.maxRealChair) {
            try {
                // For position 3 this reads the field spy_player_3. A null receiver works because
                // R.id fields are static.
                val chairId = R.id::class.java.getField("spy_player_$position").getInt(null)
                PLog.e(TAG, "chairId = $chairId, position = $position")
                chairs.put(position, SpyRoomChair(position, stageView.findViewById(chairId)))
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Rebuilds the seat state from the data source in two passes: locks first, then players. It
     * runs at construction and again from handleRestore after every chair has been cleared.
     */
    private fun initPlayer() {
        //先锁定座位
        for (id in spyRoomContext.datasource.lockedSeatList) {
            // A locked seat id is used only if SpyRoomHelper accepts it and its computed position
            // has a chair. Other ids are ignored.
            if (SpyRoomHelper.isLegalPosition(id) && chairs[SpyRoomHelper.computePosition(id)] != null) {
                chairs[SpyRoomHelper.computePosition(id)].lock()
            }
        }

        //上人
        for (player in spyRoomContext.datasource.players) {
            // A player whose computed position has no chair is skipped. The chair is not created.
            if (chairs[SpyRoomHelper.computePosition(player.position)] != null) {
                val chair = chairs[SpyRoomHelper.computePosition(player.position)]
                chair.upSeat(player)
            }
        }
    }

    /**
     * On up-seat and down-seat messages this looks up the user id from the payload and empties the
     * seat the data source currently gives that user. It does not use the payload's destination,
     * so a move first frees the old seat, and observer then seats the user at DEST_POSITION.
     */
    var preObserver: SpyRoomProcessable = object : SpyRoomProcessable() {
        override fun handleUpSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            val userId = spyRoomMessenger.payload.optString(SpyRoomConstants.USER_ID_LOWER)
            downSeat(userId)
            return false
        }

        override fun handleDownSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            val userId = spyRoomMessenger.payload.optString(SpyRoomConstants.USER_ID_LOWER)
            downSeat(userId)
            return false
        }
    }

    /**
     * Main message handler for the stage. Each override updates chair views, or opens a dialog or
     * effect, and returns false.
     */
    var observer: SpyRoomProcessable = object : SpyRoomProcessable() {
        override fun handleJoin(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // Seats the joining player at the position carried by newPlayer. The player object
            // itself is looked up again from the data source.
            switchSeatToBeSeated(spyRoomMessenger.newPlayer.position)
            return false
        }

        override fun handleLeave(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchSeatToEmpty(spyRoomMessenger.newPlayer.position)
            return false
        }

        override fun handleKickOut(spyRoomMessenger: SpyRoomMessenger): Boolean {
            switchSeatToEmpty(spyRoomMessenger.newPlayer.position)
            return false
        }

        override fun handleAddFriend(spyRoomMessenger: SpyRoomMessenger): Boolean {
            addFriend()
            return false
        }

        // First resets every chair in the range to the normal look, then marks the chair at
        // SpyRoomConfig.masterPosition. That key is used raw, without computePosition.
        override fun handleUpdateMaster(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (position in SpyRoomConfig.minChairPosition until SpyRoomConfig.maxChair) {
                chairs[SpyRoomHelper.computePosition(position)]?.changeToNormal()
            }
            chairs[SpyRoomConfig.masterPosition]?.changeToMaster()
            return false
        }

        override fun handleUpSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // Reads the target seat from the payload; if DEST_POSITION is missing, optInt yields
            // 0. The old seat was emptied by preObserver.
            val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.DEST_POSITION)
            switchSeatToBeSeated(position)
            return false
        }

        override fun handleDownSeat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.DEST_POSITION)
            switchSeatToEmpty(position)
            return false
        }

        override fun handleChat(spyRoomMessenger: SpyRoomMessenger): Boolean {
            // Only the gift part of the room chat is used here. A chat without a gift changes
            // nothing on the stage.
            val chat = GsonTurnToolKit.turn(spyRoomMessenger.payload.toString(), ServerActionRoomChat::class.java)
            if (chat.gift != null) {
                sendGift(chat.gift)
            }
            return false
        }

        override fun handleGameStart(spyRoomMessenger: SpyRoomMessenger): Boolean {
            for (position in SpyRoomConfig.minChairPosition until SpyRoomConfig.maxChair) {
                chairs[SpyRoomHelper.computePosition(position)]?.unPrepare()
            }
            return false
        }

        // Shows the result dialog first, then resets every chair for the next round through
        // reOpenGame.
        override fun handleGameOver(spyRoomMessenger: SpyRoomMessenger): Boolean {
            //显示游戏结果
            val bean = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceSpyGameOverBean::class.java)
            showGameOver(bean)
            //还原座位
            reOpenGame()
            return false
        }

        // Only one chair shows the speaking turn at a time. All chairs end their speech state
        // before the chair at POSITION starts.
        override fun handleStartSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
            //重置所有人的讲话状态
            for (position in SpyRoomConfig.minChairPosition until SpyRoomConfig.maxChair) {
                chairs[SpyRoomHelper.computePosition(position)]?.endSpeech()
            }
            //设置新的状态
            val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.POSITION)
            chairs[SpyRoomHelper.computePosition(position)]?.startSpeech()
            return false
        }

        override fun handleEndSpeech(spyRoomMessenger: SpyRoomMessenger): Boolean {
            val position = spyRoomMessenger.payload.optInt(SpyRoomConstants.POSITION)
            chairs[SpyRoomHelper.computePosition(position)]?.endSpeech()
            return false
        }

        // Unlike the speech-turn handlers, speak, unspeak, prepare and unprepare index chairs by
        // the raw newPlayer position.
        override fun handleSpeak(spyRoomMessenger: SpyRoomMessenger): Boolean {
            PLog.e(TAG, "speaking position = ${spyRoomMessenger.newPlayer.position}")
            chairs[spyRoomMessenger.newPlayer.position]?.speak()
            return false
        }

        override fun handleUnSpeak(spyRoomMessenger: SpyRoomMessenger): Boolean {
            chairs[spyRoomMessenger.newPlayer.position]?.endSpeak()
            return false
        }

        override fun handlePrepare(spyRoomMessenger: SpyRoomMessenger): Boolean {
            chairs[spyRoomMessenger.newPlayer.position]?.prepare()
            return false
        }

        override fun handleUnPrepare(spyRoomMessenger: SpyRoomMessenger): Boolean {
            chairs[spyRoomMessenger.newPlayer.position]?.unPrepare()
            return false
        }

        // Moves the stage into voting in three steps. It ends every speech state and shows the
        // vote tag on every chair. It then starts voting only on the positions listed as alive.
        override fun handleStartVote(spyRoomMessenger: SpyRoomMessenger): Boolean {
            //首先全部人说话状态结束
            for (position in SpyRoomConfig.minChairPosition until SpyRoomConfig.maxChair) {
                chairs[SpyRoomHelper.computePosition(position)]?.endSpeech()
            }

            //开启投票状态
            for (position in SpyRoomConfig.minChairPosition until SpyRoomConfig.maxChair) {
                chairs[SpyRoomHelper.computePosition(position)]?.showVoteTag()
            }

            //设置新的状态
            val bean = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceSpyBeforeVote::class.java)
            // A null or empty alives list leaves the vote tags shown, but no chair enters the
            // voting state.
            if (bean.alives == null || bean.alives.size <= 0) {
                return false
            }

            for (alive in bean.alives) {
                chairs[SpyRoomHelper.computePosition(alive)]?.startVote()
            }
            return false
        }

        override fun handleVoteResult(spyRoomMessenger: SpyRoomMessenger): Boolean {
            showVote(spyRoomMessenger)
            return false
        }

        override fun handleDeathInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
            val deathInfo = GsonHelper.parseJsonToBean(spyRoomMessenger.payload.toString(), VoiceSpyGameDeathInfo::class.java)
            showDeathInfo(deathInfo)
            return false
        }

        override fun handleUpdateUserInfo(spyRoomMessenger: SpyRoomMessenger): Boolean {
            val data = spyRoomMessenger.payload
            val content = data.toString()
            val info = GsonTurnToolKit.turn(content, ServerActionUpdateUserInfo::class.java)
            // The chair is looked up by the raw position of the updated user. An unknown position
            // gives null, and nothing is refreshed.
            val chair = chairs[info.user.position]
            chair?.refreshPlayer()
            return false
        }

        // Rebuilds the whole stage after a restore. It clears every chair in the range and
        // reapplies locks and seated players from the data source. Then it replays the current
        // speaker and every recorded death from the payload's game_info.
        override fun handleRestore(spyRoomMessenger: SpyRoomMessenger): Boolean {
            //清除所有
            for (position in SpyRoomConfig.minChairPosition until SpyRoomConfig.maxChair) {
                chairs[SpyRoomHelper.computePosition(position)]?.clear()
            }
            //重新加载
            initPlayer()

            //数据恢复
            val game_info = GsonHelper.getGson().fromJson(spyRoomMessenger.payload.toString(), RestoreResult::class.java).game_info
            //恢复讲话人
            if (game_info.speech_info != null && game_info.speech_info.current != null) {
                val position = game_info.speech_info.current.position
                // The speaker is restored only when the position counts as a player seat and the
                // speech info names a current speaker.
                if (SpyRoomHelper.isPlayer(position)) {
                    chairs[SpyRoomHelper.computePosition(position)]?.startSpeech()
                }
            }

            //恢复死亡信息
            if (game_info.death_info != null && game_info.death_info.size > 0) {
                for (info in game_info.death_info) {
                    if (SpyRoomHelper.isPlayer(info.position)) {
                        // Deaths index chairs by the raw position, while the speaker above goes
                        // through computePosition.
                        chairs[info.position]?.out()
                    }
                }
            }
            return false
        }

        override fun handleVoteInfoTemporary(spyRoomMessenger: SpyRoomMessenger): Boolean {
            return false;
        }
    }

    /**
     * Seats whoever the data source has at the position. Non-player positions, unknown users and
     * missing chairs are silently ignored, and any exception is only logged.
     */
    private fun switchSeatToBeSeated(position: Int) {
        try {
            if (SpyRoomHelper.isPlayer(position)) {
                val player = spyRoomContext.datasource.findUserByPosition(position)
                if (player != null) {
                    val chair = chairs[SpyRoomHelper.computePosition(position)]
                    chair?.upSeat(player)
                }
            }
        } catch (e: Exception) {
            PLog.e(TAG, "switchSeatToBeSeated : ${e.message}")
        }
    }

    /**
     * Empties the chair at a player position. Errors are logged and not rethrown, so one bad
     * message cannot break the handler chain.
     */
    private fun switchSeatToEmpty(position: Int) {
        try {
            if (SpyRoomHelper.isPlayer(position)) {
                val chair = chairs[SpyRoomHelper.computePosition(position)]
                chair?.downSeat()
            }
        } catch (e: Exception) {
            PLog.e(TAG, "switchSeatToEmpty : ${e.message}")
        }
    }

    @Suppress("DEPRECATION")
    private fun sendGift(gift: ServerActionChat.ServerActionChatGift) {
        // When EffectsManager reports support for this gift type as a card, the method returns
        // before any animation, tracking or rebate step.
        if (EffectsManager.SupportThisCard(gift.type)) {
            return
        }
        val fromPosition = gift.from
        val toPosition = gift.to
        var fromPoint: PointF? = null
        var toPoint: PointF? = null
        var headWidth: Int = 0
        var headHeight: Int = 0

        // Screen points are looked up only when both seat numbers are at most maxChair. Otherwise
        // both stay null and the method returns at the next check.
        if (fromPosition <= SpyRoomConfig.maxChair && toPosition <= SpyRoomConfig.maxChair) {
            fromPoint = getGiftPosition(fromPosition)
            toPoint = getGiftPosition(toPosition)
        }

        if (fromPoint == null || toPoint == null) {
            return
        }

        // The head size used to size the animation comes from the receiving chair, read by the raw
        // position. With no chair, both stay 0 and no flight animation is scheduled.
        val targetChair: SpyRoomChair? = chairs[toPosition]
        if (targetChair != null) {
            headWidth = targetChair.getHeadWidth()
            headHeight = targetChair.getHeadHeight()
        }

        // Fresh PointF objects are made so that each posted animation gets its own coordinates.
        val fromPointF = PointF(fromPoint.x, fromPoint.y)
        val toPointF = PointF(toPoint.x, toPoint.y)

        val fromPlayer = spyRoomContext.datasource.findUserByPosition(fromPosition)
        val toPlayer = spyRoomContext.datasource.findUserByPosition(toPosition)

        if (targetChair != null) {
            // A graffiti gift plays a single graffiti effect. Other gifts play one flight per unit
            // sent.
            if (!TextUtils.isEmpty(gift.graffiti)){
                mSafeHandler.post {
                    EffectsManager.GraffitiAnimEvent(gift.graffiti, gift.type, gift.image, null)
                }
            }else{
                // Each unit is delayed by its index times 800 ms. For send_count 3 the flights
                // start at 0, 800 and 1600 ms; a send_count of 0 schedules nothing.
                for (count in 0 until gift.send_count) {
                    mSafeHandler.postDelaySafely({
                        EffectsManager.DispatchAnimEvent(
                                contentView.context,
                                "GIFT_FROM_TYPE_VOICE",
                                gift.type,
                                fromPointF,
                                toPointF,
                                1,
                                1,
                                headWidth,
                                headHeight,
                                fromPosition,
                                toPosition,
                                fromPlayer?.headImageUrl,
                                fromPlayer?.userName,
                                toPlayer?.headImageUrl,
                                toPlayer?.userName)
                    }, count.toLong() * 800L) //间隔0.8秒展示
                }
            }
        }

        val toUser = spyRoomContext.datasource.findUserByPosition(toPosition)
        // The event is tracked only when the receiver's user id equals the logged-in user's id,
        // with a null-safe comparison.
        if (TextUtils.equals(toUser?.userId, GlobalUserState.getGlobalState().userId)){
            ApplicationReporter.trackEvent("u8grns")
        }

        //礼物返利
        try {
            if (EffectsManager.SupportThisType(gift.type) && gift.rebate != null) {
                val value = gift.rebate.value.toInt().toString()
                if (TextUtils.isEmpty(value)) {
                    return
                }
                // The rebate effect is drawn only when the receiver sits at a player position. The
                // check below only writes a log line.
                if (SpyRoomHelper.isPlayer(toPosition)) {
                    PLog.e("gift-rebate", "to:$toPosition")
                    EffectsManager.DispatchRebateAnimEvent(
                            contentView.context,
                            value,
                            gift.rebate.img,
                            fromPointF, toPointF,
                            1, 1,
                            headWidth,
                            headHeight
                    )
                }
                if (toUser != null && !TextUtils.equals(toUser.userId, GlobalUserState.getGlobalState().userId)
                        && !Utils.checkUserIdIsTourist(toUser.userId)) {
                    PLog.e("gift-rebate", "is not self and tourist")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the on-screen point of the chair for a seat number up to maxChair, or null when that
     * chair is missing. Larger numbers map to the point at the full screen width and height, the
     * bottom-right corner.
     */
    private fun getGiftPosition(position: Int): PointF? {
        if (position <= SpyRoomConfig.maxChair) {
            if (chairs[SpyRoomHelper.computePosition(position)] != null) {
                return chairs[SpyRoomHelper.computePosition(position)].getPositionOnScreen()
            }
        } else {
            val size = intArrayOf(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
            return PointF(size[0].toFloat(), size[1].toFloat())
        }
        return null
    }

    //显示游戏结果
    private fun showGameOver(gameOverBean: VoiceSpyGameOverBean) {
        var undercoverRole = ""
        var civilianRole = ""
        //平民，卧底信息
        val undercovers = gameOverBean.roles.undercover
        val civilians = gameOverBean.roles.people
        if (civilians != null && civilians.size > 0) {
            // The civilian word is taken from the first civilian entry only.
            civilianRole = civilians[0].detail
            for (civilian in civilians) {
                if (SpyRoomHelper.isSelf(civilian.position)) {
                }
            }
        }

        var isSpy = false
        if (undercovers != null && undercovers.size > 0) {
            undercoverRole = undercovers[0].detail //卧底拿取到的词语
            // If the spy's word is empty, it is taken from the words pair as whichever word
            // differs from the civilian word. For example, with civilian word "apple" and words
            // (apple, pear), the spy word becomes "pear".
            if (TextUtils.isEmpty(undercoverRole) && gameOverBean.words != null) {
                undercoverRole = if (TextUtils.equals(civilianRole, gameOverBean.words.first)) {
                    gameOverBean.words.second
                } else {
                    gameOverBean.words.first
                }
            }

            for (undercover in undercovers) {
                if (SpyRoomHelper.isSelf(undercover.position)) {
                    isSpy = true
                }
            }
        }

        val personalData = PersonalDataHelper.getPersonalData()
        var isVictory = false
        if (gameOverBean.winners != null) {
            // Victory means the winners list contains the local user's seat position from
            // PersonalDataHelper.
            isVictory = gameOverBean.winners.contains(personalData.selfPosition)
        }

        val selfRole = personalData.selfRole
        // The locally stored role word overrides the seat check: matching the spy word forces spy,
        // and matching the civilian word forces civilian. Otherwise the seat-based result stands.
        isSpy = if (TextUtils.equals(undercoverRole, selfRole)) {
            true
        } else if (TextUtils.equals(civilianRole, selfRole)) {
            false
        } else isSpy
        PLog.e(TAG, "isSpy = $isSpy, isVictory = $isVictory")

        try {
            val undercoverSimpleUsers = ArrayList<VoiceSimpleUserBean>()
            for (user in gameOverBean.roles.undercover) {
                val player = spyRoomContext.datasource.findUserByPosition(user.position)
                if (player != null) {
                    if (SpyRoomHelper.isSelf(player.userId)) {
                        // The local user is inserted at index 0, so they appear first in their
                        // team's list.
                        undercoverSimpleUsers.add(0, VoiceSimpleUserBean(player.userId, player.userName, player.headImageUrl, player.position))
                    } else {
                        undercoverSimpleUsers.add(VoiceSimpleUserBean(player.userId, player.userName, player.headImageUrl, player.position))
                    }
                }
            }

            val civilianSimpleUsers = ArrayList<VoiceSimpleUserBean>()
            for (user in gameOverBean.roles.people) {
                val player = spyRoomContext.datasource.findUserByPosition(user.position)
                if (player != null) {
                    if (SpyRoomHelper.isSelf(player.userId)) {
                        civilianSimpleUsers.add(0, VoiceSimpleUserBean(player.userId, player.userName, player.headImageUrl, player.position))
                    } else {
                        civilianSimpleUsers.add(VoiceSimpleUserBean(player.userId, player.userName, player.headImageUrl, player.position))
                    }
                }
            }


            val bean = VoiceSAFBean()
            bean.isSpy = isSpy
            bean.victory = isVictory
            bean.spyWord = undercoverRole
            bean.goodWord = civilianRole
            // The first list is always the local user's own team, and the second is the opposing
            // team.
            if (isSpy) {
                bean.first = undercoverSimpleUsers
                bean.second = civilianSimpleUsers
            } else {
                bean.first = civilianSimpleUsers
                bean.second = undercoverSimpleUsers
            }

            // Only a player sees the dialog, using SpyRoomHelper.isPlayer with no argument.
            if (SpyRoomHelper.isPlayer()) {
                val safDialog = SpyRoomGameOverDialog(contentView.context)
                safDialog.setOnConfirmClickedListener { safDialog.dismiss() }
                safDialog.setData(bean)
                safDialog.show()
            }
        } catch (e: Exception) {
            PLog.e(TAG, "no user message!")
        }
    }

    private fun reOpenGame() {
        // This range includes maxChair itself, unlike the until ranges used elsewhere in this
        // class.
        for (position in SpyRoomConfig.minChairPosition..SpyRoomConfig.maxChair) {
            chairs[SpyRoomHelper.computePosition(position)]?.reOpenGame()
        }
    }

    /**
     * Shows the add-friend dialog only for the latest entry in addFriendIds, and only if that
     * entry is not yet handled. The list must not be empty, because last() throws on an empty
     * list.
     */
    private fun addFriend() {
        val addFriendBeans = spyRoomContext.datasource.addFriendIds
        val bean = addFriendBeans.last()
        if (!bean.isHandle) {
            val dialog = SpyRoomAddFriendDialog(contentView.context, bean.id)
            dialog.show()
        }
    }

    /**
     * Empties the seat the data source currently gives this user. An unknown user id does nothing.
     */
    private fun downSeat(userId: String) {
        val player = spyRoomContext.datasource.findUserById(userId)
        if (player != null) {
            switchSeatToEmpty(player.position)
        }
    }

    //显示投票结果
    private fun showVote(spyRoomMessenger: SpyRoomMessenger) {
        val data = spyRoomMessenger.payload

        val result = GsonHelper.parseJsonToBean(data.toString(), VoiceSpyVoteResult::class.java)

        if (TextUtils.equals(result.type, "death")) {
            fun endVote() {
                for (position in SpyRoomConfig.minChairPosition until SpyRoomConfig.maxChair) {
                    chairs[SpyRoomHelper.computePosition(position)]?.endVote()
                }
            }

            //死亡信息
            endVote()
            if (!result.finished) {       //投票尚未结束
                // The local user's vote tag is hidden as soon as live results arrive.
                chairs[SpyRoomHelper.computePosition(PersonalDataHelper.personalData.selfPosition)]?.hideVoteTag()
                val ids = result.vote_info.keys
                for (id in ids) {
                    if (SpyRoomHelper.isPlayer(id)) {
                        val chair = chairs[id]
                        if (chair != null) {
                            // Vote marks on the target chair are cleared before they are redrawn,
                            // so a repeated update does not pile up marks.
                            chair.clearVoteInfo()

                            //被投得票
                            val positions = result.vote_info[id]
                            if (positions != null) {
                                for (position in positions) {
                                    val datasource = spyRoomContext.datasource
                                    val player = datasource.findUserByPosition(position)
                                    // Every voter position must resolve to a user in the data
                                    // source, because the !! operator throws otherwise.
                                    chair.beVote(player!!)
                                }
                            }
                        }

                        //已投票的人隐藏投票标记
                        if (id != -1) {
                            val positions = result.vote_info[id]
                            if (positions != null) {
                                for (position in positions) {
                                    chairs[SpyRoomHelper.computePosition(position)].hideVoteTag()
                                }
                            }
                        }
                    }
                }
            } else {     //投票正常结束
                for (position in SpyRoomConfig.minChairPosition until SpyRoomConfig.maxChair) {
                    val chair = chairs[position]
                    chair?.clearVoteInfo()
                    chair?.hideVoteTag()
                }


                //投票结果
                val subTime = result.duration / 1000

                if (result.positions != null && result.positions.size > 0) {
                    // Tied positions open a PK dialog only when need_pk is set; otherwise a
                    // non-empty list shows nothing. An empty list shows the give-up dialog.
                    if (result.need_pk && SpyRoomHelper.isPlayer()) {
                        val dialog = SpyRoomVoteResultDialog(contentView.context)
                        dialog.showPK(result.positions)
                        dialog.startCount(subTime) { dialog.dismiss() }
                    }
                } else {
                    if (SpyRoomHelper.isPlayer()) {
                        val dialog = SpyRoomVoteResultDialog(contentView.context)
                        dialog.showGiveUp()
                        dialog.startCount(subTime) { dialog.dismiss() }
                    }
                }
            }
        }
    }

    /**
     * Only the first death entry is used. Its chair is marked out, and players then see a dialog
     * naming the seat and its role. An empty or null list does nothing.
     */
    private fun showDeathInfo(deathInfo: VoiceSpyGameDeathInfo) {
        if (deathInfo.death_info != null && deathInfo.death_info.size > 0) {
            val info = deathInfo.death_info[0]
            val killed = info.killed
            //死亡信息
            if (SpyRoomHelper.isPlayer(killed)) {
                val chair = chairs[killed]
                chair?.out()
            }

            //颁发投票结果
            if (SpyRoomHelper.isPlayer()) {
                val dialog = SpyRoomVoteResultDialog(contentView.context)

                //出局者身份
                val role = if (TextUtils.equals(SpyRoomConstants.SPY_TAG, info.role)) {
                    MessageUtils.getString(R.string.str_voice_role_spy)
                } else {
                    MessageUtils.getString(R.string.goodman)
                }

                dialog.showOut(killed, role)
                dialog.startCount(deathInfo.duration / 1000) { dialog.dismiss() }
            }
        }
    }

    private fun computePosition(position: Int): Int {
        return SpyRoomHelper.computePosition(position)
    }

    /**
     * Destroys every chair in the range before releasing the handler. After this, the instance
     * should not receive further messages.
     */
    override fun destroy() {
        for (position in SpyRoomConfig.minChairPosition until SpyRoomConfig.maxChair) {
            chairs[SpyRoomHelper.computePosition(position)]?.destroy()
        }

        mSafeHandler.release()
    }
}
