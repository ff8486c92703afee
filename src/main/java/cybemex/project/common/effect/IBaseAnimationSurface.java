/*
 * Marker for animation surfaces; adds nothing beyond Destroyable.
 */
package cybemex.project.common.effect;

import com.mirezo.action.Destroyable;

public interface IBaseAnimationSurface extends Destroyable {
}
