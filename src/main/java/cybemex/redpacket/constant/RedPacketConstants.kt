/*
 * Holds the resource type keys that pick one image from a red packet cover skin for each screen:
 * receiving, sending, opening, tip illustrations, avatar frames and password packets. The dialog
 * matches these keys against a resource's resouce_type.
 */
package cybemex.redpacket.constant

class RedPacketConstants() {
    /**
     * The keys are companion constants, so callers read them without an instance, for example
     * RedPacketConstants.SEND_BG_IMAGE.
     */
    companion object {
        // 接收红包皮肤key
        const val RECEIVE_NORMAL_BG_IMAGE = "receive_normal_bg_image"

        // 发送红包皮肤key
        const val SEND_BG_IMAGE = "send_bg_image"

        // 打开红包皮肤key
        const val OPEN_BG_IMAGE = "open_bg_image"

        // 开出红包皮肤key
        const val OPEN_TOP_IMAGE = "open_top_image"

        // 打开红包，显示红包数额时打赏框插图key
        const val OPEN_SUCCESS_TIP_IMAGE = "open_success_tip_image"

        // 打开红包，红包领取完毕时打赏框插图key
        const val OPEN_ERROR_TIP_IMAGE = "open_error_tip_image"

        // 打开红包，显示红包数额时打赏框头像框key
        const val OPEN_SUCCESS_AVATAR_IMAGE = "open_success_avatar_image"

        // 打开红包，红包领取完毕时打赏框头像框key
        const val OPEN_ERROR_AVATAR_IMAGE = "open_error_avatar_image"

        // 接收红包，口令红包皮肤key
        const val RECEIVE_PASSWORD_BG_IMAGE = "receive_password_bg_image"
    }
}
