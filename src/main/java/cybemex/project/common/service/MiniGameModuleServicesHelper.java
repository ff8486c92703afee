/*
 * Resolves the mini-game provider through the router on every call and forwards each factory
 * request to it. Every method returns null when the lookup gives no provider, so callers must
 * check the result before showing it.
 */
package cybemex.project.common.service;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

import cybemex.project.minigame.MiniGamesListViewGroup;

public class MiniGameModuleServicesHelper {


    /**
     * The literal must stay equal to IMiniGameCommonService.PATH, the path under which the
     * provider is registered.
     */
    private static IMiniGameCommonService getMiniGameService() {
        return (IMiniGameCommonService) ARouter.getInstance().build("/minigame/common_service").navigation();
    }

    /**
     * Takes the same arguments as createMiniGamePopWindow but forwards them to the lobby variant
     * of the factory.
     */
    public static IMiniGameCommonService.IMiniGamePopWindow createMiniGamePopWindowFromLobby(Context context, String theme, IMiniGameCommonService.IMiniGamePopWindowItemClickListener itemClickListener, IMiniGameCommonService.IMiniGameLoadOverCallBack loadOverCallBack) {
        IMiniGameCommonService service = getMiniGameService();
        if (service != null) {
            return service.createMiniGamePopWindowFromLobby(context, theme, itemClickListener, loadOverCallBack);
        }
        return null;
    }

    public static IMiniGameCommonService.IMiniGamePopWindow createMiniGamePopWindow(Context context, String theme, IMiniGameCommonService.IMiniGamePopWindowItemClickListener itemClickListener, IMiniGameCommonService.IMiniGameLoadOverCallBack loadOverCallBack) {
        IMiniGameCommonService service = getMiniGameService();
        if (service != null) {
            return service.createMiniGamePopWindow(context, theme, itemClickListener, loadOverCallBack);
        }
        return null;
    }


    /**
     * Returns an embedded list view instead of a popup. Its click listener receives only the
     * event, with no window.
     */
    public static MiniGamesListViewGroup createMiniGameView(Context context, String theme, IMiniGameCommonService.IMiniGameViewItemClickListener itemClickListener, IMiniGameCommonService.IMiniGameLoadOverCallBack loadOverCallBack) {
        IMiniGameCommonService service = getMiniGameService();
        if (service != null) {
            return service.createMiniGameView(context, theme, itemClickListener, loadOverCallBack);
        }
        return null;
    }


}
