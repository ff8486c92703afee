package cybemex.project.common.model;

import com.mirezo.action.Keepable;

// SKELETON
public class FortuneResult implements Keepable {
}
