package cybemex.project.common.model;

import com.mirezo.action.Keepable;

/**
 * The chat service's node settings.
 */
public class LeanCloudConfig implements Keepable {

    public static class LeanCloudSeverConfig implements Keepable {
    }
}
