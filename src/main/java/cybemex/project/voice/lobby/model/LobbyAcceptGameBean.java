package cybemex.project.voice.lobby.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

/**
 * Payload of "accept_game": which invitation was taken up, and by whom.
 */
public class LobbyAcceptGameBean implements Serializable, Keepable {

    public String invite_id = "";
    public Acceptor acceptor;

    public static class Acceptor implements Serializable, Keepable {
        public String id = "";
        public String name = "";
        public String avatar = "";
    }
}
