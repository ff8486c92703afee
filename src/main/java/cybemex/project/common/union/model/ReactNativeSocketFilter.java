package cybemex.project.common.union.model;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * Which global socket messages the home screen handles itself: a message of a listed type is
 * kept from the native side, unless the type lists children and none of them matches.
 */
public class ReactNativeSocketFilter implements Keepable {
    public List<ReactNativeSocketFilterData> data;

    public static class ReactNativeSocketFilterData implements Keepable {
        public String type;
        public List<ReactNativeSocketFilterChildType> chlid;
    }

    public static class ReactNativeSocketFilterChildType implements Keepable {
        public String key;
        public String value;
    }
}
