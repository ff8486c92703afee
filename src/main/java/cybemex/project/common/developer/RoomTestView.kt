/*
 * Developer view that stacks a number field and three buttons vertically to drive the FM room
 * context by hand. The context is fetched once during construction; if it is null, no button
 * reaches the room. The first button invites a member to the seat typed in the field, and the
 * other two turn guest space on and off.
 */
package cybemex.project.common.developer

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import cybemex.project.common.engine.context.ContextHelper
import cybemex.project.common.engine.context.IFMRoomContext

class RoomTestView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Set only in init and never refreshed, so a room context that changes later is not picked up.
     */
    private var mFMContext: IFMRoomContext? = null
    private var mEditText: EditText

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        orientation = LinearLayout.VERTICAL
        mFMContext = ContextHelper.getFMRoomContext()
        mEditText = EditText(context).apply {
            layoutParams = createLayoutParams()
        }
        addView(mEditText)

        val button1 = Button(context).apply {
            layoutParams = createLayoutParams()
            text = "邀请嘉宾上麦"
            setOnClickListener {
                // Empty or non-numeric text makes toInt throw, and the click is then dropped: "3"
                // invites at position 3, while "abc" does nothing.
                val position = try {
                    getSelectPosition()
                } catch (e: NumberFormatException) {
                    return@setOnClickListener
                }
                // The second argument is always 1 from this view.
                mFMContext?.inviteMemberUpSeat(position, 1)
            }
        }
        val button2 = Button(context).apply {
            layoutParams = createLayoutParams()
            text = "打开嘉宾席"
            setOnClickListener {
                mFMContext?.enableGuestSpace(true)
            }
        }
        val button3 = Button(context).apply {
            layoutParams = createLayoutParams()
            text = "关闭嘉宾席"
            setOnClickListener {
                mFMContext?.enableGuestSpace(false)
            }
        }
        addView(button1)
        addView(button2)
        addView(button3)
    }

    private fun getSelectPosition(): Int {
        // Throws NumberFormatException for empty, non-integer or out-of-Int-range text, so callers
        // must catch it.
        return mEditText.text.toString().toInt()
    }

    private fun createLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
