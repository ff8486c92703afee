/*
 * Lets an Android Context carry an IFMRoomContext. bindContext and unbindContext set or clear the
 * reference. The static lookups start from any Context and follow getBaseContext links until they
 * reach an instance of this wrapper. They return null when the chain ends without one or when
 * nothing is bound. invokeFMRoomContext runs the given action only when a wrapper is found, a room
 * context is bound and the action is non-null.
 */
package cybemex.project.fmroom;

import android.content.Context;
import android.content.ContextWrapper;

import com.mirezo.action.Action;

import cybemex.project.common.engine.context.IFMRoomContext;

public class FMRoomContextWrapper extends ContextWrapper {
    private IFMRoomContext fmRoomContext;

    public FMRoomContextWrapper(Context base) {
        super(base);
    }

    public void bindContext(IFMRoomContext context) {
        this.fmRoomContext = context;
    }

    public void unbindContext() {
        this.fmRoomContext = null;
    }

    public IFMRoomContext getFmRoomContext() {
        return fmRoomContext;
    }


    public static IFMRoomContext getFMRoomContext(Context context) {
        FMRoomContextWrapper wrapper = getFMRoomContextWrapper(context);
        if (wrapper != null) {
            return wrapper.fmRoomContext;
        }
        return null;
    }

    public static FMRoomContextWrapper getFMRoomContextWrapper(Context context) {
        // The loop stops at the first non-ContextWrapper, so an Activity wrapped around this
        // wrapper is searched through, while a plain base Context ends the search.
        while (context instanceof ContextWrapper) {
            if (context instanceof FMRoomContextWrapper) {
                return (FMRoomContextWrapper) context;
            } else {
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    public static void invokeFMRoomContext(Context context, Action<IFMRoomContext> func) {
        FMRoomContextWrapper wrapper = getFMRoomContextWrapper(context);
        if (wrapper != null) {
            IFMRoomContext fmRoomContext = wrapper.fmRoomContext;
            if (fmRoomContext != null) {
                if (func != null) {
                    func.func(fmRoomContext);
                }
            }
        }
    }
}
