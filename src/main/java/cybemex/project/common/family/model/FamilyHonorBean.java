/*
 * Wraps a list of honour entries, each holding a name and an image URL in imgeUrl. The constructor
 * stores the given list reference itself, and getHonorList returns that same reference, so changes
 * a caller makes to the list show through the bean. A null list is stored as null.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class FamilyHonorBean implements Keepable {
    private List<FamilyHonorInnerBean> honorList;

    public List<FamilyHonorInnerBean> getHonorList() {
        return honorList;
    }

    public FamilyHonorBean(List<FamilyHonorInnerBean> honorList) {
        this.honorList = honorList;
    }

    public static class FamilyHonorInnerBean implements Keepable {
        public String name;
        public String imgeUrl;
    }
}
