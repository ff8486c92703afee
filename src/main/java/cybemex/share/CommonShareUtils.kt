/*
 * Draws a view into a bitmap and, for sharing, places that capture on an inflated share layout
 * whose bottom strip holds a title, content text and a QR code for the share link, then draws the
 * whole layout into a second bitmap. One screenBitmapShare overload returns the result directly,
 * while the overload taking placeView defers the work with post and passes the result to a
 * callback. captureWebView separately draws a WebView at its unconstrained measured size.
 */
package cybemex.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.R
import com.garteria.PLog
import com.garteria.view.ScreenUtils
import com.garteria.view.ZXingUtils

import cybemex.project.common.share.PublicShareCase

object CommonShareUtils {

    /**
     * Returns a fixed sample ScreenShare with text color, title and content set and the zh_TW
     * fields copied from them; link is not set here.
     */
    fun getScreenShareBeanTest(): PublicShareCase.ShareBean.ScreenShare {
        val share = PublicShareCase.ShareBean.ScreenShare()
        share.color = "#222222"
        share.content = "This is Test \n This is Test This is Test This is Test This is Test "
        share.title = "Test Title"
        share.content_zh_TW = share.content
        share.title_zh_TW = share.title
        return share
    }

    /**
     * Always builds the bottom strip; decorViewHeight 0 passes the >= 0 check, so a zero-height
     * decor image is still added.
     */
    fun screenBitmapShare(view: View?, shareData: PublicShareCase.ShareBean.ScreenShare?): Bitmap? {
        return screenBitmapShare(view, shareData, true, 0, 0)
    }


