/*
 * Drives the blind-date mode of a voice room screen by turning server "blind_date" game actions,
 * or a stored reconnection snapshot, into UI phases: introduce, select, select_result, date and
 * finish. Each phase handler restarts the single shared countdown, moves the highlight and the
 * timer along a four-step banner, and rewrites the shared flags isPublish and datingTypt. Like
 * markers on the room chairs and up to five pair cards show selections and matches, and while
 * pairs are shown, emotion effects are placed on the card heads. The init block sets up the views
 * before it registers the server observer, and destroy() undoes that registration and stops the
 * timer.
 */
package cybemex.project.voice.dating

import android.graphics.PointF
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.sytarex.support.GsonHelper

import com.R
import com.garteria.PLog
import com.garteria.RxToolKit
import com.garteria.ToastToolKit
import com.garteria.view.ScreenUtils
import com.cybemex.lib_tools.view.LImageView
import com.mirezo.ToolKit

import cybemex.project.common.effect.EffectsUtils
import cybemex.project.common.engine.RoomSocketEngineHelper
import cybemex.project.common.model.RestoreResult
import cybemex.project.common.model.action.ServerActionGameActionResult
import cybemex.project.common.utils.CountDownTaskManager
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.component.VoiceMainViewUINew
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.element.RoomChair
import cybemex.project.voice.event.VoiceEvent
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.handler.VoiceServerMessageHandler
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

/**
 * voiceChairs is keyed by seat position, and the chair loops below read seats 1 through 8;
 * voiceMainViewUI supplies every view looked up in the fields.
 */
class VoiceRoomDating(private var voiceChairs: SparseArray<RoomChair>, var voiceMainViewUI: VoiceMainViewUINew) {
    /**
     * Shows the countdown; startLater also treats its GONE visibility as the "round not started"
     * flag.
     */
    val ltvDatingTime = voiceMainViewUI.findDatingViewById(R.id.ltv_dating_time) as TextView
    /**
     * The host-only button whose click sends the current datingTypt to the server.
     */
    val ltvDatingNext = voiceMainViewUI.findDatingViewById(R.id.ltv_dating_next) as TextView

    /**
     * The container hidden while pair cards are shown and shown again when there are no pairs.
     */
    val clDatingPrepare = voiceMainViewUI.findDatingById(R.id.cl_dating_prepare)
    /**
     * The four banner steps, indexed 0 to 3 by setshowTopHint.
     */
    val ltvDatingBriefOne = voiceMainViewUI.findDatingViewById(R.id.ltv_dating_brief_one) as TextView
    val ltvDatingBriefTwo = voiceMainViewUI.findDatingViewById(R.id.ltv_dating_brief_two) as TextView
    val ltvDatingBriefThree = voiceMainViewUI.findDatingViewById(R.id.ltv_dating_brief_three) as TextView
    val ltvDatingBriefFour = voiceMainViewUI.findDatingViewById(R.id.ltv_dating_brief_four) as TextView
    /**
     * Step markers; setshowTopHint leaves only the current step's marker visible.
     */
    val livDatingBriefOne = voiceMainViewUI.findDatingViewById(R.id.liv_dating_brief_one) as LImageView
    val livDatingBriefTwo = voiceMainViewUI.findDatingViewById(R.id.liv_dating_brief_two) as LImageView
    val livDatingBriefThree = voiceMainViewUI.findDatingViewById(R.id.liv_dating_brief_three) as LImageView
    val livDatingBriefFour = voiceMainViewUI.findDatingViewById(R.id.liv_dating_brief_four) as LImageView

    /**
     * Pair cards: card 0 is used only for a single pair, and cards 1 to 4 hold two to four pairs.
     */
    val clVoiceDating0 = voiceMainViewUI.findDatingById(R.id.cl_voice_dating_0)
    val clVoiceDating1 = voiceMainViewUI.findDatingById(R.id.cl_voice_dating_1)
    val clVoiceDating2 = voiceMainViewUI.findDatingById(R.id.cl_voice_dating_2)
    val clVoiceDating3 = voiceMainViewUI.findDatingById(R.id.cl_voice_dating_3)
    val clVoiceDating4 = voiceMainViewUI.findDatingById(R.id.cl_voice_dating_4)

