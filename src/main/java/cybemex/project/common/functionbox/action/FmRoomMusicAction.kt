/*
 * Function-box entry that opens the music console unless speaking is restricted. A click is
 * refused with a toast when the silence config and the room's silence state are both on. Otherwise
 * the interceptor may consume the click before MusicActivity is launched.
 */
package cybemex.project.common.functionbox.action

import android.content.Context

import com.R
import com.garteria.ToastToolKit

import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.common.functionbox.BoxAction
import cybemex.project.music.activity.MusicActivity
import cybemex.project.voice.config.VoiceRoomConfig

class FmRoomMusicAction(var context: Context, private val mFMRoomContext: IFMRoomContext) : BoxAction(R.drawable.ic_funcion_music, R.string.str_function_music) {
    companion object {
        const val MUSIC_ENABLE = 1
        const val MUSIC_DISABLE = 0
    }

    override fun onClick() {
        super.onClick()
        if (VoiceRoomConfig.Silence && mFMRoomContext.isSilence()) {
            ToastToolKit.showShort(R.string.str_silence_press_speak)
        } else {
            if (interceptor.onMusicConsoleSilenceIntercept()) {
                return
            }

            MusicActivity.Launch(context)
        }
    }

    /**
     * Only MUSIC_ENABLE changes the icon; any other value leaves the current icon as it is.
     */
    fun setFmRoomMusicState(state: Int) {
        if (state == MUSIC_ENABLE) {
            icon = R.drawable.ic_funcion_music
        }
    }
}
