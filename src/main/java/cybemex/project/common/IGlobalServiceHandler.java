package cybemex.project.common;

import com.mirezo.action.Destroyable;

/**
 * handleMessage is called only for event types that isCareType accepts; destroy runs at service
 * shutdown.
 */
public interface IGlobalServiceHandler extends Destroyable {
    /**
     * 是否关注消息类型
     * @param msgType msg的类型
     * @return 是否关注
     */
    boolean isCareType(String msgType);

    /**
     * 处理消息
     * @param msgType 消息类型
     * @param msgpayLoad json 消息体
     */
    void handleMessage(String msgType, String msgpayLoad);
}
