/*
 * A Keepable data holder with one public field, op_type.
 */
package cybemex.project.common.engine;

import com.mirezo.action.Keepable;

public class GlobalSystemOperation implements Keepable {
    public String op_type;
    public GlobalSystemOperation() {

    }
}
