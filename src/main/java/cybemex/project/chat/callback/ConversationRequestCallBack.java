/*
 * Request lifecycle callback with separate request and response types; only onSuccess receives the
 * response.
 */
package cybemex.project.chat.callback;

public interface ConversationRequestCallBack<Request, Response> {

    public void onStart(Request t);

    public void onSuccess(Request t, Response response);

    public void onError(Request t, String error);

    public void onTimeOut(Request t);
}
