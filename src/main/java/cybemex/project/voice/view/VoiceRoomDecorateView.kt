/*
 * Shows a single draggable room decoration as a frame animation inside a FrameLayout. initData or
 * setDecorate picks a decoration type. On first use the outer view creates one
 * RoomDecorateImageView, adds it at the stored start position and posts the type to it, where
 * startIdle builds a looping AnimationDrawable from the decoration's idle frames. Dragging moves
 * the image within this layout and reports touch status to the VoiceRoomSlide context. Releasing
 * plays the one-shot run frames, and startIdle is posted again once their summed durations pass. A
 * companion flag shared by all instances records whether a decoration is showing.
 */
package cybemex.project.voice.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import cn.sytarex.support.GsonHelper

import com.garteria.PLog
import com.garteria.view.ScreenUtils

import cybemex.project.common.effect.EffectsMainFestManager
import cybemex.project.common.effect.EffectsManager
import cybemex.project.common.utils.SafeHandler
import cybemex.project.voice.component.VoiceRoomSlide

/**
 * Holds at most one decoration image at a time in mDecorateImageView; clean() drops it so the next
 * setDecorate builds a fresh one.
 */
class VoiceRoomDecorateView : FrameLayout {
    private val TAG: String = "VoiceRoomDecorateView"

    private var mContext: Context? = null

    /**
     * lastX and lastY start as the image's initial left and top margins, but the touch listener
     * overwrites them with the raw screen position of every touch event, so after any touch they
     * hold the last finger position until initData resets them.
     */
    private var lastX: Int = ScreenUtils.getRealScreenWidth() - ScreenUtils.dip2px(140f)
    private var lastY: Int = ScreenUtils.dip2px(60f)


    /**
     * Told when a touch starts and ends through updateTouchSpeakingStatus; while it is null,
     * touches only move the image.
     */
    private var mViewContext: VoiceRoomSlide? = null           //点击上下文

    private var mSafeHandler: SafeHandler? = null

    private var mDecorateImageView: RoomDecorateImageView? = null

    companion object {

        /**
         * Companion state, so one flag is shared by every instance of this view in the process.
         */
        private var isShow = false
        fun isShow(): Boolean {
            return isShow
        }

        fun setShow(show: Boolean) {
            isShow = show
        }

        /**
         * Returns the same value as isShow().
         */
        fun getIsShow(): Boolean = isShow()

    }

    /**
     * The flag is set before the type is looked up, so it stays true even when
     * RoomDecorateFestItem returns null and nothing else happens.
     */
    fun initData(type: String) {
        isShow = true
        var item = EffectsMainFestManager.RoomDecorateFestItem(type)
        if (item == null) {
            return
        } else {
            PLog.v(TAG, item.name)
        }
        PLog.v(TAG, type)
        // Resets the start position for a newly created image; an existing image keeps its current
        // place because setDecorate does not touch its layout params.
        lastX = ScreenUtils.getRealScreenWidth() - ScreenUtils.dip2px(140f)
        lastY = ScreenUtils.dip2px(60f)

        setDecorate(type)
    }


    private fun initBase(context: Context) {
        mContext = context
        mSafeHandler = SafeHandler()

    }

    /**
     * Reuses the existing image when there is one. The same type returns early so the running
     * animation is not rebuilt, and a different type clears the image's animation and loads the
     * new one. Without an image, one is created and added first.
     */
    fun setDecorate(type: String) {
        mDecorateImageView?.let {
            if (!it.needReplace(type)) {
                return
            }
            clearHeadDecorateInner()
            setDecorImageType(type)
        } ?: run {
            createAndAddDecorImageView()
            setDecorImageType(type)
        }
    }

    /**
     * Deferred through mSafeHandler; the null-safe call skips the work if clean() has cleared the
     * image before the post runs.
     */
    private fun setDecorImageType(type: String) {
        mSafeHandler?.postSafely { mDecorateImageView?.setDecorAnim(type, true) }
    }

