/*
 * Keeps the room head decoration manifest in step with the server, following the same steps as the
 * room decoration manager. refreshRoomHeadDecorManifest sends the cached version. The callback
 * saves and downloads a newer manifest, or checks the cached manifest's resources when the
 * revision is unchanged, the response is empty or the request failed. isChecking drops overlapping
 * refreshes, checkSeq lets only the newest request clear it, and fetchTime allows one refetch
 * after a missing cache until resetFetchTime.
 */
package cybemex.project.common.effect.roomheaddecor;

import com.garteria.PLog;
import com.mirezo.action.Action;

import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;

public class RoomHeadDecorEffectsManager {

    private static final String TAG = "RoomHeadDecorEffectsManager";
    /**
     * Counts refetches after a missing cache; the limit check in verifyManifest stops at 2.
     */
    private int fetchTime = 0;
    private boolean isChecking = false;
    /**
     * Numbers each request so that a finished callback can tell whether a newer one has started.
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

    public void refreshRoomHeadDecorManifest(Action<Integer> action) {
        //检查正在刷新
        if (isChecking()) {
            return;
        }
        setChecking(true);
        final int seq = ++checkSeq;
        // Sent to the server and later compared with the returned rev.
        final int version = EffectsMainFestManager.aManager.getRoomHeadDecorVersion();
        ApiManager.GetRoomHeadDecorManiFest(version, (fest, e) -> {
            try {
                //第一条请求成功
                if (e == null) {
                    PLog.i(TAG, "Need Refreash All RoomHeadDecor Data");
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
                // Cleared in finally so an exception in the callback cannot leave the guard stuck.
                // Skipped when a retry has started its own request.
                if (seq == checkSeq) {
                    setChecking(false);
                }
            }
        });
    }

    /**
     * A matching rev keeps the cache and checks its files. Otherwise the new manifest is saved and
     * downloaded asynchronously, without calling action. Exceptions, including ones from
     * verifyManifest, go to action as -1.
     */
    private void diffCheckManifest(int version, RoomHeadDecorManiFest fest, Action<Integer> action) {
        try {
            //版本未变化,需要继续检查缓存中的头饰资源
            if (version == fest.rev) {
                verifyManifest(action);
            }
            //直接更新头饰数据,并检查下载资源
            else {
                EffectsMainFestManager.aManager.saveRoomHeadDecorManifest(fest);
                EffectsMainFestManager.aManager.downloadAndSaveRoomHeadDecorManifestResource(fest, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (action != null) {
                action.func(-1);
            }
        }
    }

    private void verifyManifest(Action<Integer> action) {
        // 检查缓存中的头饰资源
        PLog.i(TAG, "Need Check All RoomHeadDecor Data");
        RoomHeadDecorManiFest manifestData = EffectsMainFestManager.aManager.getRoomHeadDecorManiFest();
        //有对应的缓存数据
        if (manifestData != null) {
            Set<String> result = EffectsMainFestManager.aManager.verifyRoomHeadDecorManifestData(manifestData);
            PLog.i(TAG, "RoomHeadDecor result " + result);
            //需要增量更新
            if (result != null && result.size() > 0) {
                // The download is started for the whole manifest, not only for the keys in result;
                // action is not called on this path.
                EffectsMainFestManager.aManager.downloadAndSaveRoomHeadDecorManifestResource(manifestData, false);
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
            EffectsMainFestManager.aManager.removeRoomHeadDecorManifest();
            EffectsMainFestManager.aManager.removeRoomHeadDecorVersion();
            //2.重新尝试拉取数据
            setChecking(false);
            // Example: the first missing cache raises fetchTime from 0 to 1 and retries with a
            // null action; the second raises it to 2 and gives up.
            if (++fetchTime >= 2) {
                return;
            }
            refreshRoomHeadDecorManifest(null);
        }
    }

}
