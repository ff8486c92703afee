/*
 * A pending enter effect for one user, keyed by uid. The constructor stores its enterEffectType
 * argument in decor_type.
 */
package cybemex.project.common.effect.entereffect;

public class EnterEffectBean {
    public int uid;
    public String id;
    public String headUrl;
    public String name;
    public String decor_type;

    public EnterEffectBean(int uid, String headUrl, String name, String enterEffectType, String id) {
        this.uid = uid;
        this.id = id;
        this.headUrl = headUrl;
        this.name = name;
        this.decor_type = enterEffectType;
    }


}
