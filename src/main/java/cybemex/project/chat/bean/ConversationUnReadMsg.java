/*
 * Carries one unread conversation message: its id, time string, sender and payload. fromAttrs
 * passes the call to the payload and returns an empty string on any exception (a null msg
 * included) or a null result. getMsgTimeLong parses the UTC time into milliseconds and falls back
 * to the current clock on a ParseException.
 */
package cybemex.project.chat.bean;

import com.garteria.DateToolKit;
import com.mirezo.action.Keepable;

import java.text.ParseException;

public class ConversationUnReadMsg implements Keepable {

    public String id;
    public String at;
    public String from;
    public ConversationMsg.ConversationMsgData msg;

    public String fromAttrs(String pushSkip) {
        String result = "";
        try {
            result = msg.fromAttrs(pushSkip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result != null ? result : "";
    }

    public long getMsgTimeLong() {
        long result = System.currentTimeMillis();
        try {
            result = DateToolKit.getDateFromUTCTime(at).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

}
