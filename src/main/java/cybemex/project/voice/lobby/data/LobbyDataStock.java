/*
 * Process-wide cache for the lobby: the mini-game catalog, the score config lists and system
 * messages keyed by type. Callers reach it through getInstance, fill it with the refreshMiniGames
 * overloads and read it through getIcon and getMaxInviteCount. destroy empties the games and
 * messages and drops the singleton, so the next getInstance builds a fresh one.
 */
package cybemex.project.voice.lobby.data;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cybemex.project.common.model.SystemMessageItem;
import cybemex.project.common.model.minigame.MiniGameItem;
import cybemex.project.minigame.model.MiniGamesListResult;
import cybemex.project.voice.ds.LimitMap;

public class LobbyDataStock implements Destroyable {

    public List<MiniGameItem> mMiniGameItems = new ArrayList<>();
    public List<List<Integer>> mConfig = new ArrayList<>();

    private LimitMap<String, SystemMessageItem> messageMap = new LimitMap<>();

    private static LobbyDataStock instance;

    private LobbyDataStock() {
    }

    /**
     * Double-checked creation: the outer check skips locking once built, and the inner check keeps
     * a second thread from building another instance.
     */
    public static LobbyDataStock getInstance() {
        if (instance == null) {
            synchronized (LobbyDataStock.class) {
                if (instance == null) {
                    instance = new LobbyDataStock();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces each part only when new data is present: if games is empty but cfgs has entries,
     * only mConfig is replaced and the old games stay.
     */
    public void refreshMiniGames(MiniGamesListResult miniGamesListResult) {
        if (miniGamesListResult != null) {
            if (!ToolKit.isEmpty(miniGamesListResult.games)) {
                mMiniGameItems.clear();
                mMiniGameItems.addAll(miniGamesListResult.games);
            }

            if (miniGamesListResult.mini_game_scores != null && !ToolKit.isEmpty(miniGamesListResult.mini_game_scores.cfgs)) {
                mConfig.clear();
                mConfig.addAll(miniGamesListResult.mini_game_scores.cfgs);
            }
        }
    }


    /**
     * Unlike the other overload, a non-null but empty list still clears the catalog.
     */
    public void refreshMiniGames(List<MiniGameItem> mMiniGameItems) {
        if (mMiniGameItems != null) {
            this.mMiniGameItems.clear();
            this.mMiniGameItems.addAll(mMiniGameItems);
        }
    }

    /**
     * Linear scan that returns the first item whose type matches, or null; TextUtils.equals treats
     * two nulls as equal.
     */
    public MiniGameItem getIcon(String type) {
        for (MiniGameItem miniGameItem : mMiniGameItems) {
            if (TextUtils.equals(miniGameItem.type, type)) {
                return miniGameItem;
            }
        }
        return null;
    }

    /**
     * Stored under its type, so getLatestMessage reads it back by the same key.
     */
    public void addMessage(String type, SystemMessageItem systemMessageItem) {
        messageMap.put(type, systemMessageItem);
    }

    public SystemMessageItem getLatestMessage(String type) {
        return messageMap.get(type);
    }

    public Collection<SystemMessageItem> getAllInviteMessages() {
        return messageMap.values();
    }

    /**
     * Equals the catalog size: with 3 games loaded it returns 3.
     */
    public int getMaxInviteCount() {
        if (this.mMiniGameItems == null) {
            return 0;
        }
        return this.mMiniGameItems.size();
    }

    @Override
    public void destroy() {
        this.mMiniGameItems.clear();
        this.messageMap.clear();
        instance = null;
    }
}
