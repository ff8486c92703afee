package cybemex.project.chat.listener;

/**
 * 音频播放任务监听
 */

public interface ConversationAudioPlayListener {

    /**
     * 音频开始播放
     *
     * @param msgId
     */
    void onStartAudioPlay(String msgId);

    /**
     * 音频播放结束
     *
     * @param msgId
     */
    void onFinishAudioPlay(String msgId);
}
