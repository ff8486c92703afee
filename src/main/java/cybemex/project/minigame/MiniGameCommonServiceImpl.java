package cybemex.project.minigame;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import cybemex.project.common.service.IMiniGameCommonService;

/**
 * The mini-game module's provider: the game list as a pop-up (in a chat or a room, or in the
 * lobby) or as a view. The user id that the callers pass as theme is the one a chosen game goes
 * to, and comes back as the click event's target.
 */
@Route(path = IMiniGameCommonService.PATH)
public class MiniGameCommonServiceImpl implements IMiniGameCommonService {

    @Override
    public IMiniGamePopWindow createMiniGamePopWindow(Context context, String theme, IMiniGamePopWindowItemClickListener itemClickListener, IMiniGameLoadOverCallBack loadOverCallBack) {
        MiniGamesListPopWindow window = new MiniGamesListPopWindow(context, MiniGamesListPopWindow.FROM_OTHER, itemClickListener, loadOverCallBack);
        window.setTargetUserId(theme);
        return window;
    }

    @Override
    public IMiniGamePopWindow createMiniGamePopWindowFromLobby(Context context, String theme, IMiniGamePopWindowItemClickListener itemClickListener, IMiniGameLoadOverCallBack loadOverCallBack) {
        MiniGamesListPopWindow window = new MiniGamesListPopWindow(context, MiniGamesListPopWindow.FROM_LOBBY, itemClickListener, loadOverCallBack);
        window.setTargetUserId(theme);
        return window;
    }

    @Override
    public MiniGamesListViewGroup createMiniGameView(Context context, String theme, IMiniGameViewItemClickListener itemClickListener, IMiniGameLoadOverCallBack loadOverCallBack) {
        MiniGamesListViewGroup view = new MiniGamesListViewGroup(context, itemClickListener, loadOverCallBack);
        view.setTargetUserId(theme);
        return view;
    }

    @Override
    public void init(Context context) {
    }
}
