/*
 * Empty implementation of the message request callback, so callers can extend it and override only
 * the stages they need.
 */
package cybemex.project.chat.callback;

public class ConversationMsgRequestCallBackAdapter<T> implements ConversationMsgRequestCallBack<T> {
    @Override
    public void onStart(T t) {

    }

    @Override
    public void onSuccess(T t) {

    }

    @Override
    public void onError(T t, String error) {

    }

    @Override
    public void onTimeOut(T t) {

    }

    @Override
    public void onParseError(T t) {

    }
}
