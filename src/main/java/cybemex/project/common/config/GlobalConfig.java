/*
 * Keeps a per-user group notice flag in a preference store named by the current user id followed
 * by GLOBAL_CONFIG; for example, user 42 gets store 42GLOBAL_CONFIG.
 */
package cybemex.project.common.config;

import android.content.Context;

import cn.sytarex.support.SharePreStoreUtils;

import com.nornedex.GlobalUserState;

public class GlobalConfig {
    public static final String GLOBAL_CONFIG = "GLOBAL_CONFIG";
    public static final String GROUP_NOTICE_ENABLE = "GROUP_NOTICE_ENABLE";

    private static String GetGlobalConfigNameByUserId() {
        return GlobalUserState.getGlobalState().getUserId() + GLOBAL_CONFIG;
    }

    public static boolean GetGroupNoticeDisable(Context context) {
        // The value under GROUP_NOTICE_ENABLE is read as the disable flag, with false passed as
        // the fallback.
        return SharePreStoreUtils.getBoolean(GetGlobalConfigNameByUserId(), context, GROUP_NOTICE_ENABLE, false);
    }

    public static void UpdateGroupNoticeDisable (Context context, boolean isDisable) {
        SharePreStoreUtils.save(GetGlobalConfigNameByUserId(), context, GROUP_NOTICE_ENABLE, isDisable);
    }
}
