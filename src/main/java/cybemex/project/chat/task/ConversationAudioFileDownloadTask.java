/*
 * Holds the remote URL of an audio file to download; the field is public and is also exposed by a
 * getter.
 */
package cybemex.project.chat.task;

/**
 * 音频文件下载任务
 */

public class ConversationAudioFileDownloadTask {

    public String downloadUrl;

    public ConversationAudioFileDownloadTask(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
