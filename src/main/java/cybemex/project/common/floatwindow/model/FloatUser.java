/*
 * Serializable data holder for the user shown in the floating window, including avatar image URL.
 */
package cybemex.project.common.floatwindow.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class FloatUser implements Keepable, Serializable {
    public String userId;
    public String userName;
    public String userHead;
    public boolean hide;
}
