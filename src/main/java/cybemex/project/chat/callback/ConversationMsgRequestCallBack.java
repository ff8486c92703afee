/*
 * Callback contract for the stages of a conversation message request; every stage receives the
 * message object.
 */
package cybemex.project.chat.callback;

/**
 * 会话消息的回调
 */
public interface ConversationMsgRequestCallBack<T> {

    public void onStart(T t);

    public void onSuccess(T t);

    public void onError(T t, String error);

    public void onTimeOut(T t);

    public void onParseError(T t);
}
