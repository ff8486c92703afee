/*
 * Bless-card theme list with a revision defaulting to -1; getItem returns the first theme whose
 * type equals the argument (null matches null), else null.
 */
package cybemex.project.common.effect.blesscard;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

public class BlessCardManifest implements Keepable {
    public int rev = -1;
    public List<BlessCardItem> themes = new ArrayList<>();

    public BlessCardItem getItem(String type){
        if (ToolKit.isEmpty(themes)){
            return null;
        }
        for (BlessCardItem theme : themes) {
            if (TextUtils.equals(theme.type,type)){
                return theme;
            }
        }
        return null;
    }

}
