/*
 * Keeps the stored card-decoration manifest in step with the server. refreshCardDecorManifest
 * sends the stored version and, depending on the reply, either saves and downloads a new manifest
 * or re-verifies the stored one. verifyManifest downloads again when verification returns items,
 * reports 0 when it returns none, and with no stored manifest wipes the stored state and retries.
 * requestSeq pairs each request with its callback so only the latest one clears the flag.
 */
package cybemex.project.common.effect.carddecor;

import com.garteria.PLog;
import com.mirezo.action.Action;

import java.util.Set;

import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.manager.ApiManager;

/**
 * 管理卡牌装饰特效的锁定状态 与 下载 以及 删除 <br/>
 * 值得注意的是，锁定状态仅仅只能保证同一个时间只能有一个方法再执行
 */
public class CardDecorEffectsManager {

    private static final String TAG = "CardDecorEffectsManager";

    private boolean isChecking = false;//是否正在检测或者下载中
    /**
     * Counts retries from verifyManifest's no-manifest branch; resetFetchTime sets it back to
     * zero.
     */
    private int  fetchTime = 0;
    private int requestSeq = 0;

    private boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean checking) {
        isChecking = checking;
    }

    public void resetFetchTime(){
        this.fetchTime = 0;
    }

    public void refreshCardDecorManifest(Action<Integer> action){
        if (isChecking()) {
            return;
        }
        setChecking(true);
        int rev = EffectsMainFestManager.aManager.getCardDecorVersion();
        final int seq = ++requestSeq;
        // Sends the locally stored version. The finally block clears the flag unless a newer
        // request was started from within this callback.
        ApiManager.GetCardDecorManifest(rev, (data, ex) -> {
            try {
                if (ex == null) {
                    PLog.i(TAG, "Need Refreash All CardDecor Data");
                    if (data != null) {
                        diffCheckManifest(rev, data, action);
                    } else {
                        verifyManifest(action);//可以认为是一次无效请求
                    }
                } else {
                    verifyManifest(action);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (seq == requestSeq) {
                    setChecking(false);
                }
            }
        });
    }


    private void diffCheckManifest(int rev, CardDecorManifest copy, Action<Integer> action) {
        try {
            // An equal version means only the local files need checking; otherwise the new
            // manifest is stored and its resources downloaded. An exception reports -1 to the
            // action.
            if (rev == copy.rev) {
                verifyManifest(action);
            } else {
                EffectsMainFestManager.aManager.saveCardDecorManifest(copy);
                EffectsMainFestManager.aManager.downloadAndSaveCardDecorManifestResource(copy, false);//开始下载并校验
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (action != null) {
                action.func(-1);
            }
        }
    }

    private void verifyManifest(Action<Integer> action) {
        PLog.i(TAG, "Need Check All CardDecor Data");
        CardDecorManifest effectsManifest = EffectsMainFestManager.aManager.getCardDecorManiFest();
        if (effectsManifest != null) {
            Set<String> result = EffectsMainFestManager.aManager.verifyCardDecorManifestData(effectsManifest);
            PLog.i(TAG, "CardDecor result " + result);
            // A non-empty result set triggers a fresh download of the stored manifest's resources;
            // an empty or null one reports 0.
            if (result != null && result.size() > 0) {
                EffectsMainFestManager.aManager.downloadAndSaveCardDecorManifestResource(effectsManifest, false);
            } else {
                if (action != null) {
                    action.func(0);
                }
            }
        } else {
            PLog.i(TAG, "BAD Action");
            EffectsMainFestManager.aManager.removeCardDecorManifest();
            EffectsMainFestManager.aManager.removeCardDecorVersion();
            // The flag is cleared before the retry, otherwise refreshCardDecorManifest would
            // return at once.
            setChecking(false);
            // Example: fetchTime 0 becomes 1, so one retry runs; if that also finds no manifest it
            // becomes 2 and stops. The retry passes a null action, so the original caller is not
            // notified.
            if (++fetchTime >= 2){
                return;
            }
            refreshCardDecorManifest(null);
        }
    }

}
