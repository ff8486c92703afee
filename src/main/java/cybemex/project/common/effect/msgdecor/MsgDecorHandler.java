/*
 * Handler that runs a Runnable carried in a message's obj and ignores messages whose obj is null
 * or of another type.
 */
package cybemex.project.common.effect.msgdecor;

import android.os.Message;

import cybemex.project.common.utils.SafeHandler;

public class MsgDecorHandler extends SafeHandler {

    @Override
    public void handleMessage(Message msg) {
        Object object = msg.obj;
        if (object == null) {
            return;
        }
        if (object instanceof Runnable) {
            ((Runnable) object).run();
        }
    }

}
