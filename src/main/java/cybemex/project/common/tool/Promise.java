/*
 * Callback contract for handing an asynchronous outcome back to a caller: resolve with a result,
 * or reject with some mix of an error code, message, Throwable and a WritableMap of extra details.
 */
package cybemex.project.common.tool;

import cybemex.project.flutter.WritableMap;

public interface Promise {
    void resolve(Object result);

    @Deprecated
    void reject(String code);

    void reject(String code, String message);

    void reject(String code, Throwable e);

    void reject(String code, Throwable e, WritableMap userInfo);

    void reject(String code, String message, WritableMap userInfo);

    void reject(String code, String message, Throwable e);

    void reject(String code, String message, Throwable e, WritableMap userInfo);

    void reject(Throwable reason);

    void reject(Throwable reason, WritableMap userInfo);
}
