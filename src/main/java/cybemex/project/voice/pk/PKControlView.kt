/*
 * Shows and manages PK screens inside a FrameLayout: a picker for seated members, duration and PK
 * type that sends a start request, a draggable list of user PK scores with a countdown, and a
 * room-against-room score bar shown either as a middle card or a bottom strip. All PK state is
 * read through getPKInfo, which asks the FM room context after setFM and the voice room data
 * manager otherwise. Socket handlers or FM room callbacks re-run checkMembers, refreshPkInfo,
 * displayResult, displayRoomPKResult and updateRoomPKInfo as events arrive. Each entry point first
 * removes its observer, clears the panels that must not coexist with it, registers again and
 * inflates its layout only once, reusing it afterwards. destroy clears every panel and detaches
 * the observer for the active mode.
 */
package cybemex.project.voice.pk

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView

import com.R
import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.TimeZoneToolKit
import com.garteria.ToastToolKit
import com.mirezo.action.Destroyable

import java.util.ArrayList
import java.util.Arrays

import kotlin.math.abs
import kotlin.math.max

import cybemex.project.defaultUserHead
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.EmptyFMRoomObserver
import cybemex.project.common.engine.context.helper.RoomMembersObserver
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.tool.WrapContentGridLayoutManager
import cybemex.project.common.utils.CountDownView
import cybemex.project.common.utils.MessageUtils
import cybemex.project.voice.api.VoiceSocketHelper
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.handler.AbstractSocketMessageHandler
import cybemex.project.voice.handler.VoiceMessageBean
import cybemex.project.voice.handler.VoiceServerMessageHandler
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager
import cybemex.project.voice.model.VoicePopularBean
import cybemex.project.voice.pk.bean.PKInfo
import cybemex.project.voice.pk.bean.PKMemberBean
import cybemex.project.voice.pk.bean.PKTimeBean
import cybemex.project.voice.pk.roompk.bean.PKRoomGiftInfo
import cybemex.project.voice.utils.PositionHelper

class PKControlView(val mContext: Context, attributeSet: AttributeSet) : FrameLayout(mContext, attributeSet), Destroyable {
    /**
     * Log tag used by every PLog call in this view.
     */
    val TAG = "PKControlView"
    /**
     * Countdown for the user PK overlay; startPK and smallWindowUserPK cancel the previous one
     * before replacing it, and clearResultInfo cancels it when the overlay is dropped.
     */
    private var countDownTimer: CountDownView? = null
    /**
     * Countdown on the middle room PK card; stopped by clearRoomPKInfo, by clearWithoutRoomBottom,
     * and by clearWithoutRoomMiddle once no room PK remains.
     */
    private var countDownTimerRoomMiddle: CountDownView? = null
    /**
     * Countdown on the bottom room PK strip; its remaining value is handed to showRoomPK when the
     * strip is tapped.
     */
    private var countDownTimerRoomBottom: CountDownView? = null
    /**
     * Chooses the data source for every lookup: true after setFM, which routes reads and observers
     * to the FM room context instead of VoiceRoomDataSourceManager and VoiceServerMessageHandler.
     * Nothing in this class sets it back to false.
     */
    private var isFM: Boolean = false
    /**
     * Default PK length in minutes; showPK resets pkTime to it and initTime pre-checks the
     * matching entry of TIMES.
     */
    private val DEFAULT_TIME = 3L
    /**
     * Bounds for the room PK guideline: the split point only moves between 23% and 77% of the bar,
     * so a side with a zero score still keeps part of the width on screen.
     */
    private val LEFT_MAX_PERCENT = 0.23f
    private val RIGHT_MAX_PERCENT = 0.77f

    /**
     * Switches the view to FM mode and subscribes to the FM room's online-member list, so any
     * join, leave, seat move, restore or role change rebuilds the picker through checkMembers. It
     * also adds pkInfoObserver to the FM context and removes memberObserver from the voice message
     * handler. isFM must already be set when showPK runs, or the four-column grid and voice data
     * are used.
     */
    fun setFM() {
        isFM = true
        val miniGameContext = ContextHelper.getFMRoomContext()
        miniGameContext?.getObservableRoomOnlineMembers()?.addObserver(object : RoomMembersObserver {
            override fun onMemberRefresh(oldUser: EnterRoomResult.EnterRoomUserItem, newUser: EnterRoomResult.EnterRoomUserItem) {
                // Every member callback ignores its arguments and recomputes the whole seat list
                // from the FM context.
                checkMembers(members)
            }

            override fun onMemberAdd(user: EnterRoomResult.EnterRoomUserItem) {
                checkMembers(members)
            }

            override fun onMemberRemove(user: EnterRoomResult.EnterRoomUserItem) {
                checkMembers(members)
            }

            override fun onMemberChangePosition(newPosition: Int, user: EnterRoomResult.EnterRoomUserItem) {
                checkMembers(members)
            }

            override fun onMembersRestore() {
                checkMembers(members)
            }

            override fun onMembersRoleUpdate(user: EnterRoomResult.EnterRoomUserItem) {
                checkMembers(members)
            }
        })
        miniGameContext?.addObserver(pkInfoObserver)
        // Voice socket events are detached, so after this call only the FM observers drive
        // updates.
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(memberObserver)
    }

    /**
     * Member
     */
    private var memberView: View? = null
    private var memberViewBg: View? = null
    private var cancel: View? = null
    private var ivMasterHead: ImageView? = null
    private var ivMasterPK: ImageView? = null
    private var tvMasterName: TextView? = null
    private var recyclerViewMember: RecyclerView? = null
    private var memberAdapter: PKMemberAdapter? = null
    private var btnStartOrEnd: View? = null
    /**
     * Picker rows for seats 1 and up. checkMembers fills them only while memberAdapter exists, and
     * clearPKMemberViewInfo empties them whenever the picker closes.
     */
    private val members = ArrayList<PKMemberBean>()
    /**
     * Row for seat 0, kept apart from members and shown in the header; sendStartPK adds it first
     * when it is selected.
     */
    private val pkMemberBean = PKMemberBean()

    /**
     * Duration choices for the picker, rebuilt from TIMES by initTime.
     */
    private val times = ArrayList<PKTimeBean>()

    /**
     * PK type sent with the start request: toPopularPK sets pk_popular and toVotePK sets
     * pk_ticket.
     */
    private var pkWay = "pk_popular"
    /**
     * Chosen length in minutes; sendStartPK multiplies it by 60 * 1000, so 5 becomes 300000
     * milliseconds.
     */
    private var pkTime: Long = 3L
    /**
     * Minute values offered in the duration grid, in display order.
     */
    private var TIMES = Arrays.asList(3, 5, 10, 20, 60)
    /**
     * Fewest selected participants sendStartPK accepts; the same number is passed into the error
     * toast text.
     */
    private val MIN_PK_NUMBER = 2

    private var tvPopularPK: TextView? = null
    private var tvVotePK: TextView? = null
    private var tvPopularPKSelector: View? = null
    private var tvVotePKSelector: View? = null

