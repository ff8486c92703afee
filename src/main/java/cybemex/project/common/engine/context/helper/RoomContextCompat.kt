/*
 * Static helpers forward room settings to VoiceRoomConfig, each mapping one setting onto one
 * config setter. The password setter also writes to GlobalUserState. The contract duration setter
 * has an empty body, so that value is stored nowhere.
 */
package cybemex.project.common.engine.context.helper

import com.nornedex.GlobalUserState

import cybemex.project.common.model.EnterRoomResult
import cybemex.project.voice.config.VoiceRoomConfig

/**
 * 将房间设置同步到 VoiceRoomConfig 与 GlobalUserState
 * */
class RoomContextCompat {

    /**
     * All members live in the companion object, so callers such as ContextRoomConfig use them
     * without an instance.
     */
    companion object {

        /**
         * 清理语音房间配置
         * */
        fun clearVoiceRoomConfig() {
            // Only VoiceRoomConfig is cleared; the password written to GlobalUserState is left as
            // it was.
            VoiceRoomConfig.clearConfig()
        }

        /**
         * 设置房间标题
         * */
        fun setRoomTitle(title: String?) {
            VoiceRoomConfig.setRoomTitle(title)
        }

        /**
         * 设置房间Id
         * */
        fun setRoomId(roomId: String?) {
            VoiceRoomConfig.setRoomId(roomId)
        }

        /**
         * 设置房间类型
         * */
        fun setRoomType(roomType: String?) {
            VoiceRoomConfig.setRoomType(roomType)
        }

        /**
         * 设置房间密码
         * */
        fun setRoomPassword(password: String?) {
            VoiceRoomConfig.setPsw(password)
            // The elvis operator keeps null away from GlobalUserState, while VoiceRoomConfig
            // receives the password unchanged, null included.
            GlobalUserState.INSTANCE.setPassword(password ?: "")
        }

        /**
         * 设置是否支持悬浮窗
         * */
        fun setSupportMiniWindow(flag: Boolean) {
            // Mini window support is stored under VoiceRoomConfig's SW flag.
            VoiceRoomConfig.setIsSupportSW(flag)
        }

        /**
         * 设置房间契约支持
         * */
        fun setSupportRoomContract(flag: Boolean) {
            // Room contract support maps onto VoiceRoomConfig's Deed flag.
            VoiceRoomConfig.setIsSupportDeed(flag)
        }

        /**
         * 设置房间背景支持
         * */
        fun setSupportRoomBackGroundChange(flag: Boolean) {
            VoiceRoomConfig.setIsSupportChangeBg(flag)
        }

        /**
         * 设置房间契约价格
         * */
        fun setRoomContractPrice(price: Int) {
            // The contract price is stored as the general room price in VoiceRoomConfig.
            VoiceRoomConfig.setRoomPrice(price)
        }

        /**
         * 设置房间权限
         * */
        fun setRoomRight(right: EnterRoomResult.RoomRight?) {
            VoiceRoomConfig.setRight(right)
        }

        /**
         * 设置房间契约时长，目前不做处理
         * */
        fun setRoomContractDuration(data: String) {
        }
    }
}