    /**
     * Each wrapper owns one card; speaking, head lookups and emotion sizes are passed across all
     * five in order 0 to 4.
     */
    var myVoiceDating0 = DatingHeadName(clVoiceDating0)
    var myVoiceDating1 = DatingHeadName(clVoiceDating1)
    var myVoiceDating2 = DatingHeadName(clVoiceDating2)
    var myVoiceDating3 = DatingHeadName(clVoiceDating3)
    var myVoiceDating4 = DatingHeadName(clVoiceDating4)

    /**
     * True only while the pair cards hold matched users; it gates head lookups and emotion
     * effects.
     */
    var isPublish = false

    /**
     * Value sent by the host button: "start" before a round and "next" once startLater has run.
     */
    var datingTypt = "start"

    /**
     * Holds at most one running countdown, because settime cancels the previous one before it
     * creates another.
     */
    private var countDownTask: CountDownTaskManager.CountDownTask? = null

    /**
     * Parses each game action payload with Gson, skips types other than "blind_date", and sends
     * each action to a phase handler.
     */
    private val mDatingRoomObserver = object : AbstractSocketMessageHandler() {
        override fun handleGameActionResult(voiceMessageBean: VoiceMessageBean?) {
            super.handleGameActionResult(voiceMessageBean)
            val result = GsonHelper.parseJsonToBean(voiceMessageBean?.payload.toString(), ServerActionGameActionResult::class.java)
            if (result.type.equals("blind_date") == true) {
                // The step names written here are the same ones that setDatingrReconnection
                // dispatches on.
                RestoreResult.DlindDate().apply {
                    step = "introduce"
                    paired = result.paired
                    left_time = result.duration
                    playing = true
                    // start goes to introduce (banner 0), select to banner 1 with like markers,
                    // result to banner 2 with the result dialog, chat to banner 3, and finish to a
                    // full reset.
                    if (TextUtils.equals(result.action, "start")) {
                        onDatingStatinc(result.duration)
                    } else if (TextUtils.equals(result.action, "select")) {
                        step = "select"
                        onDatingNext(result.duration, 1)
                    } else if (TextUtils.equals(result.action, "result")) {
                        step = "select_result"
                        paired = result.paired
                        onDatingMatching(result.paired, result.duration)
                    } else if (TextUtils.equals(result.action, "chat")) {
                        step = "date"
                        onDatingNext(result.duration, 2)
                    } else if (TextUtils.equals(result.action, "finish")) {
                        onDatingOver()
                        playing = false
                    }
                }
            }
        }
    }

    /**
     * Wires the listeners and sets host button visibility first, so the views are ready before any
     * server action arrives.
     */
    init {
        lisener()
        setRoomHouse()
        // Unless the room was entered by the path that isIsComeInBySW checks, the UI starts in the
        // pre-round state.
        if (!VoiceRoomConfig.isIsComeInBySW()) {
            startAgo()
        }
        VoiceServerMessageHandler.getInstance().registerUIHandler(mDatingRoomObserver)
        // If the stored snapshot says a round is playing, it is replayed 300 ms later; the
        // snapshot is read again inside the runnable, so the latest one is used.
        if (VoiceRoomDataSourceManager.getInstance().getRefreshDating() != null) {
            if (VoiceRoomDataSourceManager.getInstance().getRefreshDating()?.playing!!) {
                SafeHandler().postDelaySafely({
                    val refreshDating = VoiceRoomDataSourceManager.getInstance().getRefreshDating()
                    setDatingrReconnection(refreshDating)
                }, 300)
            }
        }
        // When the toolkit is not in simplified mode, the marker images are swapped for their
        // complex variants.
        if (!ToolKit.isSimplified()) {
            setComplexFont()
        }
    }

