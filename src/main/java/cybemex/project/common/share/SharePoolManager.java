/*
 * Keeps a static registry that maps string keys to ShareProvider implementations. Callers register
 * a provider with addProvider and fetch it by the same key with getProvider. Because the map is
 * static, every instance shares it, and calling destroy on any instance removes every
 * registration.
 */
package cybemex.project.common.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.mirezo.action.Destroyable;
import com.mirezo.action.Keepable;

import java.util.HashMap;

import cybemex.project.common.utils.GameShareFactory;
import cybemex.project.voice.model.VoiceDeedShareBean;
import cybemex.project.voice.model.VoiceSAFBean;

/**
 * 管理分享 Provider 的池子
 */

public class SharePoolManager implements Keepable, Destroyable {

    /**
     * A plain HashMap with no locking. Putting the same key twice replaces the earlier provider,
     * and an unknown key makes getProvider return null.
     */
    public static HashMap<String, ShareProvider> mShareProvider = new HashMap<>();
    public static final String ShareGameActivity = "WereWolfShareActivity";
    public static final String ShareVoiceActivity = "VoiceShareActivity";
    public static final String ShareUtilsActivity = "ShareUtilsActivity";

    /**
     * One callback per share source, each taking the caller's context and its share data. The last
     * three methods instead return a Bitmap built from the bean or builder they receive.
     */
    public interface ShareProvider {
        void onGameRoomShare(Context context, ShareBridgeData shareBridgeData);

        void onSpyRoomShare(Context context, ShareBridgeData shareBridgeData);

        void onFlightRoomShare(Context context, ShareBridgeData shareBridgeData);

        void onFMRoomShare(Context context, ShareBridgeData shareBridgeData);

        void onVoiceRoomShare(Context context, ShareBridgeData shareBridgeData);

        void onPrivacyRoomShare(Context context, ShareBridgeData shareBridgeData);

        void onLobbyRoomShare(Context context, ShareBridgeData shareBridgeData);

        void onJsCallShare(Context context, ShareBridgeData shareBridgeData);

        void onImageShare(Context context, ShareBridgeData shareBridgeData);

        void onRNShare(Context context, ShareBridgeData shareBridgeData);

        void onSettingShare(Context context, ShareBridgeData shareBridgeData);

        void onDeedShare(Context context, VoiceDeedShareBean voiceDeedShareBean);


        Bitmap getRoomDeedShareView(Context context, VoiceDeedShareBean voiceDeedShareBean);

        Bitmap getGameOverShareView(Context context, GameShareFactory.Builder builder);

        Bitmap getSpyShareView(Context context, VoiceSAFBean spyDeedShareBean);
    }

    public static void addProvider(String key, ShareProvider shareProvider) {
        mShareProvider.put(key, shareProvider);
    }

    public static ShareProvider getProvider(String key) {
        return mShareProvider.get(key);
    }

    @Override
    public void destroy() {
        mShareProvider.clear();
    }
}
