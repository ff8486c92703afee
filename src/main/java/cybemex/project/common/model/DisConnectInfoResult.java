package cybemex.project.common.model;

import com.mirezo.action.Keepable;

// SKELETON
public class DisConnectInfoResult implements Keepable {
}
