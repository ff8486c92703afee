/*
 * Carries a single animation type string, set by the constructor and left publicly mutable.
 */
package cybemex.project.common.effect.vap;

public class VapAnimBean {

    public String type;

    public VapAnimBean(String type) {
        this.type = type;
    }

}
