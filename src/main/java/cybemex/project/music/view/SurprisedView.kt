/*
 * A draggable floating entry that shows a countdown label until an event's run end time, then an
 * "over" text until its show end time, and then hides itself. setSurprised accepts the response
 * only when its room_types contains the current socket engine type; it then loads two images and
 * passes the times to setTime. A CountDownTimer decrements the hour, minute and second fields that
 * setShowTime formats into tiem. Touches go through a GestureDetector: a tap opens a web page, and
 * a drag moves the content with scrollBy inside bounds that onLayout recomputes. Call destroy or
 * hide to cancel the running timer.
 */
package cybemex.project.music.view

import android.content.Context
import android.graphics.Rect
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.R
import com.garteria.PLog
import com.garteria.picture.ImageLoader
import com.garteria.view.ScreenUtils
import com.norvenex.transport.Constant
import com.mirezo.action.Keepable

import java.util.Date

import kotlin.math.floor

import cybemex.project.MainApplication
import cybemex.project.common.model.SurprisedResult
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.SafeHandler
import cybemex.project.common.web.TransWebViewActivity

/**
 *
 * 小游戏入口
 */

class SurprisedView : RelativeLayout, Keepable {

    /**
     * The only constructor is the XML one; it attaches the inflated content and installs the touch
     * handling.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        addView(contentView)
        initEvent()
    }


    private val TAG = "SurprisedView"
    /**
     * Inflated with attachToRoot false, so the constructor has to add it with addView.
     */
    private val contentView: View = LayoutInflater.from(context).inflate(R.layout.layout_surprised_view, this, false)
    private val albumBg = contentView.findViewById<ImageView>(R.id.iv_surprised)
    private val textBg = contentView.findViewById<ImageView>(R.id.iv_surprised_name)
    private val tvName = contentView.findViewById<TextView>(R.id.tv_surprised_name)

    /**
     * A scroll step at or below this on both axes moves nothing.
     */
    private val moveSlop = 1//手势滑动差值

    /**
     * Limits for scrollX and scrollY; init seeds them from the screen size, and every onLayout
     * then overwrites them from the content's edges.
     */
    private var mLeft = 0
    private var mRight = 0
    private var mTop = 0
    private var mBottom = 0
    /**
     * Holds whole hours of the countdown; endMinute and endsecond hold the rest.
     */
    private var endTime = 0
    private var endMinute = 0
    private var endsecond = 0
    /**
     * The text last written to tvName, either a formatted countdown or the "over" string.
     */
    private var tiem = ""
    var activityRoomEnter: SurprisedResult.ActivityRoomEnter? = null
    private var timer: CountDownTimer? = null

    private val safeHandler = SafeHandler()
    /**
     * thisTime and thisShowEndTime are epoch milliseconds; their difference is the delay before
     * the view hides once the countdown has ended.
     */
    private var thisTime = 0L
    private var thisShowEndTime = 0L

    /**
     * Runs with the property initializers, before the constructor body. For example, a screen 1080
     * wide gives mLeft 920.
     */
    init {
        mLeft = ScreenUtils.getScreenWidth() - 160
        mRight = -20
        mTop = ScreenUtils.getScreenHeight() - 900
        mBottom = -300
    }

