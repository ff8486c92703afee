/*
 * Holds four fixed lookup tables from a small-game type key to a string resource id: a result
 * message and an action message, each in a plain and a master variant. The tables are filled once
 * in the static initializer and then only read, through four getters that share the same empty-key
 * handling.
 */
package cybemex.project.voice.manager;

import android.text.TextUtils;

import com.R;

import java.util.HashMap;

/**
 * 小游戏类型到提示字符串资源的映射
 */
public class ResourceUtils {

    /**
     * Keys must match the type strings registered below exactly; each table holds only the poker
     * and dice_v2 keys.
     */
    private static HashMap<String, Integer> smallGameResultMsg = new HashMap<>();
    private static HashMap<String, Integer> smallGameResultMasterMsg = new HashMap<>();
    private static HashMap<String, Integer> smallGameActionMsg = new HashMap<>();
    private static HashMap<String, Integer> smallGameActionMasterMsg = new HashMap<>();

    static {
        //------------------------------展示弹框的字符串-----------------------------------------------
        smallGameResultMsg.put("poker", R.string.str_poker_msg);
        smallGameResultMsg.put("dice_v2", R.string.str_dice_new_msg);

        smallGameResultMasterMsg.put("poker", R.string.str_poker_msg_master);
        smallGameResultMasterMsg.put("dice_v2", R.string.str_dice_new_msg_master);
        //-----------------------------游戏发起，进行中的提示字符----------------------------------------
        smallGameActionMsg.put("poker", R.string.str_poker_action_msg);
        smallGameActionMsg.put("dice_v2", R.string.str_dice_new_action_msg);

        smallGameActionMasterMsg.put("poker", R.string.str_poker_action_msg_master);
        smallGameActionMasterMsg.put("dice_v2", R.string.str_dice_new_action_msg_master);
    }

    /**
     * A missing entry has two sentinels: a null or empty key returns -1, while any other key not
     * in the table, anything but poker or dice_v2, returns null from HashMap.get. Callers must
     * check both before using the result as a resource id.
     */
    public static Integer getSmallGameActionMasterDes(String key) {
        if (!TextUtils.isEmpty(key)) {
            return smallGameActionMasterMsg.get(key);
        }
        return -1;
    }

    public static Integer getSmallGameActionDes(String key) {
        if (!TextUtils.isEmpty(key)) {
            return smallGameActionMsg.get(key);
        }
        return -1;
    }

    public static Integer getSmallGameResultMasterDes(String key) {
        if (!TextUtils.isEmpty(key)) {
            return smallGameResultMasterMsg.get(key);
        }
        return -1;
    }

    public static Integer getSmallGameResultDes(String key) {
        if (!TextUtils.isEmpty(key)) {
            return smallGameResultMsg.get(key);
        }
        return -1;
    }
}
