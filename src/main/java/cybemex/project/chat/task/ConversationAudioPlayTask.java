/*
 * Holds the local path of an audio file to play; the path is set once, in the constructor.
 */
package cybemex.project.chat.task;

/**
 * 音频播放任务
 */

public class ConversationAudioPlayTask {

    private String localFilePath;

    public ConversationAudioPlayTask(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }
}
