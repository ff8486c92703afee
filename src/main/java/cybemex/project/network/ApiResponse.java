package cybemex.project.network;

import com.mirezo.action.Keepable;

/**
 * The server's reply envelope {code, message, data}; code 1000 is success.
 */
public class ApiResponse<T> implements Keepable {
    public int code;
    public String message;
    public T data;
}
