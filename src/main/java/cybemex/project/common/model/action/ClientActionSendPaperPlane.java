/*
 * Builds a paper plane message with text, a sender item and a recipient set, and turns itself into
 * a JSONObject through GsonHelper for sending.
 */
package cybemex.project.common.model.action;

import cn.sytarex.support.GsonHelper;

import com.mirezo.action.ActionToJson;
import com.mirezo.action.Keepable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientActionSendPaperPlane implements Keepable, ActionToJson {

    /**
     * Same string as ServerActionChat.PAGE_PLANE, which isPaperPlane compares against.
     */
    public String type = "page_plane";
    public String message = "";

    public ClientActionSendPaperItem from;
    public ClientActionSendPaperPlaneTo to;

    @Override
    public JSONObject toJson() {
        // Starting from an empty object means a JSONException while parsing the Gson output is
        // printed and an empty JSONObject is returned rather than null.
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(GsonHelper.createJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static class ClientActionSendPaperPlaneTo implements Keepable {
        /**
         * With users this lists the recipients; the flag defaults to false.
         */
        public boolean unseat_users = false;// 发给未上座玩家
        public ArrayList<ClientActionSendPaperItem> users;
    }


    public static class ClientActionSendPaperItem implements Keepable {
        public int position;
        public String id;
        public String image;
        public String name;
        public int sex;
    }
}
