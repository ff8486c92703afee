/*
 * Callback contract that reports a result code and a message, with default success and error
 * codes.
 */
package cybemex.project.common.engine.task;

public interface SocketCallBack {
    int DEFAULT_SUCCESS = 1000;
    int DEFAULT_ERROR = 1001;

    void invoke(int code, String message);
}
