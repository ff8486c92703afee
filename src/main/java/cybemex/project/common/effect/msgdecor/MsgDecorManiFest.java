/*
 * Message-box decoration manifest: a revision, plus entries keyed by message_box_type, each
 * pointing to a resource with remote and local names, a text colour and nine-patch chunk bytes.
 */
package cybemex.project.common.effect.msgdecor;

import android.text.TextUtils;

import com.mirezo.action.Keepable;

import java.util.List;

public class MsgDecorManiFest implements Keepable {

    public int rev = 0;
    public List<MsgDecorManiFestItem> message_boxs;

    /**
     * Returns the first entry whose type equals the id, or null when the list is null or nothing
     * matches.
     */
    public MsgDecorManiFestItem find(String messageDecorId) {
        if (this.message_boxs == null) {
            return null;
        }
        for (MsgDecorManiFestItem item : this.message_boxs) {
            if (TextUtils.equals(item.message_box_type, messageDecorId)) {
                return item;
            }
        }
        return null;
    }

    public static class MsgDecorManiFestItem implements Keepable {
        public String message_box_type;
        public MsgDecorManiFestItemResource animate;
    }

    public static class MsgDecorManiFestItemResource implements Keepable {
        public String remote;
        public String local;
        public String textColor;
        public byte[] chunk;
    }

}
