/*
 * A lazily created singleton that classifies item keys into categories and gives each category a
 * localized display name. The first call to getInstance creates the instance and fills the
 * key-to-name map from string resources. getMainType maps a raw key to one of the category
 * constants, and getGiftTypeName turns such a constant into its display text, so the two are
 * usually chained.
 */
package cybemex.project.chat.event;

import com.R;

import java.util.HashMap;
import java.util.Map;

import cybemex.project.common.utils.MessageUtils;

public class ConversationMainTypeContext {
    /**
     * These category strings serve both as keys of the name map and as the values getMainType
     * returns.
     */
    public static String AVATAR_BOX = "avatar_box";
    public static String MESSAGE_BOX = "message_box";
    public static String MIC_EFFECT = "mic_effect";
    public static String OWNER_EFFECT = "owner_effect";
    public static String LIKE_EFFECT = "like_effect";
    public static String UPSEAT_EFFECT = "upseat_effect";
    public static String ENTER_EFFECT = "enter_effect";
    public static String SEND_EFFECT = "send_effect";
    public static String PENDANT_EFFECT = "pendant_effect";
    public static String CARD_EFFECT = "card_effect";
    public static String NAME_EFFECT = "name_effect";
    public static String PET_DECOR = "pet_decor"; //宠物皮肤
    public static String PET_SPECIAL = "pet_special"; //宠物技能
    public static String CONSTELLATION = "constellation"; //星座
    public static String TOOL = "tool";//道具
    public static String PET = "pet";//宠物
    public static String GIFT = "gift";//礼物

    /**
     * Volatile so that the double-checked null test in getInstance sees a fully published
     * reference from another thread.
     */
    private static volatile ConversationMainTypeContext mainTypeContext;

    private Map<String,String> actionKey = null;

    public static ConversationMainTypeContext getInstance(){
        if (mainTypeContext == null){
            // The second null check inside the lock keeps two threads that both passed the first
            // check from each building an instance.
            synchronized (ConversationMainTypeContext.class){
                if (mainTypeContext == null){
                    mainTypeContext = new ConversationMainTypeContext();
                    mainTypeContext.setTypeName();
                }
            }
        }
        return mainTypeContext;
    }

    private void setTypeName(){
        actionKey = new HashMap<>();
        actionKey.put(AVATAR_BOX, MessageUtils.getString(R.string.str_gift_avatar_box));
        actionKey.put(MESSAGE_BOX,MessageUtils.getString(R.string.str_gift_message_box));
        actionKey.put(MIC_EFFECT,MessageUtils.getString(R.string.str_gift_mic_effect));
        actionKey.put(OWNER_EFFECT,MessageUtils.getString(R.string.str_gift_owner_effect));
        actionKey.put(LIKE_EFFECT,MessageUtils.getString(R.string.str_gift_like_effect));
        actionKey.put(UPSEAT_EFFECT,MessageUtils.getString(R.string.str_gift_upseat_effect));
        actionKey.put(ENTER_EFFECT,MessageUtils.getString(R.string.str_gift_enter_effect));
        actionKey.put(SEND_EFFECT,MessageUtils.getString(R.string.str_gift_send_effect));
        actionKey.put(PENDANT_EFFECT,MessageUtils.getString(R.string.str_gift_pendant_effect));
        actionKey.put(CARD_EFFECT,MessageUtils.getString(R.string.str_gift_card_effect));
        actionKey.put(NAME_EFFECT,MessageUtils.getString(R.string.str_gift_name_effect));
        actionKey.put(PET_DECOR,MessageUtils.getString(R.string.str_gift_pet_decor));
        actionKey.put(PET_SPECIAL,MessageUtils.getString(R.string.str_gift_tool));
        actionKey.put(CONSTELLATION,MessageUtils.getString(R.string.str_gift_constellation));
        actionKey.put(TOOL,MessageUtils.getString(R.string.str_gift_tool));
        actionKey.put(PET,MessageUtils.getString(R.string.str_gift_pet));
        actionKey.put(GIFT, MessageUtils.getString(R.string.str_gift_gift));
    }

    /**
     * Returns "" only before the map is built; a key not in the map, including the "" from
     * getMainType, gives null from HashMap.get.
     */
    public String getGiftTypeName(String key){
        if (actionKey == null){
            return "";
        }
        return actionKey.get(key);
    }

    /**
     * The tests run in order and the first match wins. For example, "pet_special_pendant_1"
     * contains "pendant_" and becomes PENDANT_EFFECT before the pet_special test is reached, and
     * any key containing "_dialog" becomes CARD_EFFECT. A null key throws.
     */
    public String getMainType(String customKey){
        if (customKey.startsWith("avatar_box") || customKey.contains("customize_head_")){
            return AVATAR_BOX;
        }else if (customKey.startsWith("message_box") || customKey.contains("customize_msg_decor_")){
            return MESSAGE_BOX;
        }else if (customKey.startsWith("mic_effect") || customKey.contains("customize_mic_")){
            return MIC_EFFECT;
        }else if (customKey.startsWith("owner_effect") || customKey.contains("customize_chair_")){
            return OWNER_EFFECT;
        }else if (customKey.startsWith("like_effect") || customKey.contains("customize_roomlike_")){
            return LIKE_EFFECT;
        }else if (customKey.startsWith("upseat_effect") || customKey.contains("customize_seat_")){
            return UPSEAT_EFFECT;
        }else if (customKey.startsWith("enter_effect") || customKey.contains("customize_enter_")){
            return ENTER_EFFECT;
        }else if (customKey.startsWith("send_effect") || customKey.contains("customize_send_")){
            return SEND_EFFECT;
        }else if (customKey.startsWith("pendant_effect") || customKey.contains("pendant_")){
            return PENDANT_EFFECT;
        }else if (customKey.startsWith("card_effect") || customKey.contains("_dialog")){
            return CARD_EFFECT;
        } else if (customKey.startsWith("name_effect")){
            return NAME_EFFECT;
        }else if (customKey.startsWith("pet_decor_suit")){
            return PET_DECOR;
        }else if (customKey.contains("pet_special") || customKey.startsWith("pet_func_")){
            return PET_SPECIAL;
        }else if (customKey.contains("vip")) {
            return TOOL;
        }
        // An unmatched key yields "", which has no entry in the name map.
        return "";
    }
}
