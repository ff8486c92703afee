/*
 * Shows a picture chat message and opens it full-screen on tap. The layout is inflated and added
 * to mMsgContainer once at construction. Each bind shows the upload progress bar while the image
 * is still uploading and loads a 200×200 thumbnail with a placeholder. It then sets a click
 * listener that starts PictureBrowseActivity with a one-item list at position 0.
 */
package cybemex.project.fmroom.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import com.R
import com.garteria.PicassoUtils
import com.safedk.android.utils.Logger

import java.util.ArrayList

import cybemex.project.common.activity.PictureBrowseActivity
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.utils.IntentDataHelper

open class FMPictureMessageViewHolder(viewRoot: ViewGroup) : FMBaseMessageViewHolder(viewRoot) {

    val mContainer: View = View.inflate(viewRoot.context, R.layout.layout_fm_item_msg_picture, null)
    val mPicture: ImageView = mContainer.findViewById(R.id.picture)
    val mProgress: ProgressBar = mContainer.findViewById(R.id.upload_progress)
    private val mClickView: View = mContainer.findViewById(R.id.id_click)

    init {
        mMsgContainer.addView(mContainer)
    }


    override fun onBindData(serverActionRoomChat: ServerActionRoomChat) {
        val image = serverActionRoomChat.image
        // A chat item without an image leaves the previous bind's progress, thumbnail and click
        // target in place.
        if (image == null) {
            return
        }
        if (image.client_is_uploading) {
            mProgress.visibility = View.VISIBLE
            mProgress.progress = image.client_upload_progress
        } else {
            mProgress.visibility = View.GONE
        }
        PicassoUtils.loadImage(mPicture.context, image.url, 200, 200, mPicture, R.mipmap.ico_private_room_toolbox_sendimage)
        // The listener is replaced on every bind and captures this bind's image, so a reused
        // holder opens the current picture rather than an earlier one.
        mClickView.setOnClickListener {

            val intent = Intent(mContainer.context, PictureBrowseActivity::class.java)
            val urlList = ArrayList<String>()
            urlList.add(image.url)
            IntentDataHelper.setImageList(intent, urlList)
            IntentDataHelper.setImageCurPosition(intent, 0)
            safedk_Context_startActivity(mContainer.context, intent)
        }
    }

    companion object {
        @JvmStatic
        fun safedk_Context_startActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
