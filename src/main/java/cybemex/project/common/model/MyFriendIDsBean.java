/*
 * Maps string ids to boolean flags; the map starts empty rather than null.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.HashMap;

public class MyFriendIDsBean implements Keepable {

    public HashMap<String, Boolean> result = new HashMap<>();

}
