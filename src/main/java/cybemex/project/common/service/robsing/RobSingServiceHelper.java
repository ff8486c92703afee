/*
 * Finds the rob-sing provider through ARouter by its route path and casts the navigation result to
 * IRobSingService.
 */
package cybemex.project.common.service.robsing;

import com.alibaba.android.arouter.launcher.ARouter;

public class RobSingServiceHelper {

    public static IRobSingService getRobSingService() {
        return (IRobSingService) ARouter.getInstance().build(IRobSingService.PATH_ACTIVITY_ROB_SING).navigation();
    }
}
