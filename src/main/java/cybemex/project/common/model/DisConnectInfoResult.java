package cybemex.project.common.model;

import com.mirezo.action.Keepable;

/**
 * The answer to the query for a game the user dropped out of.
 */
public class DisConnectInfoResult implements Keepable {
}
