/*
 * Result of a start call: a duration, a role map and optional string entries.
 */
package cybemex.project.common.model;

import java.util.ArrayList;
import java.util.HashMap;

public class StartResult {

    public int duration;
    public HashMap<String, Integer> role_map;
    public ArrayList<String> optional;
}
