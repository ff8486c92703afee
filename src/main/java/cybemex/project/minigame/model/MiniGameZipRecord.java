/*
 * Cached record for a game's zip package: game type, zip MD5, url MD5 and file length.
 */
package cybemex.project.minigame.model;

import com.mirezo.action.Keepable;

/**
 * game : 游戏加载zip包md5缓存
 */

public class MiniGameZipRecord implements Keepable {
    public String game_type;
    public String zipMd5;
    public String urlMd5;
    public long fileLongth = 0;
}
