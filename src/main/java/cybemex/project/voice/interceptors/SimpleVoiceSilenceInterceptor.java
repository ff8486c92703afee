/*
 * Blocks the silence action while the voice room reports a marriage in progress: it shows a short
 * toast and returns true, otherwise it returns false.
 */
package cybemex.project.voice.interceptors;

import com.R;
import com.garteria.ToastToolKit;

import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

public class SimpleVoiceSilenceInterceptor implements ISilenceInterceptor {
    @Override
    public boolean onSilenceInterceptor() {
        boolean marry = VoiceRoomDataSourceManager.getInstance().isMarrying();
        if (marry) {
            ToastToolKit.showShort(R.string.str_silence_marring);
            return true;
        }
        return false;
    }
}
