/*
 * Wraps a Callback in an event object so the handler of a login request has a way to return its
 * result. The provider subclasses add nothing beyond their type, so a receiver can tell providers
 * apart only by class; GoogleLogOutEvent extends nothing here and carries no callback.
 */
package cybemex.project.common.union;

import cybemex.project.common.engine.Callback;

/***********************************************
 *
 * 登录事件，携带结果回调
 ***********************************************/
public class UnifiedLoginEvent {

    /**
     * Public and not final, so it can be replaced after construction; the constructor stores
     * whatever it is given, null included.
     */
    public Callback callback;

    public UnifiedLoginEvent(Callback callback) {
        this.callback = callback;
    }

    public static class GoogleLoginEvent extends UnifiedLoginEvent {
        public GoogleLoginEvent(Callback callback) {
            super(callback);
        }
    }
    public static class huaweiLoginEvent extends UnifiedLoginEvent {
        public huaweiLoginEvent(Callback callback) {
            super(callback);
        }
    }

    public static class GoogleLogOutEvent {
    }

    public static class LineLoginEvent extends UnifiedLoginEvent {
        public LineLoginEvent(Callback callback) {
            super(callback);
        }
    }

}
