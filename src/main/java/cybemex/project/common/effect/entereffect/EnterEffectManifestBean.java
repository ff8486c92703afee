/*
 * An enter-effect manifest made of a revision number and a list of items, each with a type, names,
 * a status, an open status and animation data. getItem finds an item by its type.
 */
package cybemex.project.common.effect.entereffect;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.List;

public class EnterEffectManifestBean implements Keepable {


    public int rev = 0;
    public List<EnterEffectManiFestItem> enter_effects;

    public static class EnterEffectManiFestItem implements Keepable {
        /* 进房特效type */
        public String enter_effect_type;

        //进房特效名字(中文简体)
        public String name;

        //进房特效名字(中文繁体)
        public String name_tw;

        public int status;
        /* 开放时间 */
        public String open_status;
        /* 动画数据 */
        public EnterEffectAnimBean animate;
    }

    /**
     * Returns null for a null or empty list, or when nothing matches, and the first match wins. A
     * null type matches an item whose type is null.
     */
    public EnterEffectManiFestItem getItem(String type) {
        if (ToolKit.isEmpty(enter_effects)) {
            return null;
        }
        for (EnterEffectManiFestItem item : enter_effects) {
            if (TextUtils.equals(item.enter_effect_type, type)) {
                return item;
            }
        }
        return null;
    }


}
