/*
 * Card-decoration manifest: a revision, defaulting to 0, that CardDecorEffectsManager compares
 * with the server's, and a list of effect items. getItem returns the first item whose
 * card_effect_type equals the argument, with null matching null, or null when nothing matches.
 */
package cybemex.project.common.effect.carddecor;

import android.text.TextUtils;

import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.util.List;

public class CardDecorManifest implements Keepable {

    public int rev = 0;
    public List<CardDecorManiFestItem> card_effects;

    public static class CardDecorManiFestItem implements Keepable {
        public String card_effect_type;
        public String name;
        public String image;
        public int status;
        public String open_status;//开启方式
        public CardDecorAnimData animate;
    }

    public CardDecorManiFestItem getItem(String type){
        if (ToolKit.isEmpty(card_effects)){
            return null;
        }
        for (CardDecorManiFestItem cardEffect : card_effects) {
            if (TextUtils.equals(cardEffect.card_effect_type,type)){
                return cardEffect;
            }
        }
        return null;
    }

}
