package cybemex.project.notice.entity;

import com.mirezo.action.Keepable;

/**
 * The plain reply of an activity operation; code 1000 is success.
 */
public class OperationResult implements Keepable {
    public int code;
    public String message;
}
