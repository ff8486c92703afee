/*
 * Drives the views of one seat in the spy game room: the seated player's name, head image, state
 * tag, speaking animation, speech countdown, vote controls and out markers, each looked up from
 * contentView by id on every use. Seat state is kept in player and locked. upSeat and
 * refreshPlayer replay the player's flags (speech, speaking, master, prepare, out) into the views.
 * reset, clear and downSeat return the views to the empty look. The seat registers with EventBus
 * when constructed and unregisters only in destroy. Game-phase calls such as startSpeech,
 * startVote and showVoteTag first check SpyRoomConfig.isGaming and whether this seat's player is
 * still in.
 */
package cybemex.project.spyroom.element

import android.graphics.PointF
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.mirezo.action.Destroyable
import com.mirezo.action.Keepable

import de.hdodenhof.circleimageview.CircleImageView

import cybemex.project.MainApplication
import cybemex.project.common.PersonalDataHelper
import cybemex.project.common.utils.CountDownView
import cybemex.project.common.view.HeadDecorView
import cybemex.project.common.view.VipNameView
import cybemex.project.getDefaultUserHead
import cybemex.project.spyroom.SpyRoomConfig
import cybemex.project.spyroom.action.Refreshable
import cybemex.project.spyroom.api.SpyRoomSocketHelper
import cybemex.project.spyroom.data.SpyRoomHelper
import cybemex.project.spyroom.dialog.SpyRoomPlayerDialog
import cybemex.project.spyroom.event.SpyRoomEvent
import cybemex.project.spyroom.model.SpyRoomPlayer
import cybemex.project.voice.gif.BasicComponent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * position is the zero-based seat index; it is shown to users as position + 1 and passed as-is to
 * sendSpyGameVote and SpyRoomHelper.isSelf.
 */
class SpyRoomChair(private var position: Int, private var contentView: ViewGroup) : BasicComponent(), Refreshable, Destroyable, Keepable {

    companion object {
        private const val TAG = "SpyRoomChair"
    }

    /**
     * Holds the running speech countdown; startTimer cancels the previous one before replacing it,
     * so only one countdown writes to the timer text at a time.
     */
    private var countDownView: CountDownView? = null
    /**
     * Set by lock and cleared by unLock; while true, canUpSeat refuses every upSeat call.
     */
    private var locked = false
    private var player: SpyRoomPlayer? = null
    /**
     * Read only by canUpSeat; nothing in this class reassigns it, so it stays true here.
     */
    private var enable = true
    private var isLeft = true

    /**
     * Runs init during construction, so the EventBus registration exists as soon as the seat is
     * built.
     */
    init {
        init()
    }

    override fun refresh(data: Refreshable) {

    }

    override fun restore(data: Refreshable) {

    }

    /**
     * Registers first, then writes the seat number, attaches the head click and finally resets;
     * reset's helpers all tolerate a null player, so the new seat starts in the empty look.
     */
    fun init() {
        EventBus.getDefault().register(this)
        updatePosition()
        initListener()
        reset()
    }

