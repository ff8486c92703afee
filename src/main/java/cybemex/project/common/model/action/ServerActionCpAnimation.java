/*
 * Carries an outcome string and a list of peer ids for a cp_animation event; peers starts null.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

public class ServerActionCpAnimation implements Keepable{
    public static final String TYPE = "cp_animation";

    public String type; //agree：同意，reject：拒绝。
    public ArrayList<String> peers;
}
