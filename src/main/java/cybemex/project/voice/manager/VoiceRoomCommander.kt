/*
 * Two separate singletons. ActivityManager holds activities to be finished together.
 * BackGroundManager loads an image from a URL or resource with Glide on a worker thread, blurs it
 * and sets it on an ImageView.
 */
package cybemex.project.voice.manager

import android.app.Activity
import android.graphics.Bitmap
import android.widget.ImageView

import com.garteria.GarteRia
import com.garteria.ThreadToolKit
import com.garteria.safe.GlideApp

import cybemex.project.common.utils.SafeHandler

/**
 * Keeps track of the screens opened from a voice room, and blurs room backgrounds.
 */
object VoiceRoomCommander {

    /**
     * Screens opened from the room (background settings); they are closed when the room is.
     */
    object ActivityManager {
        /**
         * Holds strong references: an activity stays here until UnRegisterActivity or finishAll.
         */
        private val activities = mutableListOf<Activity>()

        fun RegisterActivity(activity: Activity) {
            // Duplicates are ignored, so a single UnRegisterActivity removes it.
            if (!activities.contains(activity)) {
                activities.add(activity)
            }
        }

        fun UnRegisterActivity(activity: Activity) {
            activities.remove(activity)
        }

        fun finishAll() {
            // Copied and cleared first, so an activity that unregisters while finishing doesn't
            // change the list being iterated.
            val open = ArrayList(activities)
            activities.clear()
            open.forEach { if (!it.isFinishing) it.finish() }
        }
    }

    object BackGroundManager {
        private const val BLUR_RADIUS = 30

        fun BlurBackGround(url: String?, imageView: ImageView, handler: SafeHandler?) {
            // Uses the view's current size. Before layout this is 0, which size turns into the
            // original image size.
            BlurBackGround(url, imageView, handler, imageView.width, imageView.height)
        }

        fun BlurBackGround(url: String?, imageView: ImageView, handler: SafeHandler?, width: Int, height: Int) {
            // A null or empty url does nothing, and the view keeps its image.
            if (url.isNullOrEmpty()) return
            blur(imageView, handler) {
                GlideApp.with(imageView.context).asBitmap().load(url).submit(size(width), size(height)).get()
            }
        }

        fun BlurBackGround(resourceId: Int, imageView: ImageView, handler: SafeHandler?, width: Int, height: Int) {
            blur(imageView, handler) {
                GlideApp.with(imageView.context).asBitmap().load(resourceId).submit(size(width), size(height)).get()
            }
        }

        /**
         * A width or height of 0 or less asks Glide for the original size.
         */
        private fun size(value: Int): Int = if (value > 0) value else com.bumptech.glide.request.target.Target.SIZE_ORIGINAL

        /**
         * Loads off the main thread, blurs, and sets the result through the handler (or the view).
         */
        private fun blur(imageView: ImageView, handler: SafeHandler?, load: () -> Bitmap?) {
            ThreadToolKit.postIntoWorkerPool {
                try {
                    // submit().get() blocks, which is why this runs in the worker pool. A null
                    // bitmap or blur result ends quietly.
                    val source = load() ?: return@postIntoWorkerPool
                    val blurred = GarteRia.BlurBitmapStackWay(source, BLUR_RADIUS, false) ?: return@postIntoWorkerPool
                    val show = Runnable { imageView.setImageBitmap(blurred) }
                    // The view is updated on the main thread, through the handler if one is given,
                    // else through the view's own queue.
                    if (handler != null) handler.postSafely(show) else imageView.post(show)
                } catch (e: Exception) {
                    // Load or blur failures are only printed, and the view keeps its image.
                    e.printStackTrace()
                }
            }
        }
    }
}