    private fun initListener() {
        // The player dialog opens only for an occupied seat; clicks on an empty or locked head do
        // nothing.
        contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).setOnClickListener {
            if (!isEmpty()) {
                SpyRoomPlayerDialog(contentView.context, player ?: SpyRoomPlayer()).show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SpyRoomEvent.GameSocketReconnectEvent) {
        // A disconnect (isReconnected false) stops the speaking animation; a successful reconnect
        // leaves the seat unchanged.
        if (!event.isReconnected) {
            endSpeak()
        }
    }

    /**
     * Restores the views but leaves player and locked untouched, so callers that want an empty
     * seat (clear, downSeat) null the player first; with a player still set, turnIntoNameText
     * would write that player's name back.
     */
    override fun reset() {
        contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).setImageResource(R.mipmap.ic_spy_room_empty)
        contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).clearHeadDecorate()
        contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).clearUpSeatAnim()
        contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).text = ""
        contentView.findViewById<TextView>(R.id.tv_spy_room_state_tag).visibility = View.INVISIBLE
        contentView.findViewById<RelativeLayout>(R.id.rl_spy_room_speak_container).visibility = View.INVISIBLE
        turnIntoNameText()
        endVote()
        endSpeak()
        endSpeech()
        endTimer()
        hideVoteTag()
        clearVoteInfo()
        clearOut()
    }

    override fun clear() {
        player = null
        reset()
    }

    /**
     * A seat accepts a player only when enabled, unoccupied and not locked.
     */
    private fun canUpSeat(): Boolean {
        return (enable && isEmpty() && !locked)
    }

    private fun isEmpty(): Boolean {
        return player == null
    }

    /**
     * Undoes the vote and end-speech buttons by swapping in a no-op listener, disabling clicks and
     * restoring the name background; the name is refilled only when someone is seated.
     */
    private fun turnIntoNameText() {
        contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).setOnClickListener { }
        contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).isClickable = false
        contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).setBackgroundResource(R.mipmap.ic_spy_room_bg_name)
        if (!isEmpty()) {
            contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).text = player!!.userName
            contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).handleVipInfo(player?.vipInfo, -1)
            contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).setNameEffect(player?.nameEffect)
        }
    }

    /**
     * The vote background is always applied, but the text and click handler are added only for a
     * living player; a click sends this seat's position as the vote target.
     */
    private fun turnIntoVoteButton() {
        contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).setBackgroundResource(R.drawable.drawable_spy_selector_room_vote)
        if (isAlive()) {
            contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).setText(R.string.str_spy_room_vote)
            contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).setOnClickListener {
                SpyRoomSocketHelper.sendSpyGameVote(position)
            }
        }
    }

    /**
     * startSpeech calls this only for the local user's own seat; a click asks the server to end
     * the current speech.
     */
    private fun turnIntoEndSpeechButton() {
        contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).setBackgroundResource(R.drawable.drawable_spy_selector_room_vote)
        if (!isEmpty()) {
            contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).setText(R.string.room_end_speech)
            contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).setOnClickListener {
                SpyRoomSocketHelper.sendEndSpeech()
            }
        }
    }

    /**
     * Returns the head view's top-left corner in screen pixels, e.g. location [120, 640] gives
     * PointF(120f, 640f).
     */
    fun getPositionOnScreen(): PointF {
        val array = IntArray(2)
        contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).getLocationOnScreen(array)
        return PointF(array[0].toFloat(), array[1].toFloat())
    }

    /**
     * Measured sizes are 0 until the head view has gone through a measure pass.
     */
    fun getHeadWidth(): Int {
        return contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).measuredWidth
    }

    fun getHeadHeight(): Int {
        return contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).measuredHeight
    }

    /**
     * Removes every voter avatar and hides both the tally row and its container.
     */
    fun clearVoteInfo() {
        contentView.findViewById<LinearLayout>(R.id.ll_spy_room_vote_num_layout).removeAllViews()
        contentView.findViewById<LinearLayout>(R.id.ll_spy_room_vote_num_layout).visibility = View.GONE
        contentView.findViewById<LinearLayout>(R.id.ll_spy_room_vote_container).visibility = View.GONE
    }

    /**
     * Appends one avatar for the voter passed in (the parameter shadows the seat's own player) to
     * this seat's tally; every call adds another, with no duplicate check. The voter's seat is
     * shown one-based, so position 3 shows "4". Any failure is logged and swallowed, which can
     * leave the avatar added without the containers shown.
     */
    fun beVote(player: SpyRoomPlayer) {
        try {
            val itemLayout = LayoutInflater.from(contentView.context).inflate(R.layout.layout_spy_view_room_item_vote, null)
            itemLayout.findViewById<TextView>(R.id.tv_spy_room_item_vote_position).text = "${player.position + 1}"
            PicassoUtils.loadImageByDefault(contentView.context.applicationContext,
                    player.headImageUrl, itemLayout.findViewById<CircleImageView>(R.id.iv_spy_room_item_vote_head), getDefaultUserHead(player.sex))
            contentView.findViewById<LinearLayout>(R.id.ll_spy_room_vote_num_layout).addView(itemLayout)
            contentView.findViewById<LinearLayout>(R.id.ll_spy_room_vote_num_layout).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_spy_room_vote_container).visibility = View.VISIBLE
        } catch (e: Exception) {
            PLog.e(TAG, "error when be vote:${e.message}")
        }
    }

    /**
     * Ends any speech, speaking, timer and vote state before showing the out tag. The role reveal
     * and cover are added only when someone is seated, with the spy icon or the good icon chosen
     * by isSpy.
     */
    fun out() {
        endSpeak()
        endSpeech()
        endTimer()
        endVote()
        clearVoteInfo()
        contentView.findViewById<ImageView>(R.id.iv_spy_room_tag_out).visibility = View.VISIBLE
        if (!isEmpty()) {
            if (player!!.isSpy()) {
                contentView.findViewById<ImageView>(R.id.iv_spy_room_tag_role).setImageResource(R.mipmap.ic_spy_room_tag_spy)
            } else {
                contentView.findViewById<ImageView>(R.id.iv_spy_room_tag_role).setImageResource(R.mipmap.ic_spy_room_tag_good)
            }
            contentView.findViewById<ImageView>(R.id.iv_spy_room_tag_role).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_spy_room_out_cover).visibility = View.VISIBLE
        }
    }

    fun clearOut() {
        contentView.findViewById<ImageView>(R.id.iv_spy_room_tag_out).visibility = View.GONE
        contentView.findViewById<ImageView>(R.id.iv_spy_room_tag_role).visibility = View.GONE
        contentView.findViewById<ImageView>(R.id.iv_spy_room_out_cover).visibility = View.GONE
    }

    /**
     * Returns the seat to its pre-game look while keeping the player; the running countdown is
     * stopped through endSpeech.
     */
    fun reOpenGame() {
        unPrepare()
        endSpeech()
        endSpeak()
        endVote()
        hideVoteTag()
        clearVoteInfo()
        clearOut()
    }

    /**
     * Re-applies the current player's data without the up-seat animation or name effect, and does
     * nothing for an empty seat. speak comes after the speech branch because endSpeech calls
     * endSpeak, which would otherwise stop an animation just started. Master is handled before
     * prepare because prepare skips masters. out runs last so it overrides speech, timer and vote
     * state.
     */
    fun refreshPlayer() {
        player?.let {
            contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).text = player!!.userName
            contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).handleVipInfo(player?.vipInfo)
            PicassoUtils.loadImageByDefault(MainApplication.getInstance(), player!!.headImageUrl,
                    contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).getRealHeadImage(), getDefaultUserHead(player!!.sex))
            contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).setHeadDecorate(player!!.headDecor)
            if (player!!.speech) {
                startSpeech()
            } else {
                endSpeech()
            }
            if (player!!.speaking) {
                speak()
            } else {
                endSpeak()
            }
            if (player!!.isMaster) {
                changeToMaster()
            } else {
                changeToNormal()
            }
            if (player!!.prepare) {
                prepare()
            } else {
                unPrepare()
            }
            if (player!!.isOut) {
                out()
            }
        }
    }

    /**
     * Ignored unless canUpSeat passes. The field is assigned first because every helper below
     * reads this.player rather than the parameter.
     */
    fun upSeat(player: SpyRoomPlayer) {
        if (canUpSeat()) {
            this.player = player
            contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).text = player.userName
            contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).handleVipInfo(player.vipInfo)
            contentView.findViewById<VipNameView>(R.id.tv_spy_room_player_name).setNameEffect(player.nameEffect)
            PicassoUtils.loadImageByDefault(MainApplication.getInstance(), player.headImageUrl,
                    contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).getRealHeadImage(), getDefaultUserHead(player.sex))
            contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).setHeadDecorate(player.headDecor)
            contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).setUpSeatAnim(player.upSeatDecor)
            // Blanked on the player object after being handed to the animation, so passing the
            // same object to upSeat again supplies an empty decoration.
            player.upSeatDecor = ""
            if (player.speech) {
                startSpeech()
            } else {
                endSpeech()
            }
            if (player.speaking) {
                speak()
            } else {
                endSpeak()
            }
            if (player.isMaster) {
                changeToMaster()
            } else {
                changeToNormal()
            }
            if (player.prepare) {
                prepare()
            } else {
                unPrepare()
            }
            if (player.isOut) {
                out()
            }
        }
    }

    fun downSeat() {
        this.player = null
        reset()
    }

    /**
     * The prepare tag is shown only for a seated non-master and only outside a running game.
     */
    fun prepare() {
        if (!isEmpty() && !player!!.isMaster && !SpyRoomConfig.isGaming()) {
            contentView.findViewById<TextView>(R.id.tv_spy_room_state_tag).setText(R.string.room_prepare)
            contentView.findViewById<TextView>(R.id.tv_spy_room_state_tag).visibility = View.VISIBLE
        }
    }

    /**
     * Masters are skipped so their master tag is not erased.
     */
    fun unPrepare() {
        if (!isEmpty() && !player!!.isMaster) {
            contentView.findViewById<TextView>(R.id.tv_spy_room_state_tag).text = ""
            contentView.findViewById<TextView>(R.id.tv_spy_room_state_tag).visibility = View.INVISIBLE
        }
    }

    /**
     * Runs only for a living player during a game: it shows the static speak icon and starts a
     * countdown of speechTime. On the local user's own seat, the name turns into an end-speech
     * button.
     */
    fun startSpeech() {
        if (isAlive() && SpyRoomConfig.isGaming()) {
            contentView.findViewById<RelativeLayout>(R.id.rl_spy_room_speak_container).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_anim).setImageResource(R.mipmap.ic_spy_room_speak_layer1)
            contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_anim).visibility = View.VISIBLE
            PLog.e(TAG, "$position: ${player!!.speechTime}")
            startTimer(player!!.speechTime)
            if (SpyRoomHelper.isSelf(position)) {
                turnIntoEndSpeechButton()
            }
        }
    }

    /**
     * Calls endSpeak before hiding the icon and container, so the animation is stopped even when
     * endSpeak alone would keep the container visible.
     */
    fun endSpeech() {
        endSpeak()
        endTimer()
        contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_anim).visibility = View.GONE
        contentView.findViewById<RelativeLayout>(R.id.rl_spy_room_speak_container).visibility = View.INVISIBLE
        if (SpyRoomHelper.isSelf(position)) { // 自己
            turnIntoNameText()
        }
    }

    /**
     * Swaps in the speaking animation drawable and starts it; if the drawable is not an
     * AnimationDrawable, the cast error is logged and the container stays visible with whatever
     * image was set.
     */
    fun speak() {
        if (!isEmpty()) {
            PLog.e(TAG, "speaking + $position")
            contentView.findViewById<RelativeLayout>(R.id.rl_spy_room_speak_container).visibility = View.VISIBLE
            contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_anim).visibility = View.VISIBLE
            try {
                contentView.findViewById<RelativeLayout>(R.id.rl_spy_room_speak_container).findViewById<ImageView>(R.id.iv_spy_room_speak_anim).setImageResource(R.drawable.drawable_spy_anim_room_speak)
                val drawable = contentView.findViewById<RelativeLayout>(R.id.rl_spy_room_speak_container).findViewById<ImageView>(R.id.iv_spy_room_speak_anim).drawable
                (drawable as AnimationDrawable).start()
            } catch (e: Exception) {
                PLog.e(TAG, "do speak in spy room error, message is $e")
            }
        }
    }

    /**
     * Stops the animation and restores the static icon. The container is hidden only for an empty
     * seat or a player whose speech flag is false, so during a speech turn the static icon stays
     * beside the countdown.
     */
    fun endSpeak() {
        try {
            val drawable = contentView.findViewById<RelativeLayout>(R.id.rl_spy_room_speak_container).findViewById<ImageView>(R.id.iv_spy_room_speak_anim).drawable
            (drawable as AnimationDrawable).stop()
        } catch (e: Exception) {
            PLog.e(TAG, "do end speak in spy room error, message is $e")
        }
        try {
            contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_anim).setImageResource(R.mipmap.ic_spy_room_speak_layer1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isEmpty()) {
            contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_anim).visibility = View.GONE
            contentView.findViewById<RelativeLayout>(R.id.rl_spy_room_speak_container).visibility = View.INVISIBLE
        } else {
            if (!player!!.speech) {
                contentView.findViewById<ImageView>(R.id.iv_spy_room_speak_anim).visibility = View.GONE
                contentView.findViewById<RelativeLayout>(R.id.rl_spy_room_speak_container).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Applies only while SpyRoomHelper.isOut() is false, this seat's player is alive and a game is
     * running.
     */
    fun startVote() {
        if (!SpyRoomHelper.isOut() && isAlive() && SpyRoomConfig.isGaming()) {
            turnIntoVoteButton()
            showVoteTag()
        }
    }

    /**
     * Restores only the name text; the vote tag stays until hideVoteTag is called.
     */
    fun endVote() {
        turnIntoNameText()
    }

    fun showVoteTag() {
        if (SpyRoomConfig.isGaming() && isAlive()) {
            contentView.findViewById<ImageView>(R.id.iv_spy_room_tag_vote).visibility = View.VISIBLE
        }
    }

    fun hideVoteTag() {
        contentView.findViewById<ImageView>(R.id.iv_spy_room_tag_vote).visibility = View.GONE
    }

    /**
     * downSeat clears the player and views first, then the lock image overwrites the empty-seat
     * image; locked is set last, blocking later upSeat calls.
     */
    fun lock() {
        downSeat()
        contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).setImageResource(R.mipmap.lock_voice_chair)
        contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).clearHeadDecorate()
        contentView.findViewById<HeadDecorView>(R.id.iv_spy_room_player_head).clearUpSeatAnim()
        this.locked = true
    }

    /**
     * reset puts the empty-seat image back over the lock image before upSeat is allowed again.
     */
    fun unLock() {
        reset()
        this.locked = false
    }

    fun changeToMaster() {
        if (!isEmpty() && player!!.isMaster) {
            contentView.findViewById<TextView>(R.id.tv_spy_room_state_tag).setText(R.string.room_master)
            contentView.findViewById<TextView>(R.id.tv_spy_room_state_tag).visibility = View.VISIBLE
        }
    }

    /**
     * A non-master keeps the prepare tag if prepared; otherwise the tag is emptied and hidden.
     */
    fun changeToNormal() {
        if (!isEmpty() && !player!!.isMaster) {
            if (player!!.prepare) {
                prepare()
            } else {
                contentView.findViewById<TextView>(R.id.tv_spy_room_state_tag).text = ""
                contentView.findViewById<TextView>(R.id.tv_spy_room_state_tag).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Starts only during a game. When the countdown finishes, it hides the timer, clears the
     * speech flags and then calls endSpeak; that order matters, because endSpeak hides the
     * container only once speech is false.
     */
    private fun startTimer(time: Int) {
        if (SpyRoomConfig.isGaming()) {
            contentView.findViewById<TextView>(R.id.tv_spy_room_vote_timer).visibility = View.VISIBLE
            countDownView?.cancel()
            countDownView = CountDownView(contentView.findViewById<TextView>(R.id.tv_spy_room_vote_timer), time, {
                contentView.findViewById<TextView>(R.id.tv_spy_room_vote_timer).visibility = View.INVISIBLE
                changeSpeech()
                endSpeak()
            })
            countDownView?.start()
        }
    }

    /**
     * Safe to call with no countdown; only the text visibility changes then.
     */
    private fun endTimer() {
        countDownView?.cancel()
        contentView.findViewById<TextView>(R.id.tv_spy_room_vote_timer).visibility = View.INVISIBLE
    }

    /**
     * Clears the seated player's speech turn, and also the PersonalDataHelper copy when the seat
     * belongs to the local user, matched here by userId rather than by position.
     */
    private fun changeSpeech() {
        if (!isEmpty()) {
            player!!.speech = false
            player!!.speechTime = 0
            if (SpyRoomHelper.isSelf(player!!.userId)) {
                PersonalDataHelper.personalData?.let {
                    it.speech = false
                    it.speechTime = 0
                }
            }
        }
    }

    /**
     * An empty seat counts as not alive, so vote and speech actions are skipped for it.
     */
    private fun isAlive(): Boolean {
        return if (!isEmpty()) {
            !player!!.isOut
        } else {
            false
        }
    }

    private fun updatePosition() {
        contentView.findViewById<TextView>(R.id.tv_spy_room_position).text = "${position + 1}"
    }

    /**
     * Unregisters before clear so no socket event can reach the seat while its views are being
     * reset.
     */
    override fun destroy() {
        super.destroy()
        EventBus.getDefault().unregister(this)
        clear()
    }
}