    private fun setComplexFont() {
        livDatingBriefOne.setImageResource(R.drawable.ic_dating_one_complex)
        livDatingBriefTwo.setImageResource(R.drawable.ic_dating_two_complex)
        livDatingBriefThree.setImageResource(R.drawable.ic_dating_three_complex)
        livDatingBriefFour.setImageResource(R.drawable.ic_dating_four_complex)
    }

    /**
     * Introduce phase: switch the button to "next", show the timer, highlight step 0, and clear
     * isPublish until pairs are known.
     */
    fun onDatingStatinc(time: Int) {
        startLater()
        settime(time)
        setshowTopHint(0)
        isPublish = false
        VoiceRoomConfig.setIsDatingGame(true)
    }

    /**
     * Result phase: position 0 matches no chair in 1..8, so hideMatchingSuccess(0) hides every
     * like marker. For time 15000, both the dialog and the countdown start at 15 seconds. A
     * non-empty paired list shows pair cards and sets isPublish; an empty list restores the
     * prepare area.
     */
    fun onDatingMatching(paired: List<List<String>>, time: Int) {
        startLater()
        setshowTopHint(2)
        hideMatchingSuccess(0)
        settime(time)
        var resultDialog = DatingResultDialog(ltvDatingNext.context)
        resultDialog.showTime(time / 1000)
        VoiceRoomConfig.setIsDatingGame(true)
        if (paired.isNotEmpty()) {
            isPublish = true
            resultDialog.MatchingSuccess(paired.size, paired)
            MatchingSuccess(paired.size, paired)
        } else {
            resultDialog.MatchingFailure()
            hideResult()
            showSeat()
            isPublish = false
        }
        resultDialog.show()
    }

    /**
     * i = 1 is the select phase (step 1, like markers on chairs), and i = 2 is the date phase
     * (step 3), which leaves the pair cards as they are. Any other i only runs startLater and sets
     * the game flag.
     */
    fun onDatingNext(time: Int, i: Int) {
        startLater()
        VoiceRoomConfig.setIsDatingGame(true)
        when (i) {
            1 -> {
                setshowTopHint(1)
                settime(time)
                showMatchingSuccess()
                isPublish = false
            }
            2 -> {
                settime(time)
                setshowTopHint(3)
            }
        }
    }

    /**
     * Full reset: clear the global game flag, restore the "start" button, hide the timer, stop the
     * countdown, hide and clear every pair card, and show the prepare area.
     */
    fun onDatingOver() {
        VoiceRoomConfig.setIsDatingGame(false)
        startAgo()
        countDownTask?.cancelTask()
        hideResult()
        showSeat()
        myVoiceDating0.clear()
        myVoiceDating1.clear()
        myVoiceDating2.clear()
        myVoiceDating3.clear()
        myVoiceDating4.clear()
        isPublish = false
    }

    /**
     * Runs on a DatingLike event: the chosen chair's marker is set to selected and the others are
     * hidden.
     */
    fun onDatingSet(position: Int) {
        startLater()
        hideMatchingSuccess(position)
        isPublish = false
    }

    /**
     * Replays a snapshot by step and ignores snapshots that are not playing. The "date" step draws
     * the pairs here itself, because onDatingNext(…, 2) does not touch the cards.
     */
    fun setDatingrReconnection(dlindDate: RestoreResult.DlindDate) {
        if (dlindDate.playing) {
            if (TextUtils.equals(dlindDate.step, "introduce")) {
                onDatingStatinc(dlindDate.left_time)
            } else if (TextUtils.equals(dlindDate.step, "select")) {
                onDatingNext(dlindDate.left_time, 1)
            } else if (TextUtils.equals(dlindDate.step, "select_result")) {
                onDatingMatching(dlindDate.paired, dlindDate.left_time)
            } else if (TextUtils.equals(dlindDate.step, "date")) {
                onDatingNext(dlindDate.left_time, 2)
                if (dlindDate.paired != null && dlindDate.paired.isNotEmpty()) {
                    isPublish = true
                    MatchingSuccess(dlindDate.paired.size, dlindDate.paired)
                }
            }
        }
    }


