/*
 * Holds the launch data for opening the gift screen from React Native: target user fields, post
 * id, type and two flags. It reports a gift-send outcome back to React Native as an
 * ACTION_SQUARE_SEND_GIFT_END command through UnifiedBridge. callBackForResponce adds this
 * object's user_id and post_id, the gift id and a fixed code of 1000 to a JSON message it
 * receives. callBack builds a fresh JSON object with a code the caller picks.
 */
package cybemex.project.common.exhibition;

import com.garteria.transport.Transportable;
import com.mirezo.action.Keepable;

import cybemex.project.common.union.UnifiedBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ExhibitionRNLaunch implements Keepable, Transportable {


    public String type;

    public String user_id;

    public String user_name;

    public String user_icon;

    public String user_sex;

    public String petId;

    public String post_id;

    public boolean needCards;

    public boolean needSendLeanCloud;

    /**
     * The message must be valid JSON object text. If parsing or a put throws JSONException, the
     * exception is only printed and nothing is sent. The keys added here overwrite any keys with
     * the same name in the message. With org.json, putting a null value removes the key, so a null
     * user_id or post_id leaves that key out.
     */
    public void callBackForResponce(String message, String giftCardId) {
        try {
            JSONObject object = new JSONObject(message);
            object.put("user_id", user_id);
            object.put("gift_type", giftCardId);//返回ID
            object.put("code", 1000);
            object.put("post_id", post_id);
            UnifiedBridge.Api().SendCommendIntoRN("ACTION_SQUARE_SEND_GIFT_END", object);
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
    }

    /**
     * Unlike callBackForResponce, the send here sits outside the try block. If a put throws, the
     * object built so far is still sent. Null values again leave their keys out.
     */
    public void callBack(String giftCardId, int code) {
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", user_id);
            data.put("gift_type", giftCardId);//返回ID
            data.put("code", code);
            data.put("post_id", post_id);
        } catch (JSONException jex) {
            jex.printStackTrace();
        }
        UnifiedBridge.Api().SendCommendIntoRN("ACTION_SQUARE_SEND_GIFT_END", data);
    }


}