    /**
     * clearAnimation runs only on an image that still has a parent. It clears a view Animation,
     * not the AnimationDrawable frames, which are replaced when the next startIdle sets a new
     * drawable.
     */
    fun clearHeadDecorateInner() {
        mDecorateImageView?.let {
            if (it.parent != null) {
                it.clearAnimation()
            }
        }
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Sizes the image 70dp square and places it with left and top margins taken from lastX and
     * lastY; setOnTouch then adds it to this layout.
     */
    private fun createAndAddDecorImageView() {
        var params = LayoutParams(ScreenUtils.dip2px(70f), ScreenUtils.dip2px(70f))
        params.leftMargin = lastX
        params.topMargin = lastY
        params.gravity = Gravity.TOP
        mDecorateImageView = RoomDecorateImageView(context)
        mDecorateImageView?.layoutParams = params
        setOnTouch(mDecorateImageView!!)
    }

    fun setViewContext(context: VoiceRoomSlide) {
        mViewContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        initBase(context)
    }


    /**
     * Adds the image and makes it draggable. Movement uses raw screen coordinates, and each event
     * is measured against the previous one stored in lastX and lastY. For example, a previous
     * point of (300, 500) and a new one of (320, 490) shift the image by +20 and -10 pixels.
     */
    private fun setOnTouch(mDecorateImageView: RoomDecorateImageView) {
        addView(mDecorateImageView)
        mDecorateImageView.setOnTouchListener { view, event ->
            //触摸点的绝对X
            val x = event.rawX.toInt()
            //触摸点的绝对Y
            val y = event.rawY.toInt()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mViewContext?.updateTouchSpeakingStatus(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    //计算移动的距离
                    var offX = x - lastX
                    var offY = y - lastY
                    var realX = mDecorateImageView.x + offX
                    var realY = mDecorateImageView.y + offY

                    // Clamps the new position so the image stays fully inside this layout: x
                    // within 0 to width minus image width, y within 0 to height minus image
                    // height.
                    if (realX < 0) {
                        realX = 0f
                    } else if (realX > (width - mDecorateImageView.width)) {
                        realX = (width - mDecorateImageView.width).toFloat()

                    }
                    if (realY < 0) {
                        realY = 0f
                    } else if (
                            (realY + mDecorateImageView.height) > height) {
                        realY = (height - mDecorateImageView.height).toFloat()
                    }

                    // Setting x and y moves the view by translation and leaves its margins
                    // unchanged.
                    mDecorateImageView.x = realX
                    mDecorateImageView.y = realY
                    mViewContext?.updateTouchSpeakingStatus(true)
                }
                // On release, the one-shot run animation plays, and it schedules its own return to
                // idle.
                MotionEvent.ACTION_UP -> {
                    mDecorateImageView.startRun()
                    mViewContext?.updateTouchSpeakingStatus(false)
                }
                // A cancelled gesture only ends the speaking status; the run animation is not
                // played.
                MotionEvent.ACTION_CANCEL -> {
                    mViewContext?.updateTouchSpeakingStatus(false)
                }
            }
            // Stored after every action, DOWN included, so the first MOVE measures from the
            // touch-down point.
            lastX = x
            lastY = y

            // Consuming every event keeps the gesture coming to this listener; returning false on
            // DOWN would stop MOVE and UP from arriving.
            return@setOnTouchListener true
        }
    }

    /**
     * Removes the image and drops the reference, so the next setDecorate creates a new one at the
     * position held in lastX and lastY.
     */
    fun clean() {
        isShow = false
        removeView(mDecorateImageView)
        clearHeadDecorateInner()
        mDecorateImageView = null
    }

    /**
     * Plays a decoration's frames: a looping idle set and a one-shot run set. Both are looked up
     * by mCurHeadDecorType through EffectsMainFestManager and decoded from EffectsManager streams.
     */
    class RoomDecorateImageView : AppCompatImageView {

        private var isRepeat: Boolean = true
        /**
         * The type currently shown; it is null until setDecorAnim runs, so needReplace returns
         * true for any first type.
         */
        private var mCurHeadDecorType: String? = null
        /**
         * Used by startRun to schedule the return to the idle loop.
         */
        private var mSafeHandler: SafeHandler = SafeHandler()

        constructor(context: Context) : this(context, null)

        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
                context,
                attrs,
                defStyleAttr
        )

        fun setRepeat(isRepeat: Boolean) {
            this.isRepeat = isRepeat
        }

        fun needReplace(decorType: String): Boolean {
            return decorType != mCurHeadDecorType
        }

        /**
         * Records the type and shows its idle loop; isMasterPosition is not read.
         */
        fun setDecorAnim(decorate: String, isMasterPosition: Boolean) {
            mCurHeadDecorType = decorate
            startIdle()
        }