    /**
     * The button is shown only when the room is in dating mode and the local user is master;
     * INVISIBLE keeps its layout space.
     */
    fun setRoomHouse() {
        if (VoiceRoomConfig.getDating() && VoiceRoomDataSourceManager.getInstance().selfIsMaster() == true) {
            ltvDatingNext.visibility = View.VISIBLE
        } else {
            ltvDatingNext.visibility = View.INVISIBLE
        }
    }

    /**
     * Hooks the host button click and subscribes to VoiceEvent.DatingLike events.
     */
    private fun lisener() {

        ltvDatingNext.setOnClickListener {
            // The toast shows the returned message whatever the code is.
            VoiceSocketHelper.datingNext(datingTypt) { code, msg ->
                ToastToolKit.showShort(msg)
            }
        }
        RxToolKit.BuildFaster(this, VoiceEvent.DatingLike::class.java).action {
            onDatingSet(it.position)
            PLog.i("DatingLike", "Clear GameNew Effect position = " + it.position)
        }.register()
    }

    /**
     * time is in milliseconds and is divided down to whole seconds, so 15000 becomes 15 and 999
     * becomes 0.
     */
    fun settime(time: Int) {
        if (countDownTask != null) {
            countDownTask!!.cancelTask()
            countDownTask = null
        }
        countDownTask = CountDownTaskManager.CountDownTask(time / 1000, object : CountDownTaskManager.CountDownTaskListener {
            override fun onStart(startSeconds: Int) {
                // The first label is plain seconds, for example "15 s", before ticks switch to
                // mm:ss.
                ltvDatingTime.text = "${startSeconds} s"
            }

            override fun onTick(seconds: Int) {
                // Formats ticks as mm:ss, padding the seconds by hand: 75 gives "01:15" and 65
                // gives "01:05".
                val second = seconds % 60
                if (second > 9) {
                    ltvDatingTime.text = "%02d".format(seconds / 60) + ":" + "$second"
                } else {
                    ltvDatingTime.text = "%02d".format(seconds / 60) + ":0" + "$second"
                }
            }

            // Nothing happens at zero, so the label keeps its last tick text.
            override fun onFinish() {

            }
        })
        countDownTask?.startTask()
    }