    private fun initEvent() {
        val dot = GestureDetector(object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                PLog.debug(TAG, "onDown,x=${e.x},y=${e.y},rawX=${e.rawX},rawY=${e.rawY}")
                val rect = Rect()
                contentView.getGlobalVisibleRect(rect)
                PLog.debug(TAG, "rect:${rect}")
                // Raw screen coordinates are compared with the global visible rect, so only a
                // press on the content stops the parent from intercepting and claims the gesture.
                val result = rect.contains(e.rawX.toInt(), e.rawY.toInt())
                parent.requestDisallowInterceptTouchEvent(result)
                return result
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                PLog.i(TAG, "onSingleTapUp:${activityRoomEnter?.h5_url}")
                toWeb()
                return true
            }

            // distanceX and distanceY are the previous position minus the current one. A step that
            // would pass a limit is dropped whole, not clamped, and it is still consumed.
            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                PLog.debug(TAG, "onScroll,dx=${distanceX},dy=${distanceY},scrollX=${scrollX},scrollY=${scrollY}")
                when {
                    distanceX > 0 && scrollX + distanceX > mLeft -> {
                        //右边临界点
                        return true
                    }

                    distanceX < 0 && scrollX + distanceX < mRight -> {
                        //左边临界点
                        return true
                    }

                    distanceY > 0 && scrollY + distanceY > mTop -> {
                        //底部临界点
                        return true
                    }
                    distanceY < 0 && scrollY + distanceY < mBottom -> {
                        //顶部临界点
                        return true
                    }
                    // With moveSlop 1, a 1px jitter on both axes scrolls nothing.
                    Math.abs(distanceX) > moveSlop || Math.abs(distanceY) > moveSlop -> {
                        //move from eventX1, eventY1 to eventX2, eventY2
                        scrollBy(distanceX.toInt(), distanceY.toInt())
                        return true
                    }

                    else -> {
                        //click
                    }
                }
                return true
            }
        })
        // The detector's result becomes the listener's return value, so touches it rejects fall
        // through to the view's own handling.
        setOnTouchListener { v, event ->
            dot.onTouchEvent(event)
        }
    }

    private fun toWeb() {
        TransWebViewActivity.load(context, "${Constant.HTTP_URL}${activityRoomEnter?.h5_url}")
    }

    fun show() {
        visibility = View.VISIBLE
    }


    fun hide() {
        timer?.cancel()
        timer = null
        visibility = View.GONE
    }


    /**
     * After layout, the four scroll limits are taken as the content's edges minus this view's
     * edges.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, mLeft, mTop + 800, mRight, mBottom)
        mTop = contentView.top - top
        mBottom = contentView.bottom - bottom
        mLeft = contentView.left - left
        mRight = contentView.right - right
    }


    /**
     * hide runs first, so a null, rejected or unmatched response leaves the view gone with no
     * timer running.
     */
    fun setSurprised(response: SurprisedResult.ActivityRoomEnter?) {
        hide()
        activityRoomEnter = response
        // A response whose sv is above 135 is ignored.
        if (response == null || (response.sv > Integer.parseInt("135"))) {
            return
        }
        // Each matching entry calls setTime again, and countDownTimer cancels the previous timer.
        // An exception on one entry is swallowed and the loop moves on to the next.
        response.room_types?.forEach {
            try {
                if (TextUtils.equals(it, MainApplication.getInstance().getSocketEngineHelper()?.engine?.socketType)) {
                    show()
                    ImageLoader.load(albumBg.context, response.image, albumBg)
                    ImageLoader.load(albumBg.context, response.text_image, textBg)
                    var runStartTime = response.run_start_time
                    var runEndTime = response.run_end_time
                    var showEndTime = response.show_end_time
                    setTime(runStartTime, runEndTime, showEndTime)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * now must be strictly after runStartTime. With start 1000, runEnd 5000, showEnd 8000: now
     * 3000 counts down 2000 ms; now 6000 shows the "over" text and hides after 2000 ms; now 1000
     * or 9000 hides at once.
     */
    private fun setTime(runStartTime: Long, runEndTime: Long, showEndTime: Long) {
        val currentTime = Date().time
        if ((runStartTime + 1) <= currentTime && currentTime < runEndTime) {
            thisTime = currentTime
            thisShowEndTime = showEndTime
            show()
            showTime(currentTime, runEndTime)
        } else if ((runStartTime + 1) <= currentTime && currentTime < showEndTime) {
            show()
            timer?.cancel()
            timer = null
            tiem = MessageUtils.getString(R.string.mini_game_sytarex_over)
            tvName.text = tiem
            PLog.debug(TAG, "结束" + (thisShowEndTime - thisTime))
            safeHandler.release()
            safeHandler.resume()
            safeHandler.postDelaySafely({
                hide()
            }, showEndTime - currentTime)
        } else {
            hide()
        }
    }

    private fun showTime(currentTime: Long, runEndTime: Long) {
        var resultTime = runEndTime - currentTime
        setMMTime(resultTime)
        countDownTimer(resultTime)
        tvName.text = tiem
    }

    /**
     * Long division already rounds down for non-negative input, so floor changes nothing. For
     * example, 3,725,000 ms gives hours 1, total minutes 62, so minute 2, and second 3725 − 120 −
     * 3600 = 5, shown as "01:02:05".
     */
    private fun setMMTime(dateStr: Long) {
        endTime = floor((dateStr / (60 * 60 * 1000)).toDouble()).toInt()
        var Minute = floor((dateStr / (60 * 1000)).toDouble()).toInt()
        endMinute = Minute - endTime * 60
        endsecond = floor((dateStr / 1000 - endMinute * 60 - endTime * 60 * 60).toDouble()).toInt()
        setShowTime()
    }

    /**
     * Unlike hide, this leaves visibility unchanged.
     */
    fun destroy() {
        timer?.cancel()
        timer = null
    }

    /**
     * The timer runs for time + 1 ms and ticks every second. The display is driven by the
     * decremented fields, not by the millisUntilFinished argument (shadowed as time).
     */
    private fun countDownTimer(time: Long) {
        timer?.cancel()
        timer = object : CountDownTimer(time + 1, 1000) {
            override fun onTick(time: Long) {
                when {
                    // Counts down like an odometer: seconds first, then one borrowed minute or
                    // hour refills the lower fields with 59.
                    endsecond > 0 -> {
                        endsecond--
                        setShowTime()
                    }
                    endMinute > 0 -> {
                        endMinute--
                        endsecond = 59
                        setShowTime()
                    }
                    endTime > 0 -> {
                        endTime--
                        endMinute = 59
                        endsecond = 59
                        setShowTime()
                    }
                    else -> {
                        PLog.debug(TAG, "结束" + (thisShowEndTime - thisTime))
                        thisTime = Date().time
                        safeHandler.release()
                        safeHandler.resume()
                        safeHandler.postDelaySafely({
                            hide()
                        }, thisShowEndTime - thisTime)
                        tiem = MessageUtils.getString(R.string.mini_game_sytarex_over)
                    }
                }
                tvName.text = tiem
            }

            // Repeats the end handling in case the last tick did not reach zero.
            override fun onFinish() {
                thisTime = Date().time
                PLog.debug(TAG, "结束" + (thisShowEndTime - thisTime))
                safeHandler.release()
                safeHandler.resume()
                safeHandler.postDelaySafely({
                    hide()
                }, thisShowEndTime - thisTime)
                tiem = MessageUtils.getString(R.string.mini_game_sytarex_over)
                tvName.text = tiem

            }
        }
        // Starts at once, so the label begins changing on the timer's first tick.
        timer!!.start()
    }

    /**
     * Leading zero units are dropped: hours non-zero gives HH:MM:SS, else minutes non-zero gives
     * MM:SS, else SS. For example, 0 hours, 5 minutes and 7 seconds gives "05:07".
     */
    private fun setShowTime() {
        if (endTime != 0) {
            tiem = "${if (endTime < 10) "0$endTime" else endTime}:${if (endMinute < 10) "0$endMinute" else endMinute}:${if (endsecond < 10) "0$endsecond" else endsecond}"
        } else if (endMinute != 0) {
            tiem = "${if (endMinute < 10) "0$endMinute" else endMinute}:${if (endsecond < 10) "0$endsecond" else endsecond}"
        } else {
            tiem = "${if (endsecond < 10) "0$endsecond" else endsecond}"
        }
    }

}
