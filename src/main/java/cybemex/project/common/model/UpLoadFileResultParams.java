/*
 * Upload response holding a status code, message and the finished items.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

public class UpLoadFileResultParams implements Keepable {
    public int code;
    public String message;
    public ArrayList<UpLoadFinishItem> data;
}
