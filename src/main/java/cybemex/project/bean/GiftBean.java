/*
 * Serializable, Keepable holder for one int field; UserBean keeps these in a map by string key.
 */
package cybemex.project.bean;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class GiftBean implements Serializable, Keepable {
    public int c;
}
