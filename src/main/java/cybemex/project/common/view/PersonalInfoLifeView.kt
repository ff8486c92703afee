/*
 * Shows the newest feed entry of a user in a profile "life" section. The section shows up to four
 * thumbnails, a single text line, or an empty-state message. updateUserInfo picks exactly one of
 * these modes, and each mode sets the visibility of the picture container, the message and the end
 * icon.
 */
package cybemex.project.common.view

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.R
import com.garteria.PicassoUtils
import com.mirezo.ToolKit
import cybemex.project.common.model.UserInfoResult
import cybemex.project.common.utils.MessageUtils

class PersonalInfoLifeView(val mRootView: View) {

    private var mPictureContainer: View = mRootView.findViewById(R.id.life_picture_container)

    private var mPictureViews: MutableList<ImageView> = mutableListOf()

    private var mLifeMessage: TextView = mRootView.findViewById<TextView>(R.id.life_message)

    private var ivEnd: View = mRootView.findViewById(R.id.iv_profile_end)

    /**
     * Exposes the picture container, not mRootView.
     */
    val rootView: View
        get() = mPictureContainer

    /**
     * The order of these four views is the order in which image URLs are placed into them.
     */
    init {
        mPictureViews.add(mRootView.findViewById(R.id.life_picture_1))
        mPictureViews.add(mRootView.findViewById(R.id.life_picture_2))
        mPictureViews.add(mRootView.findViewById(R.id.life_picture_3))
        mPictureViews.add(mRootView.findViewById(R.id.life_picture_4))
    }

    /**
     * Images take priority over texts. An entry with both shows only pictures, and an entry with
     * neither, like a missing entry, shows the empty state.
     */
    fun updateUserInfo(userInfoResult: UserInfoResult) {
        val newest = userInfoResult.feed_newest
        if (newest == null) {
            turnIntoEmpty(userInfoResult)
            return
        }
        if (ToolKit.isEmpty(newest.images) && ToolKit.isEmpty(newest.texts)) {
            turnIntoEmpty(userInfoResult)
            return
        }
        if (!ToolKit.isEmpty(newest.images)) {
            turnIntoPictures(newest.images)
            return
        }
        if (!ToolKit.isEmpty(newest.texts)) {
            turnIntoTexts(newest.texts)
            return
        }
    }

    private fun turnIntoTexts(text: MutableList<String>?) {
        mPictureContainer.visibility = View.GONE
        mLifeMessage.visibility = View.VISIBLE
        mLifeMessage.gravity = Gravity.LEFT
        // Only the first text is shown. The caller has already checked that the list is non-empty.
        mLifeMessage.text = text!![0]
        // Text mode leaves ivEnd's visibility as it was.
        mLifeMessage.setTextColor(Color.parseColor("#803bb0"))
    }

    private fun turnIntoPictures(images: MutableList<String>?) {
        mPictureContainer.visibility = View.VISIBLE
        mLifeMessage.visibility = View.GONE
        ivEnd.visibility = View.GONE
        var i = 0
        for (url: String in images!!) {
            // URLs past the fourth are skipped. With six URLs, indices 0 to 3 load at 150x150 with
            // the default photo as placeholder, and 4 and 5 are ignored.
            if (i <= mPictureViews.size - 1) {
                PicassoUtils.loadImage(mPictureViews.get(i).context, url, 150, 150, mPictureViews.get(i), R.mipmap.ic_me_photo_default)
            }
            i++
        }
    }

    /**
     * The message is centered here, unlike text mode, and its wording depends on whether the
     * viewer is looking at their own profile.
     */
    private fun turnIntoEmpty(userInfoResult: UserInfoResult) {
        mPictureContainer.visibility = View.GONE
        mLifeMessage.visibility = View.VISIBLE
        ivEnd.visibility = View.VISIBLE
        mLifeMessage.gravity = Gravity.CENTER
        if (userInfoResult.isSelf()) {
            mLifeMessage.text = MessageUtils.getString(R.string.string_life_self_empty)
        } else {
            mLifeMessage.text = MessageUtils.getString(R.string.string_life_other_empty)
        }
    }
}
