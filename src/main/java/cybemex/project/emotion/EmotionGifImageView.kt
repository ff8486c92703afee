/*
 * Displays one emotion package item either as a looping GIF decoded from its local file or as a
 * static image loaded through Picasso. While attached, the view subscribes to game activity events
 * keyed by its own hash code and starts or stops the current GIF on resume and pause, running
 * those actions through a handler. show swaps in a new item after recycling the previous GIF.
 * release and detaching drop the subscription and any queued handler work.
 */
package cybemex.project.emotion

import cybemex.project.emotion.EmotionPackageManager.INSTANCE as EmotionPackageManager
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.garteria.PLog
import com.garteria.PicassoUtils
import com.garteria.RxToolKit
import com.garteria.view.ScreenUtils

import cybemex.project.common.event.ActivityEvent
import cybemex.project.common.utils.SafeHandler
import cybemex.project.emotion.model.EmotionPackage

import pl.droidsonroids.gif.GifDrawable

class EmotionGifImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyle: Int = 0) : ImageView(context, attrs, defStyle) {

    private var mShowingItem: EmotionPackage.EmotionPackageItem? = null

    private var mGifDrawable: GifDrawable? = null

    /**
     * This is the registration key for RxToolKit, so the subscription made on attach is the one
     * removed by release and on detach.
     */
    private val mKey = hashCode().toString()

    private val mLaterHandler = SafeHandler()

    companion object {
        const val TAG = "EmotionGifImageView"
        val MAX_WIDTH = ScreenUtils.dip2px(200f)
        val MIN_WIDTH = ScreenUtils.dip2px(60f)
    }

    init {
        adjustViewBounds = true
        // Keeps the view at least a 60dp square even before an image has loaded.
        this.minimumHeight = MIN_WIDTH
        this.minimumWidth = MIN_WIDTH
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        RxToolKit.Build(mKey, ActivityEvent.GameActivityEvent::class.java)
                .action({ event ->
                    mLaterHandler.postSafely {
                        when (event.event) {
                            "onResume" -> {
                                mGifDrawable?.start()
                            }
                            "onPause" -> {
                                mGifDrawable?.stop()
                            }
                        }
                    }
                }).register()
    }

    fun show(emojiPackageItem: EmotionPackage.EmotionPackageItem?) {
        // A null item leaves the current image as it is.
        emojiPackageItem?.let {
            PLog.i(TAG, "curShowTypeIs${mShowingItem?.child_type}")
            // Drops pending start or stop actions meant for the previous item.
            mLaterHandler.removeCallbacksAndMessages(null)
            mShowingItem = emojiPackageItem
            try {
                val emotionPath = EmotionPackageManager.getEmotionFile(it)
                val showUrl = it.child_resource_name
                val previousGif = mGifDrawable
                // The old GIF is taken off the view before recycle, so the view never draws a
                // recycled drawable.
                if (previousGif != null) {
                    setImageDrawable(null)
                    previousGif.recycle()
                    mGifDrawable = null
                }
                // The resource name decides the path. A name containing .gif needs a local file
                // and has no URL fallback, and the GIF loops forever because a loop count of 0
                // means infinite.
                if (showUrl?.contains(".gif") == true) {
                    if (emotionPath != null && emotionPath.exists()) {
                        mGifDrawable = GifDrawable(emotionPath)
                        mGifDrawable?.loopCount = 0
                        setImageDrawable(mGifDrawable)
                    } else {
                        setImageDrawable(null)
                    }
                } else {
                    // Static images prefer the local file and otherwise load from the resource
                    // URL, both at 200 by 200.
                    if (emotionPath != null && emotionPath.exists()) {
                        PicassoUtils.loadImage(context, emotionPath, this@EmotionGifImageView, 200, 200)
                    } else {
                        PicassoUtils.loadImage(context, it.child_resource_url, this@EmotionGifImageView, 200, 200)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                setImageDrawable(null)
            }
        }
    }

    fun release() {
        setImageDrawable(null)
        mGifDrawable?.recycle()
        RxToolKit.UnRegister(mKey)
        mLaterHandler.removeCallbacksAndMessages(null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RxToolKit.UnRegister(mKey)
        mLaterHandler.removeCallbacksAndMessages(null)
    }

}
