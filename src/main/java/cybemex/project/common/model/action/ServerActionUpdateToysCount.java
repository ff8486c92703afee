package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * How many toys of each kind the user has left.
 */
public class ServerActionUpdateToysCount implements Keepable {

    public List<ServerActionUpdateToysCountItem> toys;

    public static class ServerActionUpdateToysCountItem implements Keepable {
        public Integer rn_snow_ball;
        public Integer rn_tomato;
    }
}
