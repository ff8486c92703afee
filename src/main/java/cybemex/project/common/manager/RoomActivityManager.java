/*
 * Tracks room activities in registration order inside an enum singleton. When an activity
 * registers under a name already in use, an older entry whose singleton() is true is told to
 * finish. add must be paired with remove from each activity's lifecycle, because entries stay
 * listed until removed.
 */
package cybemex.project.common.manager;

import android.text.TextUtils;

import com.garteria.PLog;

import java.util.LinkedList;
import java.util.List;

/**
 * 房间内的Activity使用标准模式+SingleTask可能会出现多个同样的的Activity
 * 出现了，状态应该无效
 */
public enum RoomActivityManager {

    INSTANCE;

    private static final String TAG = "RoomActivityManager";

    /**
     * Several entries can share one name, because add appends even when a match exists.
     */
    private List<IActivitySingleton> mLists = new LinkedList<>();

    public void add(IActivitySingleton activitySingleton) {
        String activityName = activitySingleton.getActivityName();
        // Only the first matching entry, the oldest, is checked and finished.
        IActivitySingleton containActivity = containsByName(activityName);
        if (containActivity == null) {
            PLog.i(TAG, "add->不存在->activityName:" + activityName);
            mLists.add(activitySingleton);
            PLog.i(TAG, "add->不存在->mLists.size():" + (mLists.size()));
        } else {
            if (containActivity.singleton()) {
                containActivity.onFinish();
                PLog.i(TAG, "add->存在->onFinish()");
            }
            mLists.add(activitySingleton);
            PLog.i(TAG, "add->存在->mLists.size():" + (mLists.size()));
        }
    }

    public void remove(IActivitySingleton activitySingleton) {
        PLog.i(TAG, "remove->activityName:" + activitySingleton.getActivityName());
        // Removes by equals, so only this instance leaves the list; others with the same name
        // stay.
        mLists.remove(activitySingleton);
        PLog.i(TAG, "remove->mLists.size():" + (mLists.size()));
    }

    private IActivitySingleton containsByName(String activityName) {
        if (mLists != null && mLists.size() > 0) {
            for (IActivitySingleton singleton : mLists) {
                if (TextUtils.equals(activityName, singleton.getActivityName())) {
                    return singleton;
                }
            }
        }
        return null;
    }
}
