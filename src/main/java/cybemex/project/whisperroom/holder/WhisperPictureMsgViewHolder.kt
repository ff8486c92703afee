/*
 * Shows a sent picture with an optional upload progress bar and opens it full screen on tap. Side
 * and background follow the same self-or-other test as the other holders, and a missing room
 * context counts as another user. The image loads through PicassoUtils at 200 by 200 with a
 * placeholder. The tap handler builds an intent for PictureBrowseActivity holding a one-item list
 * and starts it through the companion helper.
 */
package cybemex.project.whisperroom.holder

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.R
import com.garteria.PicassoUtils
import com.safedk.android.utils.Logger

import cybemex.project.common.activity.PictureBrowseActivity
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IWhisperRoomContext
import cybemex.project.common.model.action.ServerActionRoomChat
import cybemex.project.common.utils.IntentDataHelper

class WhisperPictureMsgViewHolder : WhisperBaseMsgViewHolder {

    private var mPicture: ImageView
    private var mPictureContainer: ConstraintLayout
    private var mClickView: View
    private var mProgress: ProgressBar

    private var mWhisperContext: IWhisperRoomContext? = null

    constructor(parent: View) : super(View.inflate(parent.context,
            R.layout.layout_whisper_picture_viewholder, null)) {
        mPicture = mRootView.findViewById(R.id.picture)
        mPictureContainer = mRootView.findViewById(R.id.picture_container)
        mClickView = mRootView.findViewById(R.id.id_click)
        mProgress = mRootView.findViewById(R.id.upload_progress)
        mWhisperContext = ContextHelper.getWhisperRoomContext()
    }

    override fun onBindData(serverActionRoomChat: ServerActionRoomChat) {
        val image = serverActionRoomChat.image ?: return
        if (mWhisperContext?.isSelfPosition(serverActionRoomChat.position) != true) {
            mPictureContainer.setBackgroundResource(R.drawable.drawable_common_66bead_6dp)
            ((mPictureContainer.layoutParams) as FrameLayout.LayoutParams?)?.let {
                it.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            }
        } else {
            mPictureContainer.setBackgroundResource(R.drawable.drawable_common_f28983_6dp)
            ((mPictureContainer.layoutParams) as FrameLayout.LayoutParams?)?.let {
                it.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
        // The progress bar shows only while the client is still uploading. client_upload_progress
        // is written to the bar as is, and ProgressBar clamps it to its range.
        if (image.client_is_uploading) {
            mProgress.visibility = View.VISIBLE
            mProgress.progress = image.client_upload_progress
        } else {
            mProgress.visibility = View.GONE
        }
        PicassoUtils.loadImage(mPicture.context, image.url, 200, 200, mPicture, R.mipmap.ico_private_room_toolbox_sendimage)
        // Each bind replaces the previous listener, so a reused holder opens the url of the
        // message it now shows.
        mClickView.setOnClickListener {
            var intent = Intent(mRootView.context, PictureBrowseActivity::class.java)
            val list = ArrayList<String>()
            list.add(image.url)
            IntentDataHelper.setImageList(intent, list)
            // Position 0 is the only entry, because the list holds just this picture.
            IntentDataHelper.setImageCurPosition(intent, 0)
            safedk_Context_startActivity(mRootView.context, intent)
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
