/*
 * Loads a list of small games from the bundled small_game_local.json asset when constructed, and
 * lets callers look up an entry by its type string. destroy drops the parsed data, so later
 * lookups return null.
 */
package cybemex.project.voice.manager;

import android.content.Context;
import android.text.TextUtils;

import com.mirezo.JSONFileToolKit;
import com.mirezo.action.Destroyable;

import java.io.InputStream;
import java.util.List;

import cybemex.project.common.effect.smallgame.SmallGameManiFest;
import cybemex.project.common.tool.GsonTurnToolKit;

public class SmallGameListManager implements Destroyable {

    private static final String TAG = "SmallGameListManager";

    private SmallGameManiFest mSmallGame;

    /**
     * Returns the parsed list, or null after destroy or when the conversion produced nothing.
     */
    public List<SmallGameManiFest.SmallGame> getSmallGameList() {
        if (mSmallGame != null) {
            return mSmallGame.data;
        }
        return null;
    }

    /**
     * If the asset cannot be opened or read, the error is printed and an empty string is passed to
     * the conversion; callers cope with a null result through getSmallGameList.
     */
    public SmallGameListManager(Context context) {
        String data = "";
        try {
            InputStream inputStream = context.getAssets().open("small_game_local.json");
            data = JSONFileToolKit.getDatafromInputStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSmallGame = GsonTurnToolKit.turn(data, SmallGameManiFest.class);
    }

    /**
     * Linear scan that returns the first game whose type matches by TextUtils.equals, so a null
     * type matches a null entry type. Returns null when nothing matches or no data is loaded.
     */
    public SmallGameManiFest.SmallGame find(String type) {
        List<SmallGameManiFest.SmallGame> list = getSmallGameList();
        if (list == null) return null;
        for (SmallGameManiFest.SmallGame item : list) {
            if (TextUtils.equals(item.type, type)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        mSmallGame = null;
    }
}
