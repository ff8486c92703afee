/*
 * Gift card entry whose strings default to empty and whose count defaults to zero.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

public class GiftCardItem implements Keepable {
    public String _id= "";
    public int count = 0;
    public String name= "";
    public String image= "";
    public String main_type = "";
}
