/*
 * Carries the room and seat flags that UserProfileButton2.initData reads to choose which buttons
 * appear and what they send.
 */
package cybemex.project.dialog

import cybemex.project.common.engine.context.IFMRoomContext

class UserProfileCBean(
        val position: Int,
        val isFree: Boolean,
        val isUpSeat: Boolean,
        val isSelfUpSeat: Boolean,
        val isMaster: Boolean,
        val isSelfMaster: Boolean,
        val isSilence: Boolean,
        val isAdmin: Boolean,
        val isSelfAdmin: Boolean,
        val isKTV: Boolean,
        val isSinger: Boolean,
        val isAutoSing: Boolean,
        val isBanMic: Boolean,
        val canTransfer: Boolean,
        val isDeed: Boolean,
        val canSing: Boolean,
        val showBtn1: Boolean,
        val showBtn2: Boolean,
        val isFM: Boolean
) {
    /**
     * Nullable and set after construction rather than passed in.
     */
    var fmRoomContext: IFMRoomContext? = null
}
