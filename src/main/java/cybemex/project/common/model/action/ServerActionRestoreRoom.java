package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import cybemex.project.common.model.RestoreResult;

/**
 * The room's whole state, sent again after a reconnect.
 */
public class ServerActionRestoreRoom extends RestoreResult implements Keepable {
}
