package cybemex.project.common.share;

import com.mirezo.action.Keepable;

// SKELETON
public class RankSharePayload implements Keepable {
}