        /**
         * A missing type, item, animate block or idle list leaves the current drawable unchanged;
         * only a missing item also calls RefreshRoomDecorate(null). Any exception abandons the
         * whole animation and is printed, including a frame that fails to decode and hits draw!!.
         */
        fun startIdle() {
            try {
                if (TextUtils.isEmpty(mCurHeadDecorType)) {
                    return
                }
                PLog.debug(TAG, "startAnim $mCurHeadDecorType")

                val item = EffectsMainFestManager.RoomDecorateFestItem(mCurHeadDecorType)

                if (item == null) {
                    EffectsManager.RefreshRoomDecorate(null)
                    return
                }

                if (item.animate == null) {
                    return
                }
                if (item.animate.idle == null) {
                    return
                }

                PLog.debug(TAG, "json: ${GsonHelper.createJson(item.animate)}")


                val animationDrawable = AnimationDrawable()
                // Loops until stopped.
                animationDrawable.isOneShot = false
                item.animate.idle.forEach { frame ->
                    var inputStream = EffectsManager.GetRoomDecorateInputStream(frame.remote)
                    // Frames whose stream is null are skipped, and use closes each stream after
                    // decoding. Every frame gets repeatIFS as its duration in milliseconds.
                    inputStream?.use {
                        val draw =
                                BitmapDrawable.createFromResourceStream(
                                        resources,
                                        null,
                                        inputStream,
                                        "src",
                                        null
                                )
                        animationDrawable.addFrame(draw!!, item.animate.repeatIFS.toInt())
                    }
                }

                // When no frame could be decoded, the previous drawable stays on screen.
                if (animationDrawable.numberOfFrames == 0) {
                    PLog.debug(TAG, "setMarginStart = ${item.animate}")
                    return
                }

                setImageDrawable(animationDrawable)
                animationDrawable.start()
                PLog.debug(TAG, "setMarginStart = ${item.animate}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Does the same lookup and decoding as startIdle, but uses the run frames and plays them
         * once.
         */
        fun startRun() {
            try {
                if (TextUtils.isEmpty(mCurHeadDecorType)) {
                    return
                }
                PLog.debug(TAG, "startAnim $mCurHeadDecorType")

                val item = EffectsMainFestManager.RoomDecorateFestItem(mCurHeadDecorType)

                if (item == null) {
                    EffectsManager.RefreshRoomDecorate(null)
                    return
                }

                if (item.animate == null) {
                    return
                }
                if (item.animate.run == null) {
                    return
                }

                PLog.debug(TAG, "json: ${GsonHelper.createJson(item.animate)}")


                val animationDrawable = AnimationDrawable()
                animationDrawable.isOneShot = true
                item.animate.run.forEach { frame ->
                    var inputStream = EffectsManager.GetRoomDecorateInputStream(frame.remote)
                    inputStream?.use {
                        val draw =
                                BitmapDrawable.createFromResourceStream(
                                        resources,
                                        null,
                                        inputStream,
                                        "src",
                                        null
                                )
                        animationDrawable.addFrame(draw!!, item.animate.repeatIFS.toInt())
                    }
                }
                if (animationDrawable.numberOfFrames == 0) {
                    PLog.debug(TAG, "setMarginStart = ${item.animate}")
                    return
                }

                setImageDrawable(animationDrawable)
                animationDrawable.start()
                PLog.debug(TAG, "setMarginStart = ${item.animate}")

                // 单次动画播完后回到待机动画
                var time = 0L
                // Sums the frame durations to find when the one-shot ends. For example, 12 frames
                // at a repeatIFS of 80 give 960 ms before startIdle runs.
                for (i in 0 until animationDrawable.numberOfFrames) {
                    time += animationDrawable.getDuration(i).toLong()
                }
                mSafeHandler.resume()
                mSafeHandler.release()
                mSafeHandler.postDelayed({ startIdle() }, time)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Restarts a stopped frame animation when the view is attached again. If the image is
         * attached before the posted setDecorAnim runs, there is no drawable yet and this does
         * nothing.
         */
        private fun start() {
            val drawable = drawable
            if (drawable is AnimationDrawable) {
                if (!drawable.isRunning) {
                    drawable.start()
                    PLog.debug(TAG, "start animation")
                }
            }
        }

        /**
         * Stops the frame animation on detach, such as when clean() removes the image.
         */
        private fun stop() {
            val drawable = drawable
            if (drawable is AnimationDrawable) {
                drawable.stop()
                PLog.debug(TAG, "stop animation")
            }
        }


        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            Log.i(TAG, "onAttachedToWindow: ");
            start()
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            Log.i(TAG, "onDetachedFromWindow: ");
            stop()
        }

        companion object {
            private const val TAG = "RoomDecorateImageView"

        }

    }
}
