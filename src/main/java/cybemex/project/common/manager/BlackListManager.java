/*
 * Keeps a local, per-account list of filtered user ids in a database through
 * BlackListLightDaoHelper, and syncs it from the server. Init or init must run first to create the
 * DAO helper; until then refresh, remove and add do nothing, and has returns false. Every read and
 * write is keyed by the current user id from GlobalUserState, so each account on one device keeps
 * its own list.
 */
package cybemex.project.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.garteria.PLog;
import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;

import cybemex.project.common.db.BlackListLightDaoHelper;
import cybemex.project.common.db.entity.BlackListLightEntity;
import cybemex.project.common.model.BlockListResult;
import cybemex.project.common.model.FriendItem;
import cybemex.project.common.utils.Utils;

/**
 * 过滤用户
 */
public class BlackListManager {

    private static final String TAG = "BlackListManager";

    /**
     * 单例
     */
    private static volatile BlackListManager mInstance = null;

    /**
     * 数据管理
     */
    private BlackListLightDaoHelper mDaoHelper;

    private BlackListManager() {
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static BlackListManager getInstance() {
        if (mInstance == null) {
            synchronized (BlackListManager.class) {
                if (mInstance == null) {
                    mInstance = new BlackListManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     *
     * @param applicationContext Applicaiton Context
     */
    public void init(Context applicationContext) {
        this.mDaoHelper = new BlackListLightDaoHelper(applicationContext);
    }

    /**
     * 刷新全部数据
     */
    public void refresh() {
        // Skips the sync when no one is logged in or init has not run.
        if(TextUtils.isEmpty(GlobalUserState.getGlobalState().getToken()) || mDaoHelper == null) {
            PLog.i(TAG,"Token is null so skip this refresh");
            return;
        }
        // A call that ends with an exception is ignored, and the local list stays as it was.
        ApiManager.BlockListAll((BlockListResult result, Exception e) -> {
            if (e == null) {
                Utils.runSafely(() -> {
                    // One timestamp is shared by every per-entry refresh and the final refreshAll
                    // of this sync.
                    final long curr = System.currentTimeMillis();
                    if (Utils.targetIsNull(result)) return;
                    // An empty server list clears all local entries for this account.
                    if (ToolKit.isEmpty(result.users)) {
                        if (mDaoHelper != null) {
                            mDaoHelper.deleteAll(GlobalUserState.getGlobalState().getUserId());
                        }
                    }
                    for (FriendItem item : result.users) {
                        if (mDaoHelper != null) {
                            BlackListLightEntity entity = new BlackListLightEntity();
                            entity.setUserId(item.id);
                            // Server entries keep the server's created_at; add stamps the local
                            // clock instead.
                            entity.setCreateTime(item.created_at);
                            mDaoHelper.refresh(GlobalUserState.getGlobalState().getUserId(), entity, curr);
                        }
                    }
                    if (mDaoHelper != null) {
                        mDaoHelper.refreshAll(GlobalUserState.getGlobalState().getUserId(), curr);
                    }
                });
            }
        });
    }

    /**
     * 是否是过滤的用户
     *
     * @param userId 用户 Id
     * @return true 过滤
     * false 显示
     */
    public boolean has(String userId) {
        boolean has = false;
        // Returns false for an empty id or before init; otherwise the DAO answers for the current
        // account.
        if (TextUtils.isEmpty(userId)) return has;
        if (mDaoHelper == null) return has;
        has = mDaoHelper.hasEntity(GlobalUserState.getGlobalState().getUserId(), userId);
        if(has) {
            PLog.i(TAG,"this message has been filter");
        }
        return has;
    }

    /**
     * 移除用户数据
     *
     * @param userId 用户Id
     */
    public void remove(String userId) {
        if (TextUtils.isEmpty(userId)) return;
        if (mDaoHelper == null) return;
        mDaoHelper.delete(GlobalUserState.getGlobalState().getUserId(), userId);
    }

    /**
     * 添加用户
     */
    public void add(String userId) {
        if (TextUtils.isEmpty(userId)) return;
        if (mDaoHelper == null) return;
        BlackListLightEntity entity = new BlackListLightEntity();
        entity.setUserId(userId);
        entity.setCreateTime(System.currentTimeMillis());
        // The entry is stored under the current account's id; an empty id or missing init makes
        // this a no-op.
        mDaoHelper.insert(GlobalUserState.getGlobalState().getUserId(), entity);
    }

    public static void Init(Context applicationContext) {
        getInstance().init(applicationContext);
    }
}
