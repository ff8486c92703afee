/*
 * Declares the firefox game service as an ARouter provider at PATH. launchFireFoxRoom takes the
 * room socket context, an Android context, the enter-room result and an engine-handling flag.
 */
package cybemex.project.common.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import cybemex.project.common.engine.context.IRoomSocketContext;
import cybemex.project.common.model.EnterRoomResult;

public interface IFireFoxService extends IProvider {

    String PATH = "/firefox/service";

    @Override
    void init(Context context);

    void launchFireFoxRoom(IRoomSocketContext socketContext, Context context, EnterRoomResult result, boolean isHandleOnEngine);

}
