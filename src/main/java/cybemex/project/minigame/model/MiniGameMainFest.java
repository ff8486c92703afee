/*
 * Manifest model needed to download a game. itemList maps string keys to entries that each hold a
 * file name and its MD5.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

import java.util.HashMap;

/**
 * game : 小游戏的main_mainfast文件,下载游戏需要
 */

public class MiniGameMainFest implements Keepable {

    public static class MiniGameMainFestItem implements Keepable {
        public String fileName;
        public String fileMD5;
    }

    public HashMap<String, MiniGameMainFestItem> itemList;
}
