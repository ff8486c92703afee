/*
 * Serializable, Keepable holder for one string field, which defaults to "".
 */
package cybemex.project.bean;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class LocationBean implements Serializable, Keepable {

    public String s = "";
}
