package cybemex.project.common.model;

import com.mirezo.action.Keepable;

// SKELETON
public class AwardInfo implements Keepable {
}
