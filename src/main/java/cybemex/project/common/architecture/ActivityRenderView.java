/*
 * Render view contract that can also attach to and detach from an Activity.
 */
package cybemex.project.common.architecture;

import android.app.Activity;

public interface ActivityRenderView <T extends RenderData>  extends  RenderView<T> {

    void attach(Activity activity);

    void detach(Activity activity);

}
