/*
 * Counts touch events passing through this container and, if their average rate is above five per
 * second, reports the room, current user id, elapsed milliseconds, count and packet id through
 * ApiManager. updateInfo sets the ids and restarts the timing window. report runs on detach and on
 * every event once the count passes 50. A successful check clears the packet id, so later checks
 * in the same window send nothing until updateInfo supplies a new one.
 */
package cybemex.project.common.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import com.nornedex.GlobalUserState

import cybemex.project.common.manager.ApiManager

class AutoClickCheckView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var mClickTotalCount: Int = 0
    private var mRoomId: String = ""
    private var mPacketId: String = ""
    private var mStartTime: Long = System.currentTimeMillis()

    fun updateInfo(roomId: String, packetId: String) {
        this.mRoomId = roomId
        this.mPacketId = packetId
        mStartTime = System.currentTimeMillis()
        mClickTotalCount = 0
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        report()
    }

    fun report() {
        var time = (System.currentTimeMillis() - mStartTime).toDouble()
        //点击的次数/时间，超过这个数
        val clickNum = (mClickTotalCount / (time / 1000))
        if (clickNum > 5) {
            if (!TextUtils.isEmpty(mPacketId))
                ApiManager.reportAutoRedpacket(mRoomId, GlobalUserState.getGlobalState().userId, time.toLong(), mClickTotalCount, mPacketId)
            mPacketId = ""
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Every intercepted event is counted, including down, move and up, not only whole taps.
        mClickTotalCount++
        if (mClickTotalCount > 50) {
            report()
        }
        return super.onInterceptTouchEvent(event)
    }
}
