/*
 * Keeps the room decoration manifest in step with the server. refreshHeadDecorManifest sends the
 * cached version. The callback then either saves a newer manifest and starts its resource
 * download, or checks the resources of the cached manifest. A missing cache is cleared and fetched
 * again at most once. isChecking drops overlapping refreshes, checkSeq lets only the newest
 * request clear that flag, and fetchTime limits the refetches until resetFetchTime is called. The
 * action gets 0 when the cached resources are complete and -1 when diffCheckManifest fails; it is
 * not called when a download is started.
 */
package cybemex.project.common.effect.room;

import com.garteria.PLog;
import com.mirezo.action.Action;

import java.io.InputStream;
import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;

public class RoomDecorateManager {

    private static final String TAG = "HeadDecorEffectsManager";
    /**
     * Set for the whole of a refresh; while it is true, further refresh calls return at once
     * without sending a request.
     */
    private boolean isChecking = false;
    /**
     * Counts refetches made because no cached manifest was found; verifyManifest stops retrying
     * once it reaches 2.
     */
    private int fetchTime = 0;
    /**
     * Grows by one per request; each callback remembers its own number so that only the newest
     * request clears isChecking.
     */
    private int checkSeq = 0;

    private boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean enable) {
        isChecking = enable;
    }

    public void resetFetchTime() {
        fetchTime = 0;
    }

    public void refreshHeadDecorManifest(Action<Integer> action) {
        //检查正在刷新

        if (isChecking()) {
            return;
        }
        setChecking(true);
        final int seq = ++checkSeq;
        // The cached version is sent to the server and later compared with fest.rev in
        // diffCheckManifest.
        final int version = EffectsMainFestManager.aManager.getRoomDecorateVersion();
        ApiManager.GetRoomDecorate(version, (fest, e) -> {
            // Exceptions thrown by the direct verifyManifest calls reach the catch below without
            // calling action, unlike those inside diffCheckManifest, which report -1.
            try {
                //第一条请求成功
                if (e == null) {
                    PLog.i(TAG, "Need Refreash All HeadDecor Data");
                    //更新头饰Manifest
                    if (fest != null) {
                        diffCheckManifest(version, fest, action);
                    }
                    //manifest 更新失败
                    else {
                        verifyManifest(action);
                    }
                }
                //第一条请求失败（网络请求失败）
                else {
                    verifyManifest(action);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            } finally {
                // Cleared in finally so an exception inside the callback does not block every
                // later refresh. Skipped when a retry has started its own request.
                if (seq == checkSeq) {
                    setChecking(false);
                }
            }
        });
    }

    private void verifyManifest(Action<Integer> action) {
        // 检查缓存中的头饰资源
        PLog.i(TAG, "Need Check All HeadDecor Data");
        RoomDecorateManiFest manifestData = EffectsMainFestManager.aManager.getRoomDecorateManiFest();
        //有对应的缓存数据
        if (manifestData != null) {
            Set<String> result = EffectsMainFestManager.aManager.verifyRoomDecorateData(manifestData);
            PLog.i(TAG, "HeadDecor result " + result);
            //需要增量更新
            if (result != null && result.size() > 0) {
                //异步下载资源
                EffectsMainFestManager.aManager.downloadRoomDecorateMedalEffectManifestResource(manifestData, false);
            }
            //不需要增量更新
            else {
                if (action != null) {
                    action.func(0);
                }
            }
        } else {
            PLog.i(TAG, "BAD Action");
            //1.删除无效缓存
            EffectsMainFestManager.aManager.removeRoomDecorateManifest();
            EffectsMainFestManager.aManager.removeRoomDecorateVersion();
            //2.重新尝试拉取数据
            setChecking(false);
            // With fetchTime at 0, the first missing cache makes it 1 and refetches; the second
            // makes it 2 and stops, so there is at most one refetch until resetFetchTime.
            if (++fetchTime >= 2) {
                return;
            }
            // Passes null, so the original action is never told the result of the refetch.
            refreshHeadDecorManifest(null);
        }
    }

    /**
     * Equal versions mean the cached manifest is current, so only its resources are checked. A
     * different rev is saved and its resources downloaded without calling action. Any exception,
     * including one from verifyManifest, is reported to action as -1.
     */
    private void diffCheckManifest(int version, RoomDecorateManiFest fest, Action<Integer> action) {
        try {
            //版本未变化,需要继续检查缓存中的头饰资源
            if (version == fest.rev) {
                verifyManifest(action);
            }
            //直接更新头饰数据,并检查下载资源
            else {
                EffectsMainFestManager.aManager.saveRoomDecorateManifest(fest);
                EffectsMainFestManager.aManager.downloadRoomDecorateMedalEffectManifestResource(fest, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (action != null) {
                action.func(-1);
            }
        }
    }

    /**
     * Delegates to the static image lookup on EffectsMainFestManager, by resource name.
     */
    public InputStream getInputStream(String name) {
        return EffectsMainFestManager.GetRoomDecorateImageInputStream(name);
    }
}