    /**
     * Opens the picker panel: clears non-room panels, resets observers, builds the layout once,
     * wires listeners, picks the initial PK type, then fills seats and durations. In a spy room it
     * returns right after clearing and unregistering, so nothing is shown and no events arrive
     * until another entry point registers again.
     */
    fun showPK() {
        // clearWithoutRoom nulls memberAdapter and timeAdapter and empties members and times, so
        // this call always builds both adapters anew.
        clearWithoutRoom()
        unRegisterObserver()
        if (VoiceRoomConfig.isSpyRoom()) {
            return
        }
        registerObserver()
        // pkTime goes back to the default on every open, matching the entry initTime pre-checks.
        pkTime = DEFAULT_TIME
        // Views are looked up only on first inflation; later calls reuse the same hierarchy and
        // just attach it again.
        if (memberView == null) {
            memberView = View.inflate(context, R.layout.layout_voice_pk_control_view, null)
            memberViewBg = memberView?.findViewById(R.id.fl_member_content_bg)
            ivMasterHead = memberView?.findViewById(R.id.iv_head)
            tvMasterName = memberView?.findViewById(R.id.tv_name)
            ivMasterPK = memberView?.findViewById(R.id.iv_pk)
            cancel = memberView?.findViewById(R.id.cancel)
            recyclerViewMember = memberView?.findViewById(R.id.recycler_view_member)
            btnStartOrEnd = memberView?.findViewById(R.id.btn_pk)
            tvPopularPK = memberView?.findViewById(R.id.tv_popular_pk)
            tvVotePK = memberView?.findViewById(R.id.tv_vote_pk)
            tvPopularPKSelector = memberView?.findViewById(R.id.popular_pk_selector)
            tvVotePKSelector = memberView?.findViewById(R.id.vote_pk_selector)
            recyclerViewTime = memberView?.findViewById(R.id.recycler_view_time)
        }
        // clearWithoutRoom removed the panel from this layout, so it is added back here; the
        // parent check keeps it from being added twice.
        if (memberView?.parent == null) {
            this.addView(memberView)
        }
        // Tapping the dimmed area outside the content closes the panel.
        memberView?.setOnClickListener {
            clearWithoutRoom()
        }
        // Consume clicks on the content so they don't reach memberView
        memberViewBg?.setOnClickListener {
        }
        // Tapping the master's avatar toggles the selection of seat 0.
        ivMasterHead?.setOnClickListener {
            refreshMasterPK()
        }
        cancel?.setOnClickListener {
            clearWithoutRoom()
        }
        var layoutManager: WrapContentGridLayoutManager
        // FM rooms lay out seats in three columns, voice rooms in four.
        if (isFM) {
            layoutManager = WrapContentGridLayoutManager(context, 3)
        } else {
            layoutManager = WrapContentGridLayoutManager(context, 4)
        }
        recyclerViewMember?.layoutManager = layoutManager
        memberAdapter = PKMemberAdapter(members)
        // Toggles a seat's selection; empty seats (blank user_id) cannot be chosen. The flag is
        // written to the picker row and copied to the room user item at the same position, so both
        // carry the same isPK value.
        memberAdapter?.setOnItemClickEvent {
            if (it >= 0) {
                var pkMemBean = members.get(it)

                if (TextUtils.isEmpty(pkMemBean.user_id)) {
                    return@setOnItemClickEvent
                }

                pkMemBean.isPK = !pkMemBean.isPK

                memberAdapter?.notifyDataSetChanged()

                var user: EnterRoomResult.EnterRoomUserItem? = null
                if (isFM) {
                    val miniGameContext = ContextHelper.getFMRoomContext()
                    user = miniGameContext?.getRoomMember(pkMemBean.position)
                } else {
                    user = VoiceRoomDataSourceManager.getInstance()
                            .findUserByPosition(pkMemBean.position)
                }

                // user is null when no room user sits at that position; then only the picker row
                // changes.
                user?.apply {
                    isPK = pkMemBean.isPK
                }
            }
        }
        recyclerViewMember?.adapter = memberAdapter
        btnStartOrEnd?.setOnClickListener {
            sendStartPK()
        }

        tvPopularPK?.setOnClickListener {
            toPopularPK()
        }

        tvVotePK?.setOnClickListener {
            toVotePK()
        }

        // The initial tab follows an ongoing PK of type pk_ticket; any other state selects
        // popular. When getPKInfo returns null neither branch runs, so the tab styles stay as they
        // were and pkWay keeps its last value.
        val pkInfo = getPKInfo()
        if (pkInfo != null) {
            if (pkInfo.pking) {
                if (TextUtils.equals("pk_ticket", pkInfo.pk_type)) {
                    toVotePK()
                } else {
                    toPopularPK()
                }
            } else {
                toPopularPK()
            }
        }

        timeAdapter = PKTimeAdapter(times)
        // Single-choice selection: the index is bounds-checked, every entry is unchecked, then the
        // tapped one is checked and its minutes become pkTime.
        timeAdapter?.setOnItemClickEvent {
            if (it < 0 || it >= times.size) {
                return@setOnItemClickEvent
            }
            for (time in times) {
                time.checked = false
            }
            times.get(it).checked = true
            pkTime = times.get(it).time
            timeAdapter?.notifyDataSetChanged()
        }
        recyclerViewTime?.adapter = timeAdapter

        // Runs after memberAdapter is set, because checkMembers publishes rows only when an
        // adapter exists; initTime likewise needs timeAdapter in place to push its list.
        checkMembers(members)
        initTime()
    }

