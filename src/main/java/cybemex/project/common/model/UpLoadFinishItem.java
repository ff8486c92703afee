/*
 * One uploaded file's resulting url and key.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class UpLoadFinishItem implements Keepable {
    public String url;
    public String key;
}
