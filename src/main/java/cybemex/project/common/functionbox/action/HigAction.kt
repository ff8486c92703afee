/*
 * Function-box entry for room mini games, with three states. setHigState stores the state and then
 * notifies the observer. For HIG_ENABLE it also sets the image url, and for HIG_DISABLE it clears
 * the url and restores the default icon. onClick then either opens the current room's game or,
 * when disabled, lets only the master open the game list.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.ToastToolKit

import cybemex.project.common.functionbox.BoxAction
import cybemex.project.common.functionbox.Updatable
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class HigAction(var context: Context, observer: Updatable) : BoxAction(R.drawable.ic_function_hig, R.string.room_mini_game, observer) {

    var state = HIG_ENABLE

    companion object {
        //表示游戏可用
        const val HIG_ENABLE = 0
        //显示默认图标
        const val HIG_DISABLE = 1
        //隐藏游戏
        const val HIG_NO = 2
    }

    init {
        // This entry's sort position is fixed at 4 when it is created.
        sortNum = 4
    }

    override fun onClick() {
        when (state) {
            HIG_ENABLE -> {
                VoiceRoomDataSourceManager.getInstance().showCurRoomGameIntent()
            }
            HIG_DISABLE -> {
                // Dating or an ongoing play blocks the game list for everyone, including the
                // master.
                if (VoiceRoomConfig.getDating() || VoiceRoomConfig.isIsPlaying()) {
                    ToastToolKit.showShort(R.string.voice_dating_hint_hig)
                    return
                }
                if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
                    VoiceRoomDataSourceManager.getInstance().showRoomGameListDialogIntent()
                } else {
                    ToastToolKit.showShort(R.string.str_voice_whisper_mode_not_master)
                }
            }
        }
    }

    fun setHigState(state: Int, imageUrl: String) {
        this.state = state
        when (state) {
            // HIG_NO keeps the previous icon and url, and onClick ignores clicks while in this
            // state.
            HIG_NO -> {
            }
            HIG_ENABLE -> {
                url = imageUrl
            }
            HIG_DISABLE -> {
                url = ""
                icon = R.drawable.ic_function_hig
            }
        }
        observer?.onUpdate(51)
    }

}
