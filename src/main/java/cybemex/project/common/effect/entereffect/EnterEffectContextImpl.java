/*
 * A queue of pending enter effects that holds at most one per uid and hands them out in the order
 * their uids first arrived.
 */
package cybemex.project.common.effect.entereffect;

import java.util.HashMap;
import java.util.LinkedList;

public class EnterEffectContextImpl implements IEnterEffectContext {

    private HashMap<Integer, EnterEffectBean> effects = new HashMap<>();
    private LinkedList<Integer> orders = new LinkedList<>();

    @Override
    public void addEffect(EnterEffectBean effectBean) {
        // Adding an effect for a uid already queued replaces the bean but keeps that uid's earlier
        // place in the queue.
        if (effects.put(effectBean.uid, effectBean) == null) {
            orders.add(effectBean.uid);
        }
    }

    @Override
    public void removeEffect(int uid) {
        if (effects.remove(uid) != null) {
            // The cast makes this call remove(Object), which removes the uid value, rather than
            // remove(int), which would remove by index.
            orders.remove((Integer) uid);
        }
    }

    @Override
    public EnterEffectBean next() {
        // Takes the oldest uid, or returns null when the queue is empty, and removes its bean from
        // the map as well.
        Integer uid = orders.poll();
        if (uid != null) {
            return effects.remove(uid);
        }
        return null;
    }

}
