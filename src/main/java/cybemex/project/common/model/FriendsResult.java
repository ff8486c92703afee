/*
 * Wraps a friend list and removes the current user's own entry from it on request.
 */
package cybemex.project.common.model;

import android.text.TextUtils;

import com.nornedex.GlobalUserState;
import com.mirezo.ToolKit;
import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendsResult implements Keepable,Serializable {
    public ArrayList<FriendItem> list;
    public ArrayList<FriendItem> filterSelf(){
        // Finds the first item whose id matches the user id from GlobalUserState, removes it from
        // list itself, and returns that same list. When nothing matches, temp stays null and
        // remove(null) removes the first null entry, if any.
        FriendItem temp = null;
        if(!ToolKit.isEmpty(list)){
            for(FriendItem item: list){
                if(TextUtils.equals(item.id,GlobalUserState.getGlobalState().getUserId())){
                    temp  = item;
                    break;
                }
            }
            list.remove(temp);
        }
        return list;
    }

    @Override
    public String toString() {
        return "FriendsResult{" +
                "list=" + list +
                '}';
    }
}