    /**
     * i is the pair count, and each inner list is read as two user ids at indices 0 and 1,
     * resolved through findUserById. One pair uses card 0 and 2 to 4 pairs use cards 1..i; any
     * other count hides the prepare area but shows no card.
     */
    fun MatchingSuccess(i: Int, pairs: List<List<String>>) {
        hideSeat()
        when (i) {
            1 -> {
                clVoiceDating0.visibility = View.VISIBLE
                myVoiceDating0.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(0).get(0)), VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(0).get(1)))
            }
            2 -> {
                clVoiceDating1.visibility = View.VISIBLE
                clVoiceDating2.visibility = View.VISIBLE
                myVoiceDating1.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(0).get(0)), VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(0).get(1)))
                myVoiceDating2.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(1).get(0)), VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(1).get(1)))
            }
            3 -> {
                clVoiceDating1.visibility = View.VISIBLE
                clVoiceDating2.visibility = View.VISIBLE
                clVoiceDating3.visibility = View.VISIBLE
                myVoiceDating1.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(0).get(0)), VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(0).get(1)))
                myVoiceDating2.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(1).get(0)), VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(1).get(1)))
                myVoiceDating3.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(2).get(0)), VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(2).get(1)))
            }
            4 -> {
                clVoiceDating1.visibility = View.VISIBLE
                clVoiceDating2.visibility = View.VISIBLE
                clVoiceDating3.visibility = View.VISIBLE
                clVoiceDating4.visibility = View.VISIBLE

                myVoiceDating1.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(0).get(0)), VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(0).get(1)))
                myVoiceDating2.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(1).get(0)), VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(1).get(1)))
                myVoiceDating3.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(2).get(0)), VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(2).get(1)))
                myVoiceDating4.upSeat(VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(3).get(0)), VoiceRoomDataSourceManager.getInstance().findUserById(pairs.get(3).get(1)))
            }
        }

    }

    /**
     * GONE removes all five cards from layout, unlike hideSeat's INVISIBLE.
     */
    fun hideResult() {
        clVoiceDating0.visibility = View.GONE
        clVoiceDating1.visibility = View.GONE
        clVoiceDating2.visibility = View.GONE
        clVoiceDating3.visibility = View.GONE
        clVoiceDating4.visibility = View.GONE
    }

    /**
     * INVISIBLE hides the prepare area but keeps its space in the layout.
     */
    fun hideSeat() {
        clDatingPrepare.visibility = View.INVISIBLE
    }

    fun showSeat() {
        clDatingPrepare.visibility = View.VISIBLE
    }

    /**
     * Shows a like marker on each occupied, seated chair other than the user's own, and only when
     * the user sits on seats 1 to 8. For example, with selfPosition 3, filled chairs 1, 2 and 4
     * onward show likes, while selfPosition 0 or 9 hides all of them.
     */
    fun showMatchingSuccess() {
        val size = voiceChairs.size()
        for (i in 1 until size) {
            val chair = voiceChairs.get(i)
            val selfPosition = VoiceRoomDataSourceManager.getInstance().getSelfPosition()
            if (chair?.upSeat != null && chair.isSated && i != selfPosition && selfPosition > 0 && selfPosition < 9) {
                chair.ShowLike()
            } else {
                chair.hideLike()
            }
        }
    }

    /**
     * Acts only when more than 8 chairs exist, and then covers seats 1 to 8; a position outside
     * that range hides every marker.
     */
    fun hideMatchingSuccess(position: Int) {
        if (voiceChairs.size() > 8) {
            for (i in 1 until 9) {
                val chair = voiceChairs.get(i)
                if (position == i) {
                    chair?.selectLike()
                } else {
                    chair.hideLike()
                }
            }
        }
    }

    /**
     * Resets the banner to the idle look: every step uses the title background and every marker is
     * hidden.
     */
    fun setTopHint() {
        ltvDatingBriefOne.setBackgroundResource(R.drawable.ic_dating_title_bg)
        ltvDatingBriefTwo.setBackgroundResource(R.drawable.ic_dating_title_bg)
        ltvDatingBriefThree.setBackgroundResource(R.drawable.ic_dating_title_bg)
        ltvDatingBriefFour.setBackgroundResource(R.drawable.ic_dating_title_bg)

        livDatingBriefOne.visibility = View.GONE
        livDatingBriefTwo.visibility = View.GONE
        livDatingBriefThree.visibility = View.GONE
        livDatingBriefFour.visibility = View.GONE
    }


    /**
     * All four steps are made visible, and the timer is moved under step i. Steps up to i get
     * ic_dating_title_bg and later steps get drawable_help_role_item_bg; for i = 2, steps one to
     * three are titled and step four is not. Only step i's marker is shown, and an i outside 0..3
     * changes nothing but visibility.
     */
    fun setshowTopHint(i: Int) {
        ltvDatingBriefOne.visibility = View.VISIBLE
        ltvDatingBriefTwo.visibility = View.VISIBLE
        ltvDatingBriefThree.visibility = View.VISIBLE
        ltvDatingBriefFour.visibility = View.VISIBLE
        when (i) {
            0 -> {
                setTemeView(R.id.ltv_dating_brief_one)
                livDatingBriefOne.visibility = View.VISIBLE
                livDatingBriefTwo.visibility = View.GONE
                livDatingBriefThree.visibility = View.GONE
                livDatingBriefFour.visibility = View.GONE

                ltvDatingBriefOne.setBackgroundResource(R.drawable.ic_dating_title_bg)
                ltvDatingBriefTwo.setBackgroundResource(R.drawable.drawable_help_role_item_bg)
                ltvDatingBriefThree.setBackgroundResource(R.drawable.drawable_help_role_item_bg)
                ltvDatingBriefFour.setBackgroundResource(R.drawable.drawable_help_role_item_bg)
            }
            1 -> {
                setTemeView(R.id.ltv_dating_brief_two)
                livDatingBriefOne.visibility = View.GONE
                livDatingBriefTwo.visibility = View.VISIBLE
                livDatingBriefThree.visibility = View.GONE
                livDatingBriefFour.visibility = View.GONE

                ltvDatingBriefOne.setBackgroundResource(R.drawable.ic_dating_title_bg)
                ltvDatingBriefTwo.setBackgroundResource(R.drawable.ic_dating_title_bg)
                ltvDatingBriefThree.setBackgroundResource(R.drawable.drawable_help_role_item_bg)
                ltvDatingBriefFour.setBackgroundResource(R.drawable.drawable_help_role_item_bg)
            }
            2 -> {
                setTemeView(R.id.ltv_dating_brief_three)
                livDatingBriefOne.visibility = View.GONE
                livDatingBriefTwo.visibility = View.GONE
                livDatingBriefThree.visibility = View.VISIBLE
                livDatingBriefFour.visibility = View.GONE

                ltvDatingBriefOne.setBackgroundResource(R.drawable.ic_dating_title_bg)
                ltvDatingBriefTwo.setBackgroundResource(R.drawable.ic_dating_title_bg)
                ltvDatingBriefThree.setBackgroundResource(R.drawable.ic_dating_title_bg)
                ltvDatingBriefFour.setBackgroundResource(R.drawable.drawable_help_role_item_bg)
            }
            3 -> {
                setTemeView(R.id.ltv_dating_brief_four)
                livDatingBriefOne.visibility = View.GONE
                livDatingBriefTwo.visibility = View.GONE
                livDatingBriefThree.visibility = View.GONE
                livDatingBriefFour.visibility = View.VISIBLE

                ltvDatingBriefOne.setBackgroundResource(R.drawable.ic_dating_title_bg)
                ltvDatingBriefTwo.setBackgroundResource(R.drawable.ic_dating_title_bg)
                ltvDatingBriefThree.setBackgroundResource(R.drawable.ic_dating_title_bg)
                ltvDatingBriefFour.setBackgroundResource(R.drawable.ic_dating_title_bg)
            }
        }
    }

    /**
     * The argument is a view id: anchoring both start and end to it centers the timer horizontally
     * on that step, and bottomToTop places it above the step. The current params are copied first
     * so the other attributes are kept.
     */
    fun setTemeView(startToStart: Int) {
        val layoutParams = ConstraintLayout.LayoutParams(ltvDatingTime.getLayoutParams())
        layoutParams.startToStart = startToStart
        layoutParams.endToEnd = startToStart
        layoutParams.bottomToTop = startToStart
        ltvDatingTime.setLayoutParams(layoutParams)
    }


    /**
     * Puts the UI in the pre-round state: "start" label and value, hidden timer, and idle banner.
     */
    fun startAgo() {
        ltvDatingNext.text = MessageUtils.getString(R.string.text_start)
        datingTypt = "start"
        ltvDatingTime.visibility = View.GONE
        setTopHint()
    }

    /**
     * Acts only while the timer is GONE, so the button changes once per round until startAgo hides
     * the timer again.
     */
    fun startLater() {
        if (ltvDatingTime.visibility == View.GONE) {
            ltvDatingNext.text = MessageUtils.getString(R.string.next_step)
            datingTypt = "next"
            ltvDatingTime.visibility = View.VISIBLE
        }
    }

    /**
     * Must run when the screen is torn down, so the observer is unregistered and the countdown
     * stops.
     */
    fun destroy() {
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(mDatingRoomObserver)
        countDownTask?.cancelTask()
        countDownTask = null
    }


    /**
     * Every card receives the seat position, and each one handles it as its own code decides.
     */
    fun handleSpeak(position: Int) {
        myVoiceDating0.startAnimation(position)
        myVoiceDating1.startAnimation(position)
        myVoiceDating2.startAnimation(position)
        myVoiceDating3.startAnimation(position)
        myVoiceDating4.startAnimation(position)
    }

    fun handleUnSpeak(position: Int) {
        myVoiceDating0.handleUnSpeak(position)
        myVoiceDating1.handleUnSpeak(position)
        myVoiceDating2.handleUnSpeak(position)
        myVoiceDating3.handleUnSpeak(position)
        myVoiceDating4.handleUnSpeak(position)
    }

    /**
     * 获取头像宽度
     */
    private fun getEmotionHeadWidth(position: Int): Int {
        // Returns the first non-zero width from cards 0 to 4, or 0 when no card reports one.
        if (myVoiceDating0.getEmotionHeadWidth(position) != 0) return myVoiceDating0.getEmotionHeadWidth(position)
        if (myVoiceDating1.getEmotionHeadWidth(position) != 0) return myVoiceDating1.getEmotionHeadWidth(position)
        if (myVoiceDating2.getEmotionHeadWidth(position) != 0) return myVoiceDating2.getEmotionHeadWidth(position)
        if (myVoiceDating3.getEmotionHeadWidth(position) != 0) return myVoiceDating3.getEmotionHeadWidth(position)
        if (myVoiceDating4.getEmotionHeadWidth(position) != 0) return myVoiceDating4.getEmotionHeadWidth(position)
        return 0
    }

    private fun getEmotionHeadHeight(position: Int): Int {
        // Returns the first non-zero height from cards 0 to 4, or 0 when no card reports one.
        if (myVoiceDating0.getEmotionHeadHeight(position) != 0) return myVoiceDating0.getEmotionHeadHeight(position)
        if (myVoiceDating1.getEmotionHeadHeight(position) != 0) return myVoiceDating1.getEmotionHeadHeight(position)
        if (myVoiceDating2.getEmotionHeadHeight(position) != 0) return myVoiceDating2.getEmotionHeadHeight(position)
        if (myVoiceDating3.getEmotionHeadHeight(position) != 0) return myVoiceDating3.getEmotionHeadHeight(position)
        if (myVoiceDating4.getEmotionHeadHeight(position) != 0) return myVoiceDating4.getEmotionHeadHeight(position)
        return 0
    }

    /**
     *为显示特效提供头像的屏幕位置
     */
    fun getHeadPositionOnScreen(position: Int): PointF? {
        // Returns null while no pairs are shown; otherwise returns the first card, in order 0 to
        // 4, that reports a point for this position.
        if (!isPublish) return null
        if (myVoiceDating0.getHeadPositionOnScreen(position) != null) return myVoiceDating0.getHeadPositionOnScreen(position)
        if (myVoiceDating1.getHeadPositionOnScreen(position) != null) return myVoiceDating1.getHeadPositionOnScreen(position)
        if (myVoiceDating2.getHeadPositionOnScreen(position) != null) return myVoiceDating2.getHeadPositionOnScreen(position)
        if (myVoiceDating3.getHeadPositionOnScreen(position) != null) return myVoiceDating3.getHeadPositionOnScreen(position)
        if (myVoiceDating4.getHeadPositionOnScreen(position) != null) return myVoiceDating4.getHeadPositionOnScreen(position)
        return null
    }

    /**
     * Returns true only when the effect was posted on a pair card head; false means no effect was
     * posted here.
     */
    fun handLeEmotion(messageBean: VoiceMessageBean): Boolean {
        val effectType = messageBean.payload.optString("type")
        val effectUrl = messageBean.payload.optString("url")
        // The seat position is read from the payload by RoomSocketEngineHelper, and position 0 is
        // rejected below.
        val position = RoomSocketEngineHelper.getPositionFromJSON(messageBean.payload)
        val playPoint = getHeadPositionOnScreen(position)
        if (isPublish && position != 0 && playPoint != null) {
            // Moves the effect point up by 35 dp, converted to pixels for the current screen,
            // before it is posted with the head size.
            playPoint.y -= ScreenUtils.dip2px(35.0f).toFloat()
            EffectsUtils.postEmotionEffects(position, playPoint, getEmotionHeadWidth(position), getEmotionHeadHeight(position), effectType, effectUrl, 2000)
            return true
        }
        return false
    }

}
