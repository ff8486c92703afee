/*
 * Holds transient room state: the last like-click time and a new-red-packet flag. Its destroy
 * method does nothing.
 */
package cybemex.project.voice.model

import com.mirezo.action.Destroyable

class RoomTempData : Destroyable {
    /**
     * 上一次点击送花的时间
     */
    var lastLikeClickTime: Long = 0L

    /**
     * 是否有新的红包消息
     */
    var newRedPacketStatus: Boolean = false
    override fun destroy() {

    }
}
