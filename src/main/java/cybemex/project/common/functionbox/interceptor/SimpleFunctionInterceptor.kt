/*
 * Answers the interceptor checks from the global voice room config. Whenever it blocks an action,
 * it shows a short toast and returns true; otherwise it returns false.
 */
package cybemex.project.common.functionbox.interceptor

import com.garteria.ToastToolKit
import cybemex.project.common.engine.context.IFMRoomContext
import cybemex.project.voice.config.VoiceRoomConfig
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager

class SimpleFunctionInterceptor : IFunctionInterceptor {

    override fun onMusicConsoleSilenceIntercept(): Boolean {
        // Blocking needs both the config-level Silence flag and the data source manager's silence
        // state to be true.
        if (VoiceRoomConfig.Silence && VoiceRoomDataSourceManager.getInstance().isSilence) {
            ToastToolKit.showShort(com.R.string.str_silence_press_speak)
            return true
        }
        return false
    }

    override fun onMusicConsoleIntercept(): Boolean {
        // Wedding, KTV and spy rooms block the music console whatever the silence state is.
        if (VoiceRoomConfig.isWeddingRoom() || VoiceRoomConfig.isIsKTV() || VoiceRoomConfig.isSpyRoom()) {
            ToastToolKit.showShort(com.R.string.music_not_support)
            return true
        }
        return false
    }

    override fun onCallIntercept(fmContext: IFMRoomContext): Boolean {
        if (VoiceRoomConfig.Silence) {
            // Unlike the music console silence check, the silence state here comes from the passed
            // room context, not the data source manager.
            if (fmContext.isSilence()) {
                ToastToolKit.showShort(com.R.string.str_silence_press_speak)
                return true
            }
        }
        return false
    }


}
