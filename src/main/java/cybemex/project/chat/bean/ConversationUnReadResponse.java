/*
 * Response body holding one page of unread messages, together with the page's skip, limit and
 * total counters.
 */
package cybemex.project.chat.bean;

import com.mirezo.action.Keepable;

import java.util.List;

public class ConversationUnReadResponse implements Keepable {

    public Result result;

    public static class Result {
        public int skip;
        public int limit;
        public int total;
        public List<ConversationUnReadMsg> datas;

    }
}
