/*
 * Holds a list of voice black list entries, and toString prints the whole list.
 */
package cybemex.project.voice.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class BlackListParserMode implements Keepable {

    public List<VoiceBlackListMode> users;

    @Override
    public String toString() {
        return "BlackListParserMode{" + "users=" + users + '}';
    }
}
