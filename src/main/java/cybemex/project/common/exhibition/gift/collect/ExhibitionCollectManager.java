/*
 * Process-wide holder for the collection info. The cache is filled from ApiManager responses
 * posted through UIActuator, or pushed in directly. The query methods read whatever is cached at
 * that moment and treat a missing cache as empty.
 */
package cybemex.project.common.exhibition.gift.collect;

import android.text.TextUtils;

import com.garteria.UIActuator;
import com.mirezo.ToolKit;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.manager.ApiManager;

public enum ExhibitionCollectManager {
    INSTANCE;

    private ExhibitionCollectInfo info;

    /**
     * Returns the cache as it is now. When it is null, this call returns null and starts a request
     * whose result is stored later, so every call made before the result arrives starts another
     * request.
     */
    public ExhibitionCollectInfo getExhibitionCollectInfo() {
        if (info == null) {
            ApiManager.getExhibitionCollectInfo((result, e) -> {
                UIActuator.post(() -> {
                    info = result;
                });
            });
        }
        return info;
    }

    public void refreshExhibitionCollectInfo() {
        // The callback stores result without checking e, unlike getExhibitionCollectInfo, which
        // only requests when the cache is empty.
        ApiManager.getExhibitionCollectInfo((result, e) -> {
            UIActuator.post(() -> {
                info = result;
            });
        });
    }

    public void updateExhibitionCollectInfo(ExhibitionCollectInfo info) {
        if (info != null) {
            this.info = info;
        }
    }

    /**
     * Replaces the first cached collection with the same name, in place. A collection whose name
     * is not found is dropped, not appended.
     */
    public void updateExhibitionCollectInfo(ExhibitionCollectInfo.ExhibitionCollection collection) {
        if (collection != null && info != null && !ToolKit.isEmpty(info.arr)) {
            for (int i = 0; i < info.arr.size(); i++) {
                if (TextUtils.equals(info.arr.get(i).name, collection.name)) {
                    info.arr.set(i, collection);
                    return;
                }
            }
        }
    }

    /**
     * Collects every item type of every collection in list order, keeping duplicates; returns an
     * empty list, never null, when nothing is cached.
     */
    public List<String> getCollectGiftList() {
        List<String> gifts = new ArrayList<>();
        if (info != null && !ToolKit.isEmpty(info.arr)) {
            for (int i = 0; i < info.arr.size(); i++) {
                if (!ToolKit.isEmpty(info.arr.get(i).data)) {
                    for (int y = 0; y < info.arr.get(i).data.size(); y++) {
                        gifts.add(info.arr.get(i).data.get(y).type);
                    }
                }
            }
        }
        return gifts;
    }

    public boolean isShowed(String type) {
        if (info != null && !ToolKit.isEmpty(info.arr)) {
            for (int i = 0; i < info.arr.size(); i++) {
                if (TextUtils.equals(info.arr.get(i).current, type)) {
                    return true;
                }
            }
        }
        return false;
    }

}
