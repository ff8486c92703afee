package cybemex.project.common.union.model;

import com.mirezo.action.Keepable;

// SKELETON
public class ReactNativeSocketFilter implements Keepable {

    public static class ReactNativeSocketFilterChildType implements Keepable {
    }

    public static class ReactNativeSocketFilterData implements Keepable {
    }
}
