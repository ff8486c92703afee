/*
 * ARouter provider contract for the rob-sing feature. init takes an Android context, and
 * LaunchRobSingRoom receives the room socket context, a base context and the enter-room result.
 */
package cybemex.project.common.service.robsing;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import cybemex.project.common.engine.context.IRoomSocketContext;
import cybemex.project.common.model.EnterRoomResult;

public interface IRobSingService extends IProvider {

    /**
     * Route path that RobSingServiceHelper builds to look up the provider.
     */
    String PATH_ACTIVITY_ROB_SING = "/rob_sing/activity_rob_sing_room";

    void init(Context context);

    void LaunchRobSingRoom(IRoomSocketContext context, Context baseContext, EnterRoomResult enterRoomResult);
}
