package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * An emoticon shown on the member at this seat.
 */
public class ServerActionShowEmoticon extends ServerActionContainsPosition implements Keepable {

    public String type;
    public String url;
}
