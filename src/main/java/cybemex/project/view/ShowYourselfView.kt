/*
 * Builds a full-screen overlay that screenshots the activity's content, turns it into a share
 * image through a WebViewShowYourselfView, and sends that image to a social platform through the
 * UMeng share SDK. show() must run first: it fills mShareBitmap, which shareImage needs, and
 * attaches the overlay to the content frame. Each platform button records the media type in the
 * ShareMedia singleton and checks that the app is installed; QQ and LINE also ask for storage
 * permission. A share code is fetched before each share and reported back on success. dismiss()
 * detaches the overlay, releases the capture view and bitmap, and sends SHOW_YOURSELF_DONE through
 * UnifiedBridge.
 */
package cybemex.project.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.sytarex.support.ShareTools

import com.R
import com.garteria.ToastToolKit
import com.garteria.UIActuator
import com.tbruyelle.rxpermissions.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import cybemex.project.common.manager.ApiManager
import cybemex.project.common.share.ShareBridgeData
import cybemex.project.common.union.UnifiedBridge
import cybemex.project.common.utils.MessageUtils
import cybemex.project.common.utils.ShareMedia
import cybemex.project.common.web.WebViewShowYourselfView

import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers

/**
 * The class is its own UMShareListener, registered through setCallback(this) in shareImage, so
 * share results arrive in onResult and the empty overrides below.
 */
