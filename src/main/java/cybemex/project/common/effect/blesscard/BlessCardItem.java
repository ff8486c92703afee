package cybemex.project.common.effect.blesscard;

import com.mirezo.action.Keepable;

// SKELETON
public class BlessCardItem implements Keepable {
}
