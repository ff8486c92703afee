/*
 * A queue of entrance effects that EnterEffectView adds to, removes from and draws from.
 */
package cybemex.project.common.effect.entereffect;

public interface IEnterEffectContext {
    void addEffect(EnterEffectBean effectBean);

    void removeEffect(int position);

    EnterEffectBean next();
}
