/*
 * A floating call-in badge that the user can drag inside its parent and tap to hang up an active
 * call-in. Dragging scrolls this layout's content. A GestureDetector fed from the touch listener
 * accepts only gestures that start on the badge, and it drops any scroll step that would leave the
 * bounds in mTop, mBottom, mLeft and mRight, which onLayout recomputes from the content view.
 * setFMContext must be called before setCallInState or any tap, because both read the lateinit
 * room context.
 */
package cybemex.project.fmroom.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.R
import com.garteria.PicassoUtils
import com.garteria.view.ScreenUtils
import com.mirezo.action.Keepable
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.model.EnterRoomResult
import cybemex.project.common.utils.MessageUtils
import cybemex.project.fmroom.dialog.FMTipsDialog

class FMCallInFloatView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs), Keepable {
    // Scroll bounds follow the position of the content view
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        mTop = contentView.top - top
        mBottom = contentView.bottom - bottom
        mLeft = contentView.left - left
        mRight = contentView.right - right
    }

    private var contentView: View
    private lateinit var mFMRoomContext: IFMRoomContext
    private val callPhone: ImageView
    private val callHead: ImageView
    private val callUI: View
    private val callText: TextView

    /**
     * Steps of one pixel or less on both axes are ignored by onScroll.
     */
    private val moveSlop: Int = 1
    private var mTop: Int = 0
    private var mBottom: Int = 0
    private var mLeft: Int = 0
    private var mRight: Int = 0

    init {
        // Starting bounds from the screen size; they hold only until the first onLayout overwrites
        // all four.
        val dp160 = 20 + 120 + 20 // 总宽度
        mLeft = ScreenUtils.getScreenWidth() - dp160
        mRight = -20
        val dp500 = 300 + 180 + 20
        mTop = ScreenUtils.getScreenHeight() - dp500
        mBottom = 20 + 180 - dp500
        var inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.layout_call_in_view, this, false)
        callUI = contentView.findViewById(R.id.root_call_in)
        callHead = contentView.findViewById(R.id.iv_call_head)
        callPhone = contentView.findViewById(R.id.iv_call_in)
        callText = contentView.findViewById(R.id.tv_call_in)
        addView(contentView)
        var detector = GestureDetector(object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                val rect = Rect()
                // Returning false for a down outside the badge makes the touch listener return
                // false, so the rest of that gesture is not handled here.
                callUI.getGlobalVisibleRect(rect)
                return rect.contains(e.rawX.toInt(), e.rawY.toInt())
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // distanceX and distanceY are previous minus current position; scrollX must stay
                // between mRight and mLeft, and scrollY between mBottom and mTop. A step that
                // would cross a bound is dropped whole, not clamped: with mLeft 100, scrollX 95
                // and distanceX 10, the sum 105 exceeds 100 and neither axis moves.
                if ((distanceX > 0 && scrollX + distanceX > mLeft)) {
                    return true
                }
                if ((distanceX < 0 && scrollX + distanceX < mRight)) {
                    return true
                }
                if (distanceY > 0 && scrollY + distanceY > mTop) {
                    return true
                }
                if (distanceY < 0 && scrollY + distanceY < mBottom) {
                    return true
                }
                if (Math.abs(distanceX) > moveSlop || Math.abs(distanceY) > moveSlop) {
                    scrollBy(distanceX.toInt(), distanceY.toInt())
                }
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Taps only act while the viewer is in call-in state; confirming hangs up and
                // closes the dialog.
                if (mFMRoomContext.selfIsCallInState()) {
                    val dialog = FMTipsDialog(callUI.context, "", MessageUtils.getString(R.string.str_if_hung_up))
                    dialog.setConfirmClickListener(View.OnClickListener {
                        mFMRoomContext.hungUpCallIn()
                        dialog.dismiss()
                    })
                    dialog.negative(true)
                    dialog.show()
                }
                return true
            }

        })
        setOnTouchListener { v, event ->
            detector.onTouchEvent(event)
        }
    }

    fun setCallInState(callInState: EnterRoomResult.CallInState) {
        callPhone.setImageResource(R.mipmap.ico_fm_phone_red)
        // When the viewer is the caller, audience members see the room master's avatar; a caller
        // who is neither audience nor room master hits no branch that changes the image.
        if (TextUtils.equals(callInState.user_id, mFMRoomContext.getSelfUserId())) {
            if (mFMRoomContext.selfIsAudience() || mFMRoomContext.selfIsAudienceSeat()) {
                PicassoUtils.loadImage(callHead.context, mFMRoomContext.getRoomMaster().value?.avatar, callHead, 150, 150, R.mipmap.default_head)
            }
        }

        if (mFMRoomContext.selfIsRoomMaster()) {
            // 如果我是房主
            PicassoUtils.loadImage(callHead.context, callInState.avatar, callHead, 150, 150, R.mipmap.default_head)
        }
        // Viewers who are neither the caller nor the room master get the default head.
        if (!TextUtils.equals(callInState.user_id, mFMRoomContext.getSelfUserId())) {
            // 如果我不是房主也没有连麦
            if (!mFMRoomContext.selfIsRoomMaster()) {
                callHead.setImageResource(R.mipmap.default_head)
            }
        }
    }

    fun setFMContext(roomContext: IFMRoomContext) {
        mFMRoomContext = roomContext
    }
}