    /**
     * Builds a PKInfo from the picker and sends it over the socket. Participants are the master
     * row when it is selected, followed by every selected seat that holds a user. Example: in a
     * voice room, master plus seat 3 selected gives two participants and is sent; in an FM room,
     * seat 3 alone passes the FM check but fails the two-participant minimum.
     */
    private fun sendStartPK() {
        val pkInfo = PKInfo()
        pkInfo.pk_type = pkWay
        pkInfo.duration = pkTime.times(60 * 1000)
        val needPKMembers = ArrayList<PKMemberBean>()
        if (pkMemberBean.isPK) {
            needPKMembers.add(pkMemberBean)
        }
        // Seats without a user_id are skipped whatever their isPK flag says.
        for (memberBean in members) {
            if (!TextUtils.isEmpty(memberBean.user_id)) {
                if (memberBean.isPK) {
                    needPKMembers.add(memberBean)
                }
            }
        }

        // FM rooms add a rule ahead of the count check: if the master is selected, at least one
        // other seat must be too (size 1 means only the master), and if the master is not selected
        // the list must not be empty. Either failure shows pk_condition_first instead of the count
        // message.
        if (isFM) {
            if (pkMemberBean.isPK) {
                if (needPKMembers.size == 1) {
                    ToastToolKit.showShort(MessageUtils.getString(R.string.pk_condition_first))
                    return
                }
            } else if (needPKMembers.isEmpty()) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.pk_condition_first))
                return
            }
        }

        if (needPKMembers.size < MIN_PK_NUMBER) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.str_choose_pk_member_must, MIN_PK_NUMBER)) //至少需要2个才能开始 pk
            return
        }
        pkInfo.participants = needPKMembers
        VoiceSocketHelper.sendStartPK(pkInfo)
    }


    /**
     * PKResult
     */
    private var mUserPKViewContainer: View? = null
    private var ivPKIcon: ImageView? = null
    private var tvLeaveTime: TextView? = null
    private var recyclerViewResults: RecyclerView? = null
    private var pkResultAdapter: PKRankAdapter? = null
    private var btnRank: View? = null
    private var btnEndPK: View? = null
    private var llPKResult: LinearLayout? = null
    private var rlPKResult: RelativeLayout? = null
    /**
     * Current user PK scores shown by pkResultAdapter; refreshPkInfo replaces them and
     * displayResult copies them before clearing.
     */
    private val results = ArrayList<VoicePopularBean>()
    /**
     * Created on the first tap of the end-PK button and then reused; clearAll and
     * displayRoomPKResult dismiss it.
     */
    private var pkEndDialog: PKEndDialog? = null

    /**
     * Shows the user PK overlay: the icon toggles or drags the score panel, the list is bound to
     * results, and a countdown runs from PKInfo.left_time. When it ends, only the room master
     * sends the stop request, and every client then leaves the overlay on the stop event from the
     * observers. With no PKInfo the overlay is attached but gets no countdown or scores.
     */
    fun startPK() {
        unRegisterObserver()
        // clearWithoutRoom keeps the overlay and its scores while a user PK is still running, so
        // the container may already be attached when this continues.
        clearWithoutRoom()
        registerObserver()
        if (mUserPKViewContainer == null) {
            mUserPKViewContainer = View.inflate(context, R.layout.layout_voice_pk_result_view, null)
            ivPKIcon = mUserPKViewContainer?.findViewById(R.id.iv_pk_icon)
            tvLeaveTime = mUserPKViewContainer?.findViewById(R.id.tv_leave_time)
            recyclerViewResults = mUserPKViewContainer?.findViewById(R.id.recycler_view_result)
            llPKResult = mUserPKViewContainer?.findViewById(R.id.ll_pk_result_container)
            rlPKResult = mUserPKViewContainer?.findViewById(R.id.rl_pk_view)
        }
        if (mUserPKViewContainer?.parent == null) {
            this.addView(mUserPKViewContainer)
        }

        val pkInfo = getPKInfo()

        // Captured once per call; the touch listener below uses it to pick the up and down icon
        // artwork.
        val isVotePK: Boolean = TextUtils.equals("pk_ticket", pkInfo?.pk_type)

        if (isVotePK) {
            ivPKIcon?.setImageResource(R.drawable.drawable_vote_pk_up)
        } else {
            ivPKIcon?.setImageResource(R.drawable.drawable_popular_pk_up)
        }

        // Shared by the touch listener: oldX/oldY hold the previous event for drag steps,
        // downX/downY the press point for tap detection.
        var oldX = 0F
        var oldY = 0F
        var downX = 0F
        var downY = 0F
        ivPKIcon?.let {
            it.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = event.rawX
                        oldY = event.rawY
                        downX = event.rawX
                        downY = event.rawY
                    }

                    // A move of more than 5 px on either axis shifts rlPKResult by changing its
                    // right and bottom margins, then clamps so the panel stays inside
                    // mUserPKViewContainer. Example: container 1080 wide, panel 200 wide,
                    // rightMargin 40, dx +60: right becomes -20, left 900; the right check then
                    // sets right to 0 and left to 880.
                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX - oldX
                        val dy = event.rawY - oldY
                        if (abs(dx) > 5 || abs(dy) > 5) {
                            // The cast requires rlPKResult's layout params to be
                            // FrameLayout.LayoutParams, as they are when it sits in a FrameLayout.
                            val rlPos = rlPKResult?.layoutParams as FrameLayout.LayoutParams
                            var right = rlPos.rightMargin - dx.toInt()
                            var bottom = rlPos.bottomMargin - dy.toInt()
                            var left = mUserPKViewContainer!!.width - (rlPKResult!!.width + right)
                            var top = mUserPKViewContainer!!.height - (rlPKResult!!.height + bottom)

                            if (left < 0) {
                                left = 0
                                right = mUserPKViewContainer!!.width - rlPKResult!!.width
                            }

                            if (right < 0) {
                                right = 0
                                left = mUserPKViewContainer!!.width - rlPKResult!!.width
                            }

                            if (top < 0) {
                                top = 0
                                bottom = mUserPKViewContainer!!.height - rlPKResult!!.height
                            }

                            if (bottom < 0) {
                                bottom = 0
                                top = mUserPKViewContainer!!.height - rlPKResult!!.height
                            }

                            rlPos.leftMargin = left
                            rlPos.topMargin = top
                            rlPos.rightMargin = right
                            rlPos.bottomMargin = bottom
                            rlPKResult?.layoutParams = rlPos
                        }
                    }

                    // A release within 5 px of the press point counts as a tap and toggles the
                    // score list, switching the icon between its up and down artwork; larger
                    // movements were drags and leave visibility as it is.
                    MotionEvent.ACTION_UP -> {
                        val dtx = event.rawX - downX
                        val dty = event.rawY - downY
                        downX = 0F
                        downY = 0F

                        if (abs(dtx) < 5 && abs(dty) < 5) {
                            llPKResult?.let {
                                if (it.visibility == View.VISIBLE) {
                                    it.visibility = View.GONE
                                    if (isVotePK) {
                                        ivPKIcon?.setImageResource(R.drawable.drawable_vote_pk_down)
                                    } else {
                                        ivPKIcon?.setImageResource(R.drawable.drawable_popular_pk_down)
                                    }
                                } else {
                                    it.visibility = View.VISIBLE
                                    if (isVotePK) {
                                        ivPKIcon?.setImageResource(R.drawable.drawable_vote_pk_up)
                                    } else {
                                        ivPKIcon?.setImageResource(R.drawable.drawable_popular_pk_up)
                                    }
                                }
                            }
                        }
                    }

                }
                // Updated after every event, so each ACTION_MOVE measures only the step since the
                // previous event, not the distance from the press.
                oldX = event.rawX
                oldY = event.rawY
                // Returning true consumes the whole gesture, so the icon never receives an
                // ordinary click.
                return@setOnTouchListener true
            }
        }

        pkResultAdapter = PKRankAdapter(results, false)
        recyclerViewResults?.adapter = pkResultAdapter

        pkInfo?.let {
            if (it.left_time > 0) {
                countDownTimer?.cancel()
                // The lambda runs when the countdown reaches zero.
                countDownTimer = CountDownView(tvLeaveTime, it.left_time) {
                    countDownTimer?.cancel()
                    // Master status comes from the FM context in FM mode or from PositionHelper
                    // otherwise; a missing FM context counts as not master.
                    var selfIsMsater: Boolean

                    if (isFM) {
                        var miniGameContext = ContextHelper.getFMRoomContext()
                        selfIsMsater = miniGameContext != null && miniGameContext.selfIsRoomMaster()
                    } else {
                        selfIsMsater = PositionHelper.isMaster()
                    }
                    if (selfIsMsater) {
                        VoiceSocketHelper.sendStopPK()
                    }
                }
                // Each tick's remaining value is turned into text by TimeZoneToolKit.formatTime.
                countDownTimer?.setTransportTimeFormat { l ->
                    TimeZoneToolKit.formatTime(l)
                }
                countDownTimer?.start()
            }

            // Fills results from the current PKInfo, or clears every panel if the PK is no longer
            // running.
            refreshPkInfo()
        }
    }

    /**
     * The overlay of startPK for the small-window entry points, with two differences: the
     * countdown starts from the leftTime argument instead of PKInfo.left_time, and clearing uses
     * clearWithoutRoomBottom, which also drops the middle room card and keeps the bottom strip
     * only while a room PK runs.
     */
    fun smallWindowUserPK(leftTime: Long) {
        unRegisterObserver()
        clearWithoutRoomBottom()
        registerObserver()
        if (mUserPKViewContainer == null) {
            mUserPKViewContainer = View.inflate(context, R.layout.layout_voice_pk_result_view, null)
            ivPKIcon = mUserPKViewContainer?.findViewById(R.id.iv_pk_icon)
            tvLeaveTime = mUserPKViewContainer?.findViewById(R.id.tv_leave_time)
            recyclerViewResults = mUserPKViewContainer?.findViewById(R.id.recycler_view_result)
            llPKResult = mUserPKViewContainer?.findViewById(R.id.ll_pk_result_container)
            rlPKResult = mUserPKViewContainer?.findViewById(R.id.rl_pk_view)
        }
        if (mUserPKViewContainer?.parent == null) {
            this.addView(mUserPKViewContainer)
        }

        val pkInfo = getPKInfo()

        val isVotePK: Boolean = TextUtils.equals("pk_ticket", pkInfo?.pk_type)

        if (isVotePK) {
            ivPKIcon?.setImageResource(R.drawable.drawable_vote_pk_up)
        } else {
            ivPKIcon?.setImageResource(R.drawable.drawable_popular_pk_up)
        }

        var oldX = 0F
        var oldY = 0F
        var downX = 0F
        var downY = 0F
        ivPKIcon?.let {
            it.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        oldX = event.rawX
                        oldY = event.rawY
                        downX = event.rawX
                        downY = event.rawY
                    }

                    // Same drag and clamp rules as in startPK, against the same container.
                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX - oldX
                        val dy = event.rawY - oldY
                        if (abs(dx) > 5 || abs(dy) > 5) {
                            val rlPos = rlPKResult?.layoutParams as FrameLayout.LayoutParams
                            var right = rlPos.rightMargin - dx.toInt()
                            var bottom = rlPos.bottomMargin - dy.toInt()
                            var left = mUserPKViewContainer!!.width - (rlPKResult!!.width + right)
                            var top = mUserPKViewContainer!!.height - (rlPKResult!!.height + bottom)

                            if (left < 0) {
                                left = 0
                                right = mUserPKViewContainer!!.width - rlPKResult!!.width
                            }

                            if (right < 0) {
                                right = 0
                                left = mUserPKViewContainer!!.width - rlPKResult!!.width
                            }

                            if (top < 0) {
                                top = 0
                                bottom = mUserPKViewContainer!!.height - rlPKResult!!.height
                            }

                            if (bottom < 0) {
                                bottom = 0
                                top = mUserPKViewContainer!!.height - rlPKResult!!.height
                            }

                            rlPos.leftMargin = left
                            rlPos.topMargin = top
                            rlPos.rightMargin = right
                            rlPos.bottomMargin = bottom
                            rlPKResult?.layoutParams = rlPos
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        val dtx = event.rawX - downX
                        val dty = event.rawY - downY
                        downX = 0F
                        downY = 0F

                        // A tap toggles the score list exactly as in startPK.
                        if (abs(dtx) < 5 && abs(dty) < 5) {
                            llPKResult?.let {
                                if (it.visibility == View.VISIBLE) {
                                    it.visibility = View.GONE
                                    if (isVotePK) {
                                        ivPKIcon?.setImageResource(R.drawable.drawable_vote_pk_down)
                                    } else {
                                        ivPKIcon?.setImageResource(R.drawable.drawable_popular_pk_down)
                                    }
                                } else {
                                    it.visibility = View.VISIBLE
                                    if (isVotePK) {
                                        ivPKIcon?.setImageResource(R.drawable.drawable_vote_pk_up)
                                    } else {
                                        ivPKIcon?.setImageResource(R.drawable.drawable_popular_pk_up)
                                    }
                                }
                            }
                        }
                    }

                }
                oldX = event.rawX
                oldY = event.rawY
                return@setOnTouchListener true
            }
        }

        pkResultAdapter = PKRankAdapter(results, false)
        recyclerViewResults?.adapter = pkResultAdapter

        pkInfo?.let {
            // As in startPK, the countdown only starts while time remains.
            if (leftTime > 0) {
                countDownTimer?.cancel()
                // Expiry follows startPK: the countdown is cancelled and only the master sends the
                // stop request.
                countDownTimer = CountDownView(tvLeaveTime, leftTime) {
                    countDownTimer?.cancel()
                    var selfIsMsater: Boolean

                    if (isFM) {
                        var miniGameContext = ContextHelper.getFMRoomContext()
                        selfIsMsater = miniGameContext != null && miniGameContext.selfIsRoomMaster()
                    } else {
                        selfIsMsater = PositionHelper.isMaster()
                    }
                    if (selfIsMsater) {
                        VoiceSocketHelper.sendStopPK()
                    }
                }
                countDownTimer?.setTransportTimeFormat { l ->
                    TimeZoneToolKit.formatTime(l)
                }
                countDownTimer?.start()
            }

            refreshPkInfo()
        }
    }

    /**
     * Voice-mode socket listener. Seat, join, leave, kick, owner and config events rebuild the
     * picker through checkMembers, which returns at once while a user PK runs. Rank updates
     * refresh scores, a stop shows the final ranking dialog, and room PK events update or finish
     * the room bar. Both start handlers are empty.
     */
    private val memberObserver = object : AbstractSocketMessageHandler() {

        override fun handleStartPK(messageBean: VoiceMessageBean) {
        }

        override fun handleRoomPKStart(result: PKInfo.RoomPK) {
        }

        override fun handleUpSeat(messageBean: VoiceMessageBean) {
            PLog.e(TAG, "handleUpSeat")
            checkMembers(members)
        }

        override fun handleDownSeat(messageBean: VoiceMessageBean) {
            PLog.e(TAG, "handleDownSeat")
            checkMembers(members)
        }

        override fun handleForceSeat(messageBean: VoiceMessageBean) {
            PLog.e(TAG, "handleForceSeat")
            checkMembers(members)
        }

        override fun handleJoin(messageBean: VoiceMessageBean) {
            PLog.e(TAG, "handleJoin")
            checkMembers(members)
        }

        override fun handleMultiJoin(messageBean: VoiceMessageBean) {
            PLog.e(TAG, "handleMultiJoin")
            checkMembers(members)
        }

        override fun handleLeave(messageBean: VoiceMessageBean) {
            PLog.e(TAG, "handleLeave")
            checkMembers(members)
        }

        override fun handleKickOut(messageBean: VoiceMessageBean) {
            PLog.e(TAG, "handleKickOut")
            checkMembers(members)
        }

        override fun handleChangeRoomOwner(messageBean: VoiceMessageBean) {
            PLog.e(TAG, "handleChangeRoomOwner")
            checkMembers(members)
        }

        override fun handleStopPK(messageBean: VoiceMessageBean) {
            PLog.e(TAG, "handleStopPK")
            displayResult()
        }

        override fun handleUpdatePkRank(messageBean: VoiceMessageBean) {
            refreshPkInfo()
        }

        // In a spy room a title update is handled as the end of the PK and shows the result
        // dialog.
        override fun handleUpdateTitle(messageBean: VoiceMessageBean) {
            if (VoiceRoomConfig.isSpyRoom()) {
                displayResult()
            }
        }

        override fun handleUpdateConfig(messageBean: VoiceMessageBean) {
            checkMembers(members)
        }

        override fun handleRoomPKStop(result: PKInfo.RoomPK) {
            displayRoomPKResult(result)
        }

        override fun handleRoomPKUpdate(result: PKRoomGiftInfo) {
            updateRoomPKInfo()
        }
    }

    /**
     * FM counterpart of memberObserver, covering only PK events; seat and member changes reach
     * checkMembers through the member-list observer added in setFM.
     */
    private val pkInfoObserver = object : EmptyFMRoomObserver() {
        override fun onPKStart() {
        }

        override fun onPkStop() {
            PLog.e(TAG, "handleStopPK")
            displayResult()
        }

        override fun onPkResult() {
        }

        override fun onPkInfoUpdate() {
            refreshPkInfo()
        }

        override fun onRoomPKStart() {
        }

        override fun onRoomPKStop(result: PKInfo.RoomPK?) {
            displayRoomPKResult(result)
        }

        override fun onRoomPKUpdate() {
            updateRoomPKInfo()
        }
    }

    /**
     * Drops the picker adapters and data; the inflated views stay in their fields for reuse.
     */
    private fun clearPKMemberViewInfo() {
        memberAdapter = null
        members.clear()
        timeAdapter = null
        times.clear()
    }

    /**
     * Drops the score adapter and data and stops the user PK countdown.
     */
    private fun clearResultInfo() {
        pkResultAdapter = null
        results.clear()
        countDownTimer?.cancel()
    }

    /**
     * RoomPKResult
     */
    private var mRoomPKProgress: Guideline? = null
    private var mRoomPKProgressBottom: Guideline? = null
    private var mLeftRoomId: TextView? = null
    private var mRightRoomId: TextView? = null
    private var mLeftRoomPop: TextView? = null
    private var mRightRoomPop: TextView? = null
    private var mRoomPKClose: View? = null
    private var mRoomPKTime: TextView? = null
    private var mRoomPKTimeBottom: TextView? = null
    private var mRoomPKTimeBottomView: View? = null
    private var mRoomPKLeftWinBg: View? = null
    private var mRoomPKLeftLoseBg: View? = null
    private var mRoomPKRightBg: View? = null
    private var mRoomPKLeftWin: View? = null
    private var mRoomPKRightWin: View? = null
    private var mRoomPKBg: View? = null
    /**
     * Middle card variant of the room PK view; showRoomPK fills it with live scores and
     * displayRoomPKResult with the final outcome.
     */
    private var mRoomPKViewContainerMiddle: View? = null
    /**
     * Bottom strip variant of the room PK view; draggable and tappable. optionRoomPKProgress moves
     * its guideline only while it is visible.
     */
    private var mRoomPKViewContainerBottom: View? = null
    /**
     * Room PK shown or last finished; the rank button reads it first, so the rank dialog can still
     * open after displayRoomPKResult stored the final result.
     */
    private var roomPKBean: PKInfo.RoomPK? = null

    /**
     * Stops both room PK countdowns without removing their views.
     */
    private fun clearRoomPKInfo() {
        countDownTimerRoomMiddle?.cancel()
        countDownTimerRoomBottom?.cancel()
    }

    /**
     * Tears down every panel: adapters, timers, child views and the end-PK dialog. Inflated views
     * remain in their fields and are added again by the next entry point.
     */
    private fun clearAll() {
        clearPKMemberViewInfo()
        clearRoomPKInfo()
        clearResultInfo()
        this.removeAllViews()
        pkEndDialog?.dismiss()
    }

    /**
     * Closes the picker and, unless a user PK is running, the score overlay; room PK views are
     * left alone.
     */
    private fun clearWithoutRoom() {
        clearPKMemberViewInfo()
        this.removeView(memberView)
        if (!pkingUser()) {
            clearResultInfo()
            this.removeView(mUserPKViewContainer)
        }
    }

    /**
     * Like clearWithoutRoom, but also removes the middle room card and keeps the bottom strip only
     * while pkingRoom reports an active room PK. Runs before the bottom strip or a small-window
     * view is shown.
     */
    private fun clearWithoutRoomBottom() {
        clearPKMemberViewInfo()
        countDownTimerRoomMiddle?.cancel()
        this.removeView(mRoomPKViewContainerMiddle)
        this.removeView(memberView)
        if (!pkingUser()) {
            clearResultInfo()
            this.removeView(mUserPKViewContainer)
        }

        if (pkingRoom() == null) {
            countDownTimerRoomBottom?.cancel()
            this.removeView(mRoomPKViewContainerBottom)
        }
    }

    /**
     * Mirror of clearWithoutRoomBottom: removes the bottom strip and keeps the middle card only
     * during an active room PK. Runs before the middle card is shown.
     */
    private fun clearWithoutRoomMiddle() {
        clearPKMemberViewInfo()
        countDownTimerRoomBottom?.cancel()
        this.removeView(mRoomPKViewContainerBottom)
        this.removeView(memberView)
        if (!pkingUser()) {
            clearResultInfo()
            this.removeView(mUserPKViewContainer)
        }

        if (pkingRoom() == null) {
            countDownTimerRoomMiddle?.cancel()
            this.removeView(mRoomPKViewContainerMiddle)
        }
    }

    fun init() {

    }

    /**
     * Rebuilds the picker rows from the room's seats. Seat 0 fills pkMemberBean and the header;
     * seats from 1 upward become rows, each filled from the online user at that position or left
     * empty. Rows are replaced only when memberAdapter exists, so calls while the picker is closed
     * compute the list and drop it. Every caller passes the members field, which is the list
     * replaced here.
     */
    private fun checkMembers(members: ArrayList<PKMemberBean>) {
        if (pkingUser()) {
            //如果自己pk中不需要填充预选列表
            return
        }
        val result = java.util.ArrayList<PKMemberBean>()

        var user: EnterRoomResult.EnterRoomUserItem? = null
        if (isFM) {
            val miniGameContext = ContextHelper.getFMRoomContext()
            user = miniGameContext?.getRoomMember(0)
        } else {
            user = VoiceRoomDataSourceManager.getInstance()
                    .findUserByPosition(0)
        }
        // The header badge is set from pkMemberBean.isPK right after inflate, so it reflects
        // whatever inflate copies from the seat-0 user item.
        pkMemberBean.inflate(user)
        tvMasterName?.text = pkMemberBean.name
        PicassoUtils.loadImageByDefault(ivMasterHead?.context, pkMemberBean.avatar, ivMasterHead, defaultUserHead)
        if (pkMemberBean.isPK) {
            ivMasterPK?.visibility = View.VISIBLE
        } else {
            ivMasterPK?.visibility = View.INVISIBLE
        }

        // FM seats run from 1 to one below getRoomActiveCount, whose value must be non-null for
        // the !! to pass; a count of 9 gives positions 1 to 8. Voice seats run from 1 through
        // getMaxChairNumber inclusive, so 8 chairs also give positions 1 to 8.
        if (isFM) {
            val miniGameContext = ContextHelper.getFMRoomContext()
            if (miniGameContext != null) {
                val onLineUsers = miniGameContext.getObservableRoomOnlineMembers().asList()
                val size = miniGameContext.getRoomActiveCount()?.value!!
                for (index in 1 until size) {
                    val memberBean = PKMemberBean()
                    memberBean.position = index
                    // If several online users share a position, inflate runs for each and the last
                    // match is what remains.
                    for (user in onLineUsers) {
                        if (user.position == memberBean.position) {
                            memberBean.inflate(user)
                        }
                    }
                    result.add(memberBean)
                }
            }

        } else {
            val onLineUsers = VoiceRoomDataSourceManager.getInstance().getOnLineUsers()
            val maxChair = VoiceRoomConfig.getMaxChairNumber()
            for (index in 1..maxChair) {
                val memberBean = PKMemberBean()
                memberBean.position = index
                onLineUsers?.let {
                    it.forEach {
                        if (it.position == memberBean.position) {
                            memberBean.inflate(it)
                        }
                    }
                }
                result.add(memberBean)
            }
        }

        // Rows are swapped in place in the list the adapter was built with, then pushed through
        // updateDatas.
        memberAdapter?.let {
            members.clear()
            members.addAll(result)
            it.updateDatas(members)
        }
    }

    /**
     * Scratch list reused by refreshPkInfo to build the new scores before they replace results.
     */
    private var temps = ArrayList<VoicePopularBean>()
    /**
     * Turns each participant of an ongoing PK into a VoicePopularBean (user_id, name, avatar as
     * image, tickets as a string score) and pushes them to the score list. When no PK is running
     * or there is no PKInfo, it calls clearAll, which removes every panel including the room PK
     * views.
     */
    private fun refreshPkInfo() {
        val pkInfo = getPKInfo()
        PLog.e(TAG, "handleUpdatePkRank:" + pkInfo)
        if (pkInfo != null && pkInfo.pking) {
            temps.clear()
            for (participants in pkInfo.participants) {
                val bean = VoicePopularBean()
                bean.user_id = participants.user_id
                bean.name = participants.name
                bean.image = participants.avatar
                bean.score = participants.tickets.toString()
                temps.add(bean)
            }

            results.clear()
            results.addAll(temps)

            pkResultAdapter?.updateData(results)
        } else {
            clearAll()
        }
    }

    /**
     * Final teardown: clears all panels and removes the PK observer for the current mode.
     */
    override fun destroy() {
        clearAll()
        if (isFM) {
            val miniGameContext = ContextHelper.getFMRoomContext()
            miniGameContext?.removeObserver(pkInfoObserver)
        } else {
            VoiceServerMessageHandler.getInstance().unRegisterUIHandler(memberObserver)
        }
    }

    private var recyclerViewTime: RecyclerView? = null
    private var timeAdapter: PKTimeAdapter? = null

    /**
     * Rebuilds the duration list from TIMES with only the entry equal to DEFAULT_TIME checked, so
     * 3 is pre-selected among 3, 5, 10, 20 and 60.
     */
    private fun initTime() {
        times.clear()
        for (i in TIMES) {
            val time = PKTimeBean()
            time.time = i.toLong()
            time.checked = time.time == DEFAULT_TIME
            times.add(time)
        }
        timeAdapter?.updateDatas(times)
    }

    /**
     * Shows the final user PK ranking. results is copied first because clearWithoutRoom empties it
     * through clearResultInfo when no user PK is running any more; an empty list returns before
     * anything is cleared. The copy is sorted by VoicePopularBean's natural ordering and handed to
     * VoicePkResultDialog.
     */
    private fun displayResult() {
        val copy = ArrayList<VoicePopularBean>()
        if (!results.isEmpty()) {
            copy.addAll(results)
        } else {
            return
        }
        clearWithoutRoom()

        copy.sort()
        val dialog = VoicePkResultDialog(mContext, copy)
        dialog.show()
    }

    /**
     * Shows the final room PK outcome on the middle card. Participant index 1 is drawn on the left
     * and index 0 on the right, so the list needs at least two entries. A tie counts as a left win
     * because of the >= test, and scores below zero are shown as 0 and fed to the bar. With a null
     * result only the end button and dialog are hidden and roomPKBean becomes null.
     */
    fun displayRoomPKResult(result: PKInfo.RoomPK?) {
        btnEndPK?.visibility = View.INVISIBLE
        pkEndDialog?.dismiss()
        roomPKBean = result
        result?.let {
            clearWithoutRoomMiddle()
            if (mRoomPKViewContainerMiddle == null) {
                mRoomPKViewContainerMiddle = View.inflate(context, R.layout.layout_voice_room_pk_result_view_middle, null)
                mRoomPKProgress = mRoomPKViewContainerMiddle?.findViewById(R.id.progressLine)
                mLeftRoomId = mRoomPKViewContainerMiddle?.findViewById(R.id.left_room_id)
                mRightRoomId = mRoomPKViewContainerMiddle?.findViewById(R.id.right_room_id)
                mLeftRoomPop = mRoomPKViewContainerMiddle?.findViewById(R.id.left_pop)
                mRightRoomPop = mRoomPKViewContainerMiddle?.findViewById(R.id.right_pop)
                mRoomPKClose = mRoomPKViewContainerMiddle?.findViewById(R.id.room_pk_close)
                mRoomPKTime = mRoomPKViewContainerMiddle?.findViewById(R.id.room_pk_left_time)
                mRoomPKBg = mRoomPKViewContainerMiddle?.findViewById(R.id.bg)
                mRoomPKLeftWinBg = mRoomPKViewContainerMiddle?.findViewById(R.id.left_win)
                mRoomPKLeftLoseBg = mRoomPKViewContainerMiddle?.findViewById(R.id.left_lose)
                mRoomPKRightBg = mRoomPKViewContainerMiddle?.findViewById(R.id.right)
                mRoomPKLeftWin = mRoomPKViewContainerMiddle?.findViewById(R.id.left_win_icon)
                mRoomPKRightWin = mRoomPKViewContainerMiddle?.findViewById(R.id.right_win_icon)
                initRoomPkBtn()
            }

            // The timer and live background are hidden; only the win and lose backgrounds and
            // icons appear on the finished card.
            mRoomPKTime?.visibility = View.GONE
            mRoomPKBg?.visibility = View.GONE

            if (it.participants.get(1).popular >= it.participants.get(0).popular) {
                mRoomPKLeftWinBg?.visibility = View.VISIBLE
                mRoomPKLeftLoseBg?.visibility = View.GONE
                mRoomPKLeftWin?.visibility = View.VISIBLE
                mRoomPKRightWin?.visibility = View.GONE
            } else {
                mRoomPKLeftWinBg?.visibility = View.GONE
                mRoomPKLeftLoseBg?.visibility = View.VISIBLE
                mRoomPKLeftWin?.visibility = View.GONE
                mRoomPKRightWin?.visibility = View.VISIBLE
            }
            mRoomPKRightBg?.visibility = View.VISIBLE

            if (mRoomPKViewContainerMiddle?.parent == null) {
                this.addView(mRoomPKViewContainerMiddle)
            }

            // Closing the result card runs clearWithoutRoomBottom, which removes the card and
            // keeps the bottom strip only if a room PK is still active.
            mRoomPKClose?.setOnClickListener {
                clearWithoutRoomBottom()
            }

            // Room ids, scores and the bar are written only while the card is visible.
            mRoomPKViewContainerMiddle?.let {
                if (it.visibility == View.VISIBLE) {
                    mLeftRoomId?.text = result.participants.get(1).room_id
                    mRightRoomId?.text = result.participants.get(0).room_id

                    val leftPop = max(result.participants.get(1).popular, 0)
                    val rightPop = max(result.participants.get(0).popular, 0)

                    mLeftRoomPop?.text = "$leftPop"
                    mRightRoomPop?.text = "$rightPop"

                    optionRoomPKProgress(leftPop, rightPop)
                }
            }
        }
    }

    /**
     * Single source for PK state: the FM room context in FM mode, the voice data manager
     * otherwise. Returns null when the FM context is missing or the source has no PKInfo.
     */
    private fun getPKInfo(): PKInfo? {
        var pkInfo: PKInfo? = null
        if (isFM) {
            val miniGameContext = ContextHelper.getFMRoomContext()
            pkInfo = miniGameContext?.getPkInfo()
        } else {
            pkInfo = VoiceRoomDataSourceManager.getInstance().getPKInfo()
        }
        return pkInfo

    }

    /**
     * Refreshes live room PK scores from pkingRoom: ids and numbers on the middle card when it is
     * visible, and the guideline on both card and strip. Missing participants fall back to 0 and
     * negative scores are raised to 0. Does nothing once pkingRoom returns null.
     */
    fun updateRoomPKInfo() {
        val pkInfo = pkingRoom()
        if (pkInfo != null) {
            val leftPop = max(pkInfo.room_pk?.participants?.get(1)?.popular ?: 0, 0)
            val rightPop = max(pkInfo.room_pk?.participants?.get(0)?.popular ?: 0, 0)

            mRoomPKViewContainerMiddle?.let {
                if (it.visibility == View.VISIBLE) {
                    mLeftRoomId?.text = pkInfo.room_pk?.participants?.get(1)?.room_id
                    mRightRoomId?.text = pkInfo.room_pk?.participants?.get(0)?.room_id

                    mLeftRoomPop?.text = "$leftPop"
                    mRightRoomPop?.text = "$rightPop"

                    optionRoomPKProgress(leftPop, rightPop)
                }
            }

            mRoomPKViewContainerBottom?.let {
                if (it.visibility == View.VISIBLE) {
                    optionRoomPKProgress(leftPop, rightPop)
                }
            }
        }
    }

    /**
     * Positions the split guideline of each visible room bar. Equal scores, including 0 and 0, put
     * it at the center and avoid a division by zero. Otherwise the left share is mapped into 0.23
     * to 0.77: left 30 and right 10 gives 0.23 + 0.54 × 0.75 = 0.635.
     */
    private fun optionRoomPKProgress(leftPop: Int, rightPop: Int) {
        //更新中间的progressLine
        mRoomPKViewContainerMiddle?.let {
            if (it.visibility == View.VISIBLE) {
                // The guideline must sit in a ConstraintLayout; the new guidePercent takes effect
                // when the params are set back.
                val progressLine = mRoomPKProgress?.layoutParams as ConstraintLayout.LayoutParams
                if (leftPop - rightPop == 0) {
                    progressLine.guidePercent = 0.5f
                } else {
                    progressLine.guidePercent = LEFT_MAX_PERCENT + (RIGHT_MAX_PERCENT - LEFT_MAX_PERCENT) * (leftPop.toFloat() / (leftPop + rightPop))
                }

                mRoomPKProgress?.layoutParams = progressLine

            }
        }

        //更新底部的progressLine
        mRoomPKViewContainerBottom?.let {
            if (it.visibility == View.VISIBLE) {
                val progressLine = mRoomPKProgressBottom?.layoutParams as ConstraintLayout.LayoutParams
                if (leftPop - rightPop == 0) {
                    progressLine.guidePercent = 0.5f
                } else {
                    progressLine.guidePercent = LEFT_MAX_PERCENT + (RIGHT_MAX_PERCENT - LEFT_MAX_PERCENT) * (leftPop.toFloat() / (leftPop + rightPop))
                }

                mRoomPKProgressBottom?.layoutParams = progressLine

            }
        }
    }

    /**
     * Shows the bottom room PK strip while pkingRoom reports an active PK, and otherwise does
     * nothing. leftTime picks the countdown: a negative value such as the -1 from showPKInfo reads
     * room_pk.left_time, a positive value is used as given, and null or zero starts no timer. A
     * tap on the strip opens the middle card; a drag moves it inside its container.
     */
    fun startRoomPK(leftTime: Long?) {
        val pkInfo = pkingRoom()
        if (pkInfo != null) {
            unRegisterObserver()
            clearWithoutRoomBottom()
            registerObserver()
            //显示底部的RoomPK
            if (mRoomPKViewContainerBottom == null) {
                mRoomPKViewContainerBottom = View.inflate(context, R.layout.layout_voice_pk_result_view_bottom, null)
                mRoomPKTimeBottomView = mRoomPKViewContainerBottom?.findViewById(R.id.rl_room_pk_view)
                mRoomPKProgressBottom = mRoomPKViewContainerBottom?.findViewById(R.id.progressLineBottom)
                mRoomPKTimeBottom = mRoomPKViewContainerBottom?.findViewById(R.id.room_pk_left_time_bottom)
            }

            if (mRoomPKViewContainerBottom?.parent == null) {
                this.addView(mRoomPKViewContainerBottom)
            }

            // Runs after addView and before the timers, so the bottom guideline is set as soon as
            // the strip is attached.
            updateRoomPKInfo()

            leftTime?.let {
                if (leftTime < 0) {
                    pkInfo.room_pk?.let { roomPk ->
                        val roomLeftTime = roomPk.left_time
                        // A room_pk with no positive left_time gets no countdown; pkingRoom
                        // already demands a positive one before this point is reached.
                        if (roomLeftTime > 0) {
                            mRoomPKTimeBottom?.visibility = View.VISIBLE
                            countDownTimerRoomBottom?.cancel()
                            countDownTimerRoomBottom = CountDownView(mRoomPKTimeBottom, roomLeftTime) {
                                countDownTimerRoomBottom?.cancel()
                            }

                            countDownTimerRoomBottom?.setTransportTimeFormat { l ->
                                TimeZoneToolKit.formatTime(l)
                            }

                            countDownTimerRoomBottom?.start()
                        }
                    }
                }

                if (leftTime > 0) {
                    mRoomPKTimeBottom?.visibility = View.VISIBLE
                    countDownTimerRoomBottom?.cancel()
                    countDownTimerRoomBottom = CountDownView(mRoomPKTimeBottom, leftTime) {
                        countDownTimerRoomBottom?.cancel()
                    }
                    countDownTimerRoomBottom?.setTransportTimeFormat { l ->
                        TimeZoneToolKit.formatTime(l)
                    }
                    countDownTimerRoomBottom?.start()
                }
            }

            var oldX = 0F
            var oldY = 0F
            var downX = 0F
            var downY = 0F

            // 监听触摸事件
            mRoomPKTimeBottomView?.let {
                it.setOnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN ->  {
                            oldX = event.rawX
                            oldY = event.rawY
                            downX = event.rawX
                            downY = event.rawY
                        }
                        // A release within 5 px of the press is a tap; the bottom countdown's
                        // remaining value goes to showRoomPK so the middle card continues from the
                        // same point. Without a bottom countdown the value is null and showRoomPK
                        // starts no timer.
                        MotionEvent.ACTION_UP -> {
                            val dtx = event.rawX - downX
                            val dty = event.rawY - downY

                            downX = 0F
                            downY = 0F

                            if (abs(dtx) < 5 && abs(dty) < 5) {
                                val leftTime = countDownTimerRoomBottom?.millisUntilFinished
                                showRoomPK(leftTime)
                            }
                        }
                        // Dragging the strip uses the same margin clamp as the user overlay,
                        // measured against mRoomPKViewContainerBottom.
                        MotionEvent.ACTION_MOVE -> {
                            val dx = event.rawX - oldX
                            val dy = event.rawY - oldY

                            if (abs(dx) > 5 || abs(dy) > 5) {
                                val rlPos = it.layoutParams as FrameLayout.LayoutParams
                                var right = rlPos.rightMargin - dx.toInt()
                                var bottom = rlPos.bottomMargin - dy.toInt()
                                var left = mRoomPKViewContainerBottom!!.width - (it.width + right)
                                var top = mRoomPKViewContainerBottom!!.height - (it.height + bottom)

                                if (left < 0) {
                                    left = 0
                                    right = mRoomPKViewContainerBottom!!.width - it.width
                                }

                                if (right < 0) {
                                    right = 0
                                    left = mRoomPKViewContainerBottom!!.width - it.width
                                }

                                if (top < 0) {
                                    top = 0
                                    bottom = mRoomPKViewContainerBottom!!.height - it.height
                                }

                                if (bottom < 0) {
                                    bottom = 0
                                    top = mRoomPKViewContainerBottom!!.height - it.height
                                }

                                rlPos.leftMargin = left
                                rlPos.topMargin = top
                                rlPos.rightMargin = right
                                rlPos.bottomMargin = bottom
                                it.layoutParams = rlPos
                            }
                        }
                    }
                    oldX = event.rawX
                    oldY = event.rawY
                    return@setOnTouchListener true
                }
            }
        }
    }

    /**
     * Small-window version of startRoomPK with leftTime taken from the room PK counter. A value of
     * zero or less cancels the countdown and removes the strip again right after it was added; the
     * touch listener is still installed on the detached view.
     */
    fun smallWindowRoomPK(leftTime: Long) {
        val pkInfo = pkingRoom()
        if (pkInfo != null) {
            unRegisterObserver()
            clearWithoutRoomBottom()
            registerObserver()
            //显示底部的RoomPK
            if (mRoomPKViewContainerBottom == null) {
                mRoomPKViewContainerBottom = View.inflate(context, R.layout.layout_voice_pk_result_view_bottom, null)
                mRoomPKTimeBottomView = mRoomPKViewContainerBottom?.findViewById(R.id.rl_room_pk_view)
                mRoomPKProgressBottom = mRoomPKViewContainerBottom?.findViewById(R.id.progressLineBottom)
                mRoomPKTimeBottom = mRoomPKViewContainerBottom?.findViewById(R.id.room_pk_left_time_bottom)
            }

            if (mRoomPKViewContainerBottom?.parent == null) {
                this.addView(mRoomPKViewContainerBottom)
            }
            updateRoomPKInfo()
            if (leftTime > 0) {
                mRoomPKTimeBottom?.visibility = View.VISIBLE
                countDownTimerRoomBottom?.cancel()
                countDownTimerRoomBottom = CountDownView(mRoomPKTimeBottom, leftTime) {
                    countDownTimerRoomBottom?.cancel()
                }

                countDownTimerRoomBottom?.setTransportTimeFormat { l ->
                    TimeZoneToolKit.formatTime(l)
                }

                countDownTimerRoomBottom?.start()
            } else {
                countDownTimerRoomBottom?.cancel()
                this.removeView(mRoomPKViewContainerBottom)
            }

            var oldX = 0F
            var oldY = 0F
            var downX = 0F
            var downY = 0F

            // 监听触摸事件
            mRoomPKTimeBottomView?.apply {
                setOnTouchListener { _, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            oldX = event.rawX
                            oldY = event.rawY
                            downX = event.rawX
                            downY = event.rawY
                        }

                        MotionEvent.ACTION_UP -> {
                            val dtx = event.rawX - downX
                            val dty = event.rawY - downY

                            downX = 0F
                            downY = 0F

                            if (abs(dtx) < 5 && abs(dty) < 5) {
                                val leftTime = countDownTimerRoomBottom?.millisUntilFinished
                                showRoomPK(leftTime)
                            }
                        }

                        MotionEvent.ACTION_MOVE -> {
                            val dx = event.rawX - oldX
                            val dy = event.rawY - oldY

                            if (abs(dx) > 5 || abs(dy) > 5) {
                                val rlPos = layoutParams as FrameLayout.LayoutParams
                                var right = rlPos.rightMargin - dx.toInt()
                                var bottom = rlPos.bottomMargin - dy.toInt()
                                var left = mRoomPKViewContainerBottom!!.width - (width + right)
                                var top = mRoomPKViewContainerBottom!!.height - (height + bottom)

                                if (left < 0) {
                                    left = 0
                                    right = mRoomPKViewContainerBottom!!.width - width
                                }

                                if (right < 0) {
                                    right = 0
                                    left = mRoomPKViewContainerBottom!!.width - width
                                }

                                if (top < 0) {
                                    top = 0
                                    bottom = mRoomPKViewContainerBottom!!.height - height
                                }

                                if (bottom < 0) {
                                    bottom = 0
                                    top = mRoomPKViewContainerBottom!!.height - height
                                }

                                rlPos.leftMargin = left
                                rlPos.topMargin = top
                                rlPos.rightMargin = right
                                rlPos.bottomMargin = bottom
                                layoutParams = rlPos
                            }
                        }
                    }
                    oldX = event.rawX
                    oldY = event.rawY
                    return@setOnTouchListener true
                }
            }
        }
    }

    /**
     * Switches to the middle room PK card with live scores. It stores the current room_pk in
     * roomPKBean for the rank button, hides every result-only view, shows the end button only to a
     * master whose room PK is running in either data source, and restarts the middle countdown
     * from leftTime when positive. Closing the card hands its remaining time back to startRoomPK,
     * which shows the bottom strip again.
     */
    private fun showRoomPK(leftTime: Long?) {
        val pkInfo = pkingRoom()
        if (pkInfo != null) {
            roomPKBean = pkInfo.room_pk
            unRegisterObserver()
            clearWithoutRoomMiddle()
            registerObserver()
            //显示中间的RoomPK
            if (mRoomPKViewContainerMiddle == null) {
                mRoomPKViewContainerMiddle = View.inflate(context, R.layout.layout_voice_room_pk_result_view_middle, null)
                mRoomPKProgress = mRoomPKViewContainerMiddle?.findViewById(R.id.progressLine)
                mLeftRoomId = mRoomPKViewContainerMiddle?.findViewById(R.id.left_room_id)
                mRightRoomId = mRoomPKViewContainerMiddle?.findViewById(R.id.right_room_id)
                mLeftRoomPop = mRoomPKViewContainerMiddle?.findViewById(R.id.left_pop)
                mRightRoomPop = mRoomPKViewContainerMiddle?.findViewById(R.id.right_pop)
                mRoomPKClose = mRoomPKViewContainerMiddle?.findViewById(R.id.room_pk_close)
                mRoomPKTime = mRoomPKViewContainerMiddle?.findViewById(R.id.room_pk_left_time)
                mRoomPKBg = mRoomPKViewContainerMiddle?.findViewById(R.id.bg)
                mRoomPKLeftWinBg = mRoomPKViewContainerMiddle?.findViewById(R.id.left_win)
                mRoomPKLeftLoseBg = mRoomPKViewContainerMiddle?.findViewById(R.id.left_lose)
                mRoomPKRightBg = mRoomPKViewContainerMiddle?.findViewById(R.id.right)
                mRoomPKLeftWin = mRoomPKViewContainerMiddle?.findViewById(R.id.left_win_icon)
                mRoomPKRightWin = mRoomPKViewContainerMiddle?.findViewById(R.id.right_win_icon)
                initRoomPkBtn()
            }

            // && binds tighter than ||, so this reads as (voice PK running and voice master) or
            // (FM PK running and FM master).
            if (VoiceRoomDataSourceManager.getInstance().isRoomPkIng() && PositionHelper.isMaster()
                    || ContextHelper.getFMRoomContext()?.isRoomPkIng() == true && ContextHelper.getFMRoomContext()?.selfIsRoomMaster() == true)
                btnEndPK?.visibility = View.VISIBLE
            else btnEndPK?.visibility = View.INVISIBLE

            mRoomPKBg?.visibility = View.VISIBLE
            mRoomPKLeftWinBg?.visibility = View.GONE
            mRoomPKLeftLoseBg?.visibility = View.GONE
            mRoomPKRightBg?.visibility = View.GONE
            mRoomPKLeftWin?.visibility = View.GONE
            mRoomPKRightWin?.visibility = View.GONE

            if (mRoomPKViewContainerMiddle?.parent == null) {
                this.addView(mRoomPKViewContainerMiddle)
            }
            updateRoomPKInfo()
            leftTime?.let {
                if (leftTime > 0) {
                    mRoomPKTime?.visibility = View.VISIBLE
                    countDownTimerRoomMiddle?.cancel()
                    countDownTimerRoomMiddle = CountDownView(mRoomPKTime, leftTime) {
                        countDownTimerRoomMiddle?.cancel()
                    }

                    countDownTimerRoomMiddle?.setTransportTimeFormat { l ->
                        TimeZoneToolKit.formatTime(l)
                    }

                    countDownTimerRoomMiddle?.start()
                }
            }

            mRoomPKClose?.setOnClickListener {
                val leftTime = countDownTimerRoomMiddle?.millisUntilFinished
                startRoomPK(leftTime)
            }
        }
    }

    /**
     * Binds the end and rank buttons of the middle card; both call sites run it only on first
     * inflation. The rank button prefers roomPKBean, falls back to the room_pk of getPKInfo and
     * returns when there is no PKInfo, then opens PKRankDialog with the room id from the FM
     * context or VoiceRoomConfig.
     */
    private fun initRoomPkBtn() {
        btnEndPK = mRoomPKViewContainerMiddle!!.findViewById(R.id.btn_end_pk)
        btnEndPK?.setOnClickListener {
            if (pkEndDialog == null) {
                pkEndDialog = PKEndDialog(context)
            }
            pkEndDialog?.show()
        }

        btnRank = mRoomPKViewContainerMiddle!!.findViewById(R.id.room_pk_left_time_tag)
        btnRank?.setOnClickListener {
            var pk = roomPKBean
            if (pk == null){
                pk = (getPKInfo() ?: return@setOnClickListener) .room_pk
            }
            if (isFM){
                val miniGameContext = ContextHelper.getFMRoomContext()
                if (miniGameContext != null) {
                    val roomId = miniGameContext.getRoomId()
                    if (pk != null) {
                        val dialog = PKRankDialog(context, pk, roomId)
                        dialog.show()
                    }
                }
            }else{
                val roomId = VoiceRoomConfig.getRoomId()
                if (pk != null) {
                    val dialog = PKRankDialog(context, pk, roomId)
                    dialog.show()
                }
            }
        }
    }

    /**
     * Restores PK views for the current state: the user overlay when a user PK runs, the bottom
     * room strip with its countdown taken from room_pk.left_time when a room PK runs, both when
     * both run, and clearAll when neither does.
     */
    fun showPKInfo() {
        PLog.i(TAG,"showPKInfo")
        var needClear = true
        if (pkingUser()) {
            PLog.i(TAG,"showPKInfo pkingUser")
            startPK()
            needClear = false
        }
        if (pkingRoom() != null) {
            PLog.i(TAG,"showPKInfo pkingRoom")
            startRoomPK(-1L)
            needClear = false
        }
        if (needClear) {
            PLog.i(TAG,"showPKInfo clearAll")
            clearAll()
        }
    }

    /**
     * FM small-window restore: like showPKInfo, but remaining times come from the FM context
     * counters and default to 0 when a counter is missing. Returns with no change when there is no
     * FM context.
     */
    fun showPKInfoFMSmallWindow() {
        var miniGameContext = ContextHelper.getFMRoomContext()
        if (miniGameContext == null) {
            return
        }
        var needClear = true

        if (pkingUser()) {
            var userLeftTime = miniGameContext.getUserPKCounter()?.leftSeconds ?: 0L
            smallWindowUserPK(userLeftTime)
            needClear = false
        }
        if (pkingRoom() != null) {
            var roomLeftTime = miniGameContext.getRoomPKCounter()?.leftSeconds ?: 0L
            smallWindowRoomPK(roomLeftTime)
            needClear = false
        }
        if (needClear) {
            clearAll()
        }
    }

    /**
     * Voice small-window restore, reading remaining times from the voice data manager's counters,
     * 0 when a counter is absent.
     */
    fun showPKInfoVoiceSmallWindow() {
        var needClear = true
        if (pkingUser()) {
            var userLeftTime = VoiceRoomDataSourceManager.getInstance().userPKCounter?.leftSeconds ?: 0L
            smallWindowUserPK(userLeftTime)
            needClear = false
        }
        if (pkingRoom() != null) {
            var roomLeftTime = VoiceRoomDataSourceManager.getInstance().roomPKCounter?.leftSeconds ?: 0L
            smallWindowRoomPK(roomLeftTime)
            needClear = false
        }
        if (needClear) {
            clearAll()
        }
    }

    /**
     * True while the current PKInfo reports pking and the room is not a spy room; a null PKInfo
     * counts as not running.
     */
    private fun pkingUser(): Boolean {
        return getPKInfo()?.pking == true && !VoiceRoomConfig.isSpyRoom()
    }

    /**
     * Returns the PKInfo only when its room PK has more than one participant and a positive
     * left_time, outside spy rooms. Elvis binds tighter than the comparisons, so any null along a
     * chain becomes 0 and fails its test.
     */
    private fun pkingRoom(): PKInfo? {
        val pkInfo = getPKInfo()
        if (pkInfo?.room_pk?.participants?.size ?: 0 > 1 && pkInfo?.room_pk?.left_time ?: 0L > 0L && !VoiceRoomConfig.isSpyRoom()) {
            return pkInfo
        }
        return null
    }

    /**
     * Styles the popular tab as selected (bold, darker color, selector bar) and sets pkWay for the
     * next start request.
     */
    private fun toPopularPK() {
        tvPopularPK?.let {
            it.setTextColor(this.resources.getColor(R.color.color_404258))
            it.typeface = Typeface.DEFAULT_BOLD
        }
        tvVotePK?.let {
            it.setTextColor(this.resources.getColor(R.color.color_5C5D80))
            it.typeface = Typeface.DEFAULT
        }
        tvPopularPKSelector?.visibility = View.VISIBLE
        tvVotePKSelector?.visibility = View.INVISIBLE
        pkWay = "pk_popular"
    }

    /**
     * Styles the vote tab as selected, mirroring toPopularPK, and sets pkWay to pk_ticket.
     */
    private fun toVotePK() {
        tvPopularPK?.let {
            it.setTextColor(this.resources.getColor(R.color.color_5C5D80))
            it.typeface = Typeface.DEFAULT
        }
        tvVotePK?.let {
            it.setTextColor(this.resources.getColor(R.color.color_404258))
            it.typeface = Typeface.DEFAULT_BOLD
        }
        tvPopularPKSelector?.visibility = View.INVISIBLE
        tvVotePKSelector?.visibility = View.VISIBLE
        pkWay = "pk_ticket"
    }

    /**
     * Toggles seat 0's selection, copies it onto the room's seat-0 user item and shows or hides
     * the header badge. Ignored while seat 0 has no user_id.
     */
    private fun refreshMasterPK() {
        val memberBean = pkMemberBean
        PLog.e(TAG, "refreshMasterPK:" + memberBean.name)

        if (TextUtils.isEmpty(memberBean.user_id)) {
            return
        }

        memberBean.isPK = !memberBean.isPK

        var user: EnterRoomResult.EnterRoomUserItem? = null
        if (isFM) {
            val miniGameContext = ContextHelper.getFMRoomContext()
            user = miniGameContext?.getRoomMember(0)
        } else {
            user = VoiceRoomDataSourceManager.getInstance()
                    .findUserByPosition(0)
        }

        user?.apply {
            isPK = memberBean.isPK
        }

        if (memberBean.isPK) {
            ivMasterPK?.visibility = View.VISIBLE
        } else {
            ivMasterPK?.visibility = View.INVISIBLE
        }
    }

    /**
     * Lets callers show the end-PK button only for a master during a PK; it acts on the middle
     * card's button and has no effect before that card is first inflated.
     */
    fun refreshPkEndBtn(isMaster: Boolean, isPKing: Boolean) {
        if (isMaster && isPKing) {
            btnEndPK?.visibility = View.VISIBLE
        } else
            btnEndPK?.visibility = View.INVISIBLE
    }

    /**
     * Adds the observer for the active mode; every entry point calls unRegisterObserver just
     * before it.
     */
    private fun registerObserver() {
        if (isFM) {
            val miniGameContext = ContextHelper.getFMRoomContext()
            miniGameContext?.addObserver(pkInfoObserver)
        } else {
            VoiceServerMessageHandler.getInstance().registerUIHandler(memberObserver)
        }
    }

    /**
     * Removes the observer for the active mode; in FM mode it does nothing when there is no FM
     * context.
     */
    private fun unRegisterObserver() {
        if (isFM) {
            val miniGameContext = ContextHelper.getFMRoomContext()
            miniGameContext?.removeObserver(pkInfoObserver)
        } else {
            VoiceServerMessageHandler.getInstance().unRegisterUIHandler(memberObserver)
        }

    }
}
