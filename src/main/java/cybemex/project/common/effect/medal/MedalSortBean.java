package cybemex.project.common.effect.medal;

import com.mirezo.action.Keepable;

// SKELETON
public class MedalSortBean implements Keepable {
}
