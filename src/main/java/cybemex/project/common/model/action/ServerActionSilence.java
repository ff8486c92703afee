package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * A member was muted; with isDisconnect the member is put out after delay ms.
 */
public class ServerActionSilence implements Keepable {

    public String user_id;
    public boolean isMute;
    public boolean isDisconnect;
    public long delay;
}
