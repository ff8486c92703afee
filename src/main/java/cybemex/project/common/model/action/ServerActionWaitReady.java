/*
 * Empty Keepable class with no fields or methods; an instance carries nothing beyond its type.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

public class ServerActionWaitReady implements Keepable {
}
