package cybemex.project.common;

/**
 * GlobalService runs each send on the socket engine's thread.
 */
public interface IGlobalService {
    /**
     * 发送全局服务器消息
     *
     * @param type 消息类型
     * @param playLoad 消息体
     */
    void sendMessage(String type, String playLoad);

}
