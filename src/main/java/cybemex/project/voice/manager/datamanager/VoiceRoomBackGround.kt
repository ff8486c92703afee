/*
 * Shows a url-based background in an ImageView and keeps the last loaded bitmap with its url, so a
 * repeat request for that url reuses it at once. Any other url starts a worker-pool task: it asks
 * FileToolKit for a bitmap by url, fetches one through Glide if none is found, and passes a
 * fetched bitmap to FileToolKit to save. The result returns through mSafeHandler and is applied
 * only while that request is still the current one.
 */
package cybemex.project.voice.manager.datamanager

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView

import com.garteria.FileToolKit
import com.garteria.ThreadToolKit
import com.garteria.picture.OffsetTransform
import com.garteria.safe.GlideApp
import com.garteria.view.ScreenUtils
import com.mirezo.action.Destroyable

import cybemex.project.common.utils.SafeHandler

class VoiceRoomBackGround : Destroyable {

    /**
     * Cleared when a repeat url is served from mBgBitmap, so any load still running is then
     * ignored.
     */
    private var mCanLoad = false
    /**
     * Url of the newest load, so older loads that finish later are dropped.
     */
    private var mLoadUrl: String? = null

    /**
     * Set together with mBgUrl, and only on the handler after a successful load.
     */
    private var mBgBitmap: Bitmap? = null
    private var mBgUrl: String? = null

    private val mSafeHandler: SafeHandler = SafeHandler()

    fun background(imageView: ImageView?, url: String?, defaultId: Int) {
        imageView ?: return
        // A null or empty url shows defaultId (when positive) and starts no load; a load already
        // running is not cancelled here.
        if (url.isNullOrEmpty()) {
            if (defaultId > 0) {
                imageView?.setImageResource(defaultId)
            }
            return
        } else {
            if (TextUtils.equals(url, mBgUrl) && mBgBitmap != null) {
                mCanLoad = false
                imageView.setImageBitmap(mBgBitmap)
                return
            }
            mCanLoad = true
            mLoadUrl = url
            // If a background was loaded before, it stays visible until the new one arrives.
            if (mBgBitmap == null && defaultId > 0) {
                imageView?.setImageResource(defaultId)
            }
        }
        val single = this
        // Glide's blocking get() must run off the main thread, so the load runs on the worker
        // pool; a failed load throws and is handled in the catch below.
        ThreadToolKit.postIntoWorkerPool {
            try {
                var bitmap: Bitmap? = FileToolKit.getBitmapByUrl(url)
                if (bitmap == null) {
                    val transform = OffsetTransform(imageView.context, 48)
                    bitmap = GlideApp.with(imageView.context)
                            .asBitmap()
                            .load(url)
                            .error(defaultId)
                            .transform(transform)
                            .submit(ScreenUtils.getRealScreenWidth(), ScreenUtils.getRealScreenHeight())
                            .get()
                    FileToolKit.saveBitmapByUrlBackground(url, bitmap)
                }
                // The view is updated through the handler; the result is applied only while
                // mCanLoad is still set and this url is the latest one requested.
                single.mSafeHandler.post {
                    // Example: background(v, "A", id) and then background(v, "B", id) set mLoadUrl
                    // to "B", so the result for "A" is dropped.
                    if (mCanLoad && TextUtils.equals(url, mLoadUrl)) {
                        if (bitmap != null) {
                            //成功走
                            mBgUrl = url
                            mBgBitmap = bitmap
                            imageView.setImageBitmap(bitmap)
                        } else if (defaultId > 0) {
                            imageView.setImageResource(defaultId)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                single.mSafeHandler.post {
                    if (mCanLoad && TextUtils.equals(url, mLoadUrl) && defaultId > 0) {
                        imageView.setImageResource(defaultId)
                    }
                }
            }
        }
    }

    /**
     * The held bitmap is recycled here, so this instance must not show it again.
     */
    override fun destroy() {
        mSafeHandler.release()
        if (mBgBitmap != null) {
            mBgBitmap?.recycle()
        }
    }
}
