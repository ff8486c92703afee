package cybemex.project.common.model;

import com.mirezo.action.Keepable;

// SKELETON
public class LeanCloudConfig implements Keepable {

    public static class LeanCloudSeverConfig implements Keepable {
    }
}
