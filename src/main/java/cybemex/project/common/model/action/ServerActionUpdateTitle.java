/*
 * Carries the room's new title along with a type string.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * The room's title changed.
 */
public class ServerActionUpdateTitle implements Keepable {

    public String type;
    public String title;
}
