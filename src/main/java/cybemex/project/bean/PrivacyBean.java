/*
 * Serializable, Keepable holder for an int state, which UserBean.coverPrivacy writes.
 */
package cybemex.project.bean;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class PrivacyBean implements Serializable, Keepable {
    public int state;
}
