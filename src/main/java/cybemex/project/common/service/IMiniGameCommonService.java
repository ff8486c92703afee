/*
 * Declares the routable provider contract for building mini-game pickers, either as a popup window
 * or as an embedded list view. Each factory method takes a theme string, a click listener and a
 * load callback. The caller therefore learns both when the game list has loaded and which entry
 * was picked.
 */
package cybemex.project.common.service;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import cybemex.project.common.model.minigame.MiniGameItem;
import cybemex.project.common.model.minigame.MiniGamePopWindowItemClickEvent;
import cybemex.project.minigame.MiniGamesListViewGroup;

public interface IMiniGameCommonService extends IProvider {

    public static final String PATH = "/minigame/common_service";

    /**
     * Receives the mini-game items once the implementation has finished loading them.
     */
    public static interface IMiniGameLoadOverCallBack {
        public void onLoadOver(List<MiniGameItem> mnList);
    }

    public static interface IMiniGamePopWindow {

        public void show(View view);

        public void dismiss();

        public boolean isShowing();
    }

    /**
     * The popup variant also hands over the window itself, so the listener can act on it, for
     * example by calling dismiss after a pick.
     */
    public static interface IMiniGamePopWindowItemClickListener {
        public void onItemClicked(PopupWindow window, MiniGamePopWindowItemClickEvent e);
    }

    public static interface IMiniGameViewItemClickListener {
        public void onItemClicked(MiniGamePopWindowItemClickEvent e);
    }

    public IMiniGamePopWindow createMiniGamePopWindow(Context context, String theme, IMiniGamePopWindowItemClickListener itemClickListener, IMiniGameLoadOverCallBack loadOverCallBack);

    public IMiniGamePopWindow createMiniGamePopWindowFromLobby(Context context, String theme, IMiniGamePopWindowItemClickListener itemClickListener, IMiniGameLoadOverCallBack loadOverCallBack);

    public MiniGamesListViewGroup createMiniGameView(Context context, String theme, IMiniGameViewItemClickListener itemClickListener, IMiniGameLoadOverCallBack loadOverCallBack);
}