    /**
     * Draws view at its current size into an ARGB_4444 bitmap, which is returned as is when
     * needBottom is false; otherwise the capture is composed into the share layout. Returns null
     * for a null view, a null shareData when composing, or any Throwable.
     */
    fun screenBitmapShare(view: View?, shareData: PublicShareCase.ShareBean.ScreenShare?,
                          needBottom: Boolean, decorViewHeight: Int, decorViewY: Int): Bitmap? {
        if (view == null) {
            return null
        }
        try {
            val width = view.width
            val height = view.height
            // A view not yet laid out has zero width or height, which makes createBitmap throw and
            // the method return null.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            if (!needBottom) {
                return bitmap
            }
            shareData ?: return null
            // Strip height is height * 220 / 1334 in integer math: a 2000 px view gives 440000 /
            // 1334 = 329 px, so the composite is 2329 px tall.
            val BOTTOM_HEIGHT = height * 220 / 1334
            var shareHeight = height + BOTTOM_HEIGHT
            val shareView = View.inflate(view.context, R.layout.layout_share_view_base_share, null)
            val shareViewLayout = shareView as LinearLayout
            val shareViewContainerParent = shareViewLayout.findViewById<FrameLayout>(R.id.id_share_container_parent)
            val shareViewContainer = shareViewLayout.findViewById<ImageView>(R.id.id_share_container)
            val shareViewBottom = shareViewLayout.findViewById<View>(R.id.id_share_bottom)
            val shareTitle = shareViewLayout.findViewById<TextView>(R.id.title)
            val shareContent = shareViewLayout.findViewById<TextView>(R.id.content)
            val shareBottomQrEcode = shareViewLayout.findViewById<ImageView>(R.id.qr_code)
            //json fill
            val qrCodeBitmap = ZXingUtils.createQRImage(shareData.link, ScreenUtils.dip2px(70f), ScreenUtils.dip2px(70f))
            qrCodeBitmap?.also {
                shareBottomQrEcode.setImageBitmap(it)
            }
            // A color string that parseColor rejects makes it throw; the empty catch keeps the
            // layout's text colors and goes on.
            try {
                shareTitle.setTextColor(Color.parseColor(shareData.color))
                shareContent.setTextColor(Color.parseColor(shareData.color))
            } catch (e: Exception) {
            }
            shareTitle.setText(shareData.localeTitle)
            shareContent.setText(shareData.localeContent)
            //LayoutParams setting
            shareViewLayout.layoutParams = LinearLayout.LayoutParams(width, shareHeight)
            // The capture area matches the source view exactly, and the root is taller by
            // BOTTOM_HEIGHT, which the bottom view fills.
            shareViewContainerParent.layoutParams = LinearLayout.LayoutParams(width, height)
            // The decor ImageView is appended to the capture's FrameLayout, so it draws after the
            // children already there, stretched FIT_XY to full width and raised 20dp above
            // decorViewY; e.g. decorViewY 300 where 20dp is 60 px puts its top at y 240.
            if (decorViewHeight >= 0) {
                val shareViewContainerDecor = ImageView(shareViewLayout.context)
                val layoutParams = FrameLayout.LayoutParams(width, decorViewHeight)
                shareViewContainerDecor.apply {
                    setLayoutParams(layoutParams)
                    setX(0f)
                    setY(decorViewY.toFloat() - ScreenUtils.dip2px(20f))
                    setScaleType(ImageView.ScaleType.FIT_XY)
                    setImageResource(R.drawable.ico_share_decor_view)
                    shareViewContainerParent.addView(this)
                }
            }
            shareViewContainer.setImageBitmap(bitmap)
            shareViewContainer.layoutParams = FrameLayout.LayoutParams(width, height)
            shareViewBottom.layoutParams = LinearLayout.LayoutParams(width, BOTTOM_HEIGHT)

            //measure
            val widthMeasureSpec = width
            // Raw pixel counts serve as measure specs: with the mode bits zero they read as
            // UNSPECIFIED, and the layout call then fixes the root to width by shareHeight;
            // without it a detached view has empty bounds and draws nothing.
            val heightMeasureSpec = shareHeight
            //layout
            shareViewLayout.measure(widthMeasureSpec, heightMeasureSpec)
            shareViewLayout.layout(0, 0, widthMeasureSpec, heightMeasureSpec)

            //截图
            val shareBitmap = Bitmap.createBitmap(widthMeasureSpec, heightMeasureSpec, Bitmap.Config.ARGB_4444)
            val shareCanvas = Canvas(shareBitmap)
            shareViewLayout.draw(shareCanvas)
            // The ImageView drops its reference before recycle frees the capture's pixels; the
            // composite bitmap belongs to the caller.
            shareViewContainer.setImageBitmap(null)
            bitmap.recycle()
            return shareBitmap
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    /**
     * Composes like the synchronous overload but never adds a decor image and returns nothing: a
     * null view or shareData returns at once, and the composite reaches callback only if nothing
     * throws inside the posted block.
     */
    fun screenBitmapShare(view: View?, shareData: PublicShareCase.ShareBean.ScreenShare?,
                          placeView: View, callback: ((bitmap: Bitmap) -> Unit)
    ) {
        if (view == null) {
            return
        }
        shareData ?: return
        try {
            val width = view.width
            val height = view.height
            placeView.visibility = View.VISIBLE
            // Width and height are read before posting. Drawing happens in the posted block after
            // placeView is visible, and placeView is hidden right after the draw. Throwables
            // raised inside this block are caught within it, and placeView is then hidden.
            placeView.post {
                try {
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
                val canvas = Canvas(bitmap)
                // placeView is still VISIBLE during this draw, so if it sits inside view it is
                // captured too.
                view.draw(canvas)
                placeView.visibility = View.GONE
                // Same proportion as above: height 1334 gives a 220 px strip and a 1554 px
                // composite.
                val BOTTOM_HEIGHT = height * 220 / 1334
                var shareHeight = height + BOTTOM_HEIGHT
                val shareView = View.inflate(view.context, R.layout.layout_share_view_base_share, null)
                val shareViewLayout = shareView as LinearLayout
                val shareViewContainerParent = shareViewLayout.findViewById<FrameLayout>(R.id.id_share_container_parent)
                val shareViewContainer = shareViewLayout.findViewById<ImageView>(R.id.id_share_container)
                val shareViewBottom = shareViewLayout.findViewById<View>(R.id.id_share_bottom)
                val shareTitle = shareViewLayout.findViewById<TextView>(R.id.title)
                val shareContent = shareViewLayout.findViewById<TextView>(R.id.content)
                val shareBottomQrEcode = shareViewLayout.findViewById<ImageView>(R.id.qr_code)
                //json fill
                val qrCodeBitmap = ZXingUtils.createQRImage(shareData.link, ScreenUtils.dip2px(70f), ScreenUtils.dip2px(70f))
                qrCodeBitmap?.also {
                    shareBottomQrEcode.setImageBitmap(it)
                }
                try {
                    shareTitle.setTextColor(Color.parseColor(shareData.color))
                    shareContent.setTextColor(Color.parseColor(shareData.color))
                } catch (e: Exception) {
                }
                shareTitle.setText(shareData.localeTitle)
                shareContent.setText(shareData.localeContent)
                //LayoutParams setting
                shareViewLayout.layoutParams = LinearLayout.LayoutParams(width, shareHeight)
                shareViewContainerParent.layoutParams = LinearLayout.LayoutParams(width, height)
                shareViewContainer.setImageBitmap(bitmap)
                shareViewContainer.layoutParams = FrameLayout.LayoutParams(width, height)
                shareViewBottom.layoutParams = LinearLayout.LayoutParams(width, BOTTOM_HEIGHT)

                //measure
                val widthMeasureSpec = width
                val heightMeasureSpec = shareHeight
                //layout
                shareViewLayout.measure(widthMeasureSpec, heightMeasureSpec)
                shareViewLayout.layout(0, 0, widthMeasureSpec, heightMeasureSpec)

                //截图
                val shareBitmap = Bitmap.createBitmap(widthMeasureSpec, heightMeasureSpec, Bitmap.Config.ARGB_4444)
                val shareCanvas = Canvas(shareBitmap)
                shareViewLayout.draw(shareCanvas)
                shareViewContainer.setImageBitmap(null)
                bitmap.recycle()
                // callback runs inside the try, so a Throwable from it is also caught, hides
                // placeView and is printed; the callback owns the bitmap.
                callback(shareBitmap)
                } catch (t: Throwable) {
                    placeView.visibility = View.GONE
                    t.printStackTrace()
                }
            }
        } catch (t: Throwable) {
            // Only covers work before post; the posted block runs later and is caught by its own
            // handler.
            t.printStackTrace()
        }
    }

    /**
     * Measures the WebView with both specs UNSPECIFIED, so it takes the size it asks for rather
     * than its parent's bounds, then lays it out at that size and draws it. Returns null on any
     * Throwable, for example a zero measured size that createBitmap rejects.
     */
    fun captureWebView(webView: WebView): Bitmap? {
        try {
            webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            webView.layout(0, 0, webView.measuredWidth, webView.measuredHeight)
            webView.isDrawingCacheEnabled = true
            webView.buildDrawingCache()
            PLog.d("captureWebView", "width=${webView.measuredWidth}, height=${webView.measuredHeight}")
            // RGB_565 has no alpha channel, so transparency in the page is not kept.
            val bitmap = Bitmap.createBitmap(webView.measuredWidth, webView.measuredHeight, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            webView.draw(canvas)
            return bitmap
        } catch (t: Throwable) {
            t.printStackTrace()
            PLog.e("CommonShareUtils", "captureWebView error, error is ${t.message}")
        }
        return null
    }
}
