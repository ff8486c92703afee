/*
 * Holds a list of FriendItem users together with limit, skip and total integers.
 */
package cybemex.project.common.model;

import java.util.ArrayList;

public class BlockListResult {
    public ArrayList<FriendItem> users;
    public int limit;
    public int skip;
    public int total;
}