class ShowYourselfView(private val activity: Activity,
                       private var dismissCallBack: (() -> Unit)?
) : UMShareListener {

    /**
     * Inflated once per instance and reused across show and dismiss calls; mMainContainer inside
     * it holds the preview image.
     */
    private val mRootView = View.inflate(activity, R.layout.layout_temp, null) as ConstraintLayout
    private val mShareWeChat: View = mRootView.findViewById(R.id.id_wechat)
    private val mShareGroup: View = mRootView.findViewById(R.id.id_wechat_group)
    private val mShareQQ: View = mRootView.findViewById(R.id.id_qq)
    private val mShareLine: View = mRootView.findViewById(R.id.id_line)
    private val mShareFaceBook: View = mRootView.findViewById(R.id.id_facebook)
    private val mMainContainer: ViewGroup = mRootView.findViewById(R.id.main_container)
    /**
     * The content frame is both the source of the screenshot and the parent that the overlay is
     * added to.
     */
    private val mAndroidContentView = activity.findViewById<FrameLayout>(android.R.id.content)
    private var mShareBitmap: Bitmap? = null
    private var mTempImageView: ImageView? = null
    private var mTempCaptureView: WebViewShowYourselfView? = null
    /**
     * Kept from the last successful fetch; if a later fetch fails, the older code stays and is the
     * one reported.
     */
    private var shareCode: String? = null


    private val mRxPermission: RxPermissions = RxPermissions(activity)

    init {
        // Tapping the container that holds the preview closes the overlay.
        mMainContainer.setOnClickListener {
            dismiss()
        }

        mShareWeChat.setOnClickListener {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN)
            // The WeChat and WeChat moments buttons use the same install check key.
            if (ShareTools.existsApp(activity, "share_through_weixin")) {
                shareImage(SHARE_MEDIA.WEIXIN)
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error))
            }
        }

        mShareGroup.setOnClickListener {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.WEIXIN_CIRCLE)
            if (ShareTools.existsApp(activity, "share_through_weixin")) {
                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE)
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error))
            }
        }

        mShareQQ.setOnClickListener {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.QQ)
            if (ShareTools.existsApp(activity, "share_through_qq")) {
                // The share runs only if the permission is granted; otherwise a toast is shown and
                // nothing is shared.
                mRxPermission?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
                    if (it) {
                        shareImage(SHARE_MEDIA.QQ)
                    } else {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.permission_read_store_error))
                    }
                }
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error))
            }
        }

        mShareLine.setOnClickListener {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.LINE)
            if (ShareTools.existsApp(activity, "share_through_line")) {
                mRxPermission?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
                    if (it) {
                        shareImage(SHARE_MEDIA.LINE)
                    } else {
                        ToastToolKit.showShort(MessageUtils.getString(R.string.permission_read_store_error))
                    }
                }
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error))
            }
        }

        mShareFaceBook.setOnClickListener {
            ShareMedia.getShareMedia().setShareMediaType(SHARE_MEDIA.FACEBOOK)
            if (ShareTools.existsApp(activity, "share_through_facebook")) {
                shareImage(SHARE_MEDIA.FACEBOOK)
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.share_error))
            }
        }
    }

    fun show(jsonObject: JSONObject?) {
        // Null input returns at once, so the overlay is not shown and the dismiss callback does
        // not fire.
        if (jsonObject == null) {
            return
        }
        try {
            // The result is discarded.
            jsonObject.optString("type")
            val text = jsonObject.optString("msg")
            val modeType = jsonObject.optString("type_mode")
            // Clears the old image view's bitmap before a new view replaces it on a repeated show.
            mTempImageView?.setImageBitmap(null)
            mTempImageView = ImageView(activity)
            // If the frame is not laid out yet, both sizes are 0 and Bitmap.createBitmap throws;
            // the catch below then shows a toast and calls dismiss.
            val _width = mAndroidContentView.width
            val _height = mAndroidContentView.height

            mTempCaptureView = WebViewShowYourselfView(activity, _width, _height, 0.5f)

            // Capture the current screen content into a bitmap
            val bitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888)
            val bitmapCanvas = Canvas(bitmap)
            // The screenshot is taken before the overlay is added, so the overlay itself is not in
            // it.
            mAndroidContentView.draw(bitmapCanvas)

            mTempCaptureView?.updateType(modeType)
            mTempCaptureView?.setImage(bitmap)
            mTempCaptureView?.setText(text, 0)
            mShareBitmap = mTempCaptureView?.createBitmap(mTempCaptureView?.allWidth ?: 0, mTempCaptureView?.allHeight ?: 0)
            mTempImageView?.setImageBitmap(mShareBitmap)
            // Clearing first keeps only one preview in the container.
            mMainContainer.removeAllViews()
            mMainContainer.addView(mTempImageView!!, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            mAndroidContentView.addView(mRootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        } catch (t: Throwable) {
            t.printStackTrace()
            ToastToolKit.showShort(R.string.string_action_failed)
            dismiss()
        }
    }

    /**
     * Repeat calls are tolerated because the callback is nulled after it fires, but each call
     * sends SHOW_YOURSELF_DONE again.
     */
    fun dismiss() {
        mMainContainer.removeAllViews()
        mAndroidContentView?.removeView(mRootView)
        mTempCaptureView?.destroy()
        mTempCaptureView = null
        mTempImageView?.setImageBitmap(null)
        mTempCaptureView = null
        mShareBitmap = null
        UnifiedBridge.Api().SendCommendIntoRN("SHOW_YOURSELF_DONE")
        dismissCallBack?.invoke()
        this.dismissCallBack = null
    }

    /**
     * The host activity must forward its onActivityResult here so the UMeng SDK can deliver share
     * results to this listener.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }

    private fun shareImage(type: SHARE_MEDIA) {
        // Before show() the bitmap is null, so a platform button does nothing.
        if (mShareBitmap != null) {
            ApiManager.getShareInfo(ShareBridgeData.reflectShareChannel(type), "from_show") { bean, e ->
                UIActuator.postSafely {
                    if (e == null && bean != null && !TextUtils.isEmpty(bean.code)) {
                        shareCode = bean.code
                    }
                    ShareMedia.getShareMedia().setType("share")
                    val umImage = UMImage(activity, mShareBitmap)
                    ShareAction(activity).setPlatform(type).withMedia(umImage).setCallback(this).share()
                }
            }
        }

    }

    override fun onResult(platform: SHARE_MEDIA?) {
        // shareImage sets the type to "share" just before each share, so shares from here report
        // "share_to_weixin_qq" unless the type is changed to "invite" before the result arrives.
        shareSuccessReported(if (TextUtils.equals(ShareMedia.getShareMedia().type, "invite")) "invite" else "share_to_weixin_qq")
    }

    private fun shareSuccessReported(type: String) {
        // Reports one share along with the code, which is null if no fetch has ever returned one.
        ApiManager.DoShareApi(type, 1, shareCode)
    }

    /**
     * Cancel, error and start do nothing, so only successful shares are reported.
     */
    override fun onCancel(platform: SHARE_MEDIA?) {

    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {

    }

    override fun onStart(platform: SHARE_MEDIA?) {

    }
}
