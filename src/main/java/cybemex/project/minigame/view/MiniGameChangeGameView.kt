/*
 * Floating prompt card that offers a switch to another mini game. It inflates a fixed-size layout,
 * is filled with an icon and a name by fillData, is attached to a caller-supplied parent above a
 * reference view by show, and is detached by dismiss. Taps on its accept button go to the observer
 * set with setObserver. isShow records whether the card is attached, so show does not add it a
 * second time.
 */
package cybemex.project.minigame.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.R
import com.garteria.PicassoUtils
import com.garteria.view.ScreenUtils

import cybemex.project.common.utils.MessageUtils

class MiniGameChangeGameView : FrameLayout {


    

    /**
     * Size in pixels, used both for the inflated child's layout params and for centring the card
     * in show.
     */
    private var mWidth = ScreenUtils.dip2px(200.0f)
    private var mHeight = ScreenUtils.dip2px(60.0f)

    private lateinit var mGameIcon: ImageView
    private lateinit var mGameText: TextView
    private lateinit var mAcceptButton: Button
    private var mParentGroup: ViewGroup? = null

    /**
     * Nullable, so a tap on accept before setObserver does nothing.
     */
    private var mObserver: MiniGameChangeGameViewObserver? = null

    private var isShow = false

    interface MiniGameChangeGameViewObserver {

        fun onAccept()
    }

    fun setObserver(observer: MiniGameChangeGameViewObserver) {
        mObserver = observer
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        val childView = View.inflate(context, R.layout.layout_minigame_view_finish_change_game, null)
        addView(childView, ViewGroup.LayoutParams(mWidth, mHeight))
        mGameIcon = findViewById(R.id.game_icon)
        mGameText = findViewById(R.id.game_text)
        mAcceptButton = findViewById(R.id.game_accept)
        mAcceptButton.setOnClickListener {
            mObserver?.onAccept()
        }
    }

    /**
     * Both values must be non-empty; if either is empty the call returns and the card keeps
     * whatever it showed before.
     */
    fun fillData(gameIcon: String?, gameName: String?) {
        if (TextUtils.isEmpty(gameIcon)) {
            return
        }
        if (TextUtils.isEmpty(gameName)) {
            return
        }
        PicassoUtils.loadImage(context, gameIcon, mGameIcon)
        mGameText.text = MessageUtils.getString(R.string.string_mini_game_change_game_sytarex, gameName)
    }

    fun show(referenceObject: View?, parent: ViewGroup?) {
        referenceObject ?: return
        parent ?: return
        if (isShowing()) return
        val location = IntArray(2)
        referenceObject.getLocationInWindow(location)
        // Centres the card horizontally over the reference view and puts its bottom edge at the
        // reference's top. For example, with the reference at window position (100, 500) and width
        // 80, and with mWidth 200 and mHeight 60 px, x = 100 + 40 - 100 = 40 and y = 500 - 60 =
        // 440.
        val offsetX = location[0] + referenceObject.getWidth() / 2 - mWidth / 2
        val offSetY = location[1] - mHeight

        x = offsetX.toFloat()
        y = offSetY.toFloat()

        this.elevation = 6.0f

        parent.addView(this)
        mParentGroup = parent
        isShow = true
    }

    fun dismiss() {
        // mParentGroup is set only by show, so calling dismiss before any show does nothing.
        val parent = mParentGroup ?: return
        try {
            parent.removeView(this)
            isShow = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isShowing(): Boolean {
        return isShow
    }
}
