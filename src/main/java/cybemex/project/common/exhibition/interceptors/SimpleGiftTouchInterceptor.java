/*
 * Stops the two wedding-ring gift types while the voice room reports silence, showing a short
 * toast and returning true to intercept. Otherwise, for those ring types it marks marrying as
 * started and sends a silence timeout, then returns false so the tap proceeds. Any other gift type
 * passes untouched.
 */
package cybemex.project.common.exhibition.interceptors;

import android.text.TextUtils;

import com.R;
import com.garteria.ToastToolKit;

import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

public class SimpleGiftTouchInterceptor implements IGiftTouchInterceptors {

    @Override
    public boolean onInterceptor(String giftType) {
        boolean isMarryRing = TextUtils.equals(giftType, "dim_ring_wedding")||TextUtils.equals(giftType, "ring_wedding");
        if (isMarryRing && VoiceRoomDataSourceManager.getInstance().isSilence()) {
            ToastToolKit.showShort(getTips());
            return true;
        } else {
            if (isMarryRing) {
                VoiceRoomDataSourceManager.getInstance().setStartMarrying(true);
                VoiceRoomDataSourceManager.getInstance().sendTimeOutSilence();
            }
            return false;
        }
    }

    @Override
    public int getTips() {
        return R.string.str_silence_press_speak;
    }
}
