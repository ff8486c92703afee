/*
 * Wraps the activity's base context so views can find shared chat state by walking their context
 * chain with turn. It holds a per-user map that recordMsg updates from messages, the bound launch,
 * listener lists for outgoing actions and audio events, and a single MediaPlayer. Voice messages
 * go through executeAudioPlayTask: a missing local file is downloaded once per message id and then
 * played, and audioPlayCacheTaskMap marks which ids count as playing until completion, failure or
 * a stop clears them. Only the user map is accessed under the lock.
 */
package cybemex.project.chat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.garteria.StorageToolKit;
import com.mirezo.ToolKit;
import com.mirezo.action.Action;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cybemex.project.AppDecorateKt;
import cybemex.project.chat.bean.ConversationLaunch;
import cybemex.project.chat.bean.ConversationMsg;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.chat.bean.ConversationUser;
import cybemex.project.chat.listener.ConversationAudioPlayListener;
import cybemex.project.chat.listener.ConversationContextListener;
import cybemex.project.chat.task.ConversationAudioFileDownloadTask;
import cybemex.project.chat.task.ConversationAudioPlayTask;

public class ConversationContext extends ContextWrapper {

    private static final String TAG = "ConversationContext";
    /**
     * Receivers of the send, resend and enter-room notifications, called in registration order.
     */
    private List<ConversationContextListener> listeners = new ArrayList<>();
    /**
     * Guards conversationUserMap in addUser and getUser.
     */
    private Object lock = new Object();
    /**
     * Message ids with a download in flight; the entry is removed when the download callback runs.
     */
    private Map<String, ConversationAudioFileDownloadTask> audioFileDownloadTaskMap;
    /**
     * Message ids treated as playing or waiting to play; isAudioPlaying reads this, and removals
     * through removeAudioPlayTask or clearAudioPlayCacheTask notify onFinishAudioPlay.
     */
    private Map<String, ConversationAudioPlayTask> audioPlayCacheTaskMap;
    private List<ConversationAudioPlayListener> audioPlayListeners;
    private ConversationLaunch mLaunch;
    /**
     * Latest known sender details per user id, filled by recordMsg.
     */
    private Map<String, ConversationUser> conversationUserMap;
    private MediaPlayer mediaPlayer;
    /**
     * Set after the first successful start so later plays reset the player before a new data
     * source is set.
     */
    private boolean hasStart = false;

    public ConversationContext(Context base) {
        super(base);
        audioFileDownloadTaskMap = new HashMap<>();
        audioPlayCacheTaskMap = new HashMap<>();
        audioPlayListeners = new LinkedList<>();
        conversationUserMap = new HashMap<>();
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Returns true only when a known user's details differ from the message and
     * isAfter(created_at) is false, in which case the entry is replaced; a first-seen user is
     * stored but reports false. The sex string goes through Integer.parseInt, so a non-numeric
     * value throws NumberFormatException out of this method.
     */
    public boolean recordMsg(ConversationMsg conversationMsg) {
        boolean changed = false;
        if (conversationMsg != null) {
            ConversationUser conversationUser = getUser(conversationMsg.getMsgUserId());
            if (conversationUser != null) {
                boolean shouldChangeUser = !conversationUser.isEqual(conversationMsg.getMsgUserId(),
                        conversationMsg.getMsgUserName(), Integer.parseInt(conversationMsg.getMsgUserSex()), conversationMsg.getMsgUserIcon());
                if (shouldChangeUser) {
                    shouldChangeUser = !(conversationUser.isAfter(conversationMsg.created_at));
                }
                if (shouldChangeUser) {
                    changed = true;
                    ConversationUser changedUser = new ConversationUser();
                    changedUser.userId = conversationMsg.getMsgUserId();
                    changedUser.userSex = Integer.parseInt(conversationMsg.getMsgUserSex());
                    changedUser.userName = conversationMsg.getMsgUserName();
                    changedUser.userHead = conversationMsg.getMsgUserIcon();
                    // Only replacement entries record create_at; entries made for first-seen users
                    // leave it unset.
                    changedUser.create_at = conversationMsg.created_at;
                    addUser(changedUser.userId, changedUser);
                    LogHelper.printLog("record user changed: " + changedUser);
                }
            } else {
                ConversationUser changedUser = new ConversationUser();
                changedUser.userId = conversationMsg.getMsgUserId();
                changedUser.userSex = Integer.parseInt(conversationMsg.getMsgUserSex());
                changedUser.userName = conversationMsg.getMsgUserName();
                changedUser.userHead = conversationMsg.getMsgUserIcon();
                addUser(changedUser.userId, changedUser);
            }
        }
        return changed;
    }

    /**
     * Insert under the lock so it cannot interleave with getUser.
     */
    private void addUser(String userId, ConversationUser user) {
        synchronized (lock) {
            conversationUserMap.put(userId, user);
        }
    }

    public ConversationUser getUser(String userId) {
        synchronized (lock) {
            return conversationUserMap.get(userId);
        }
    }

    public void bindLaunch(ConversationLaunch launch) {
        this.mLaunch = launch;
    }

    public ConversationLaunch getLaunch() {
        return this.mLaunch;
    }

    public void register(ConversationContextListener listener) {
        listeners.add(listener);
    }

    public void unregister(ConversationContextListener listener) {
        listeners.remove(listener);
    }

    public void registerAudioPlayListener(ConversationAudioPlayListener listener) {
        this.audioPlayListeners.add(listener);
    }

    public void unregisterAudioPlayListener(ConversationAudioPlayListener listener) {
        this.audioPlayListeners.remove(listener);
    }

    /**
     * Any current playback is stopped first, so one voice message plays at a time. An existing
     * local file plays at once; if a download for this id is in flight, only a pending play task
     * is added; otherwise the download starts and its callback plays only if the task is still
     * there, meaning no stop cleared it meanwhile.
     */
    public void executeAudioPlayTask(String messageId, String url) {
        String filePath = ConversationStorageHelper.getRecordAudioFilePath(this, messageId);
        stopAudioPlay();
        if (!StorageToolKit.fileIsExits(filePath)) {
            // This local means a download is in flight; it is separate from the hasStart field.
            boolean hasStart = audioFileDownloadTaskMap.containsKey(messageId);
            if (hasStart) {
                audioPlayCacheTaskMap.put(messageId, new ConversationAudioPlayTask(filePath));
            } else {
                audioFileDownloadTaskMap.put(messageId, new ConversationAudioFileDownloadTask(url));
                audioPlayCacheTaskMap.put(messageId, new ConversationAudioPlayTask(filePath));
                ConversationDownloadHelper.downloadFile(url, filePath, (err) -> {
                    audioFileDownloadTaskMap.remove(messageId);
                    ConversationAudioPlayTask audioPlayTask = audioPlayCacheTaskMap.get(messageId);
                    // A failed download drops the pending play and notifies finish; a task already
                    // cleared by a stop suppresses both playback and notification.
                    if (err != null) {
                        if (audioPlayTask != null) {
                            removeAudioPlayTask(messageId);
                        }
                    } else if (audioPlayTask != null) {
                        for (ConversationAudioPlayListener audioPlayListener : audioPlayListeners) {
                            audioPlayListener.onStartAudioPlay(messageId);
                        }
                        playAudio(audioPlayTask.getLocalFilePath(), (player) -> {
                            removeAudioPlayTask(messageId);
                        });
                    }
                });
            }
        } else {
            for (ConversationAudioPlayListener audioPlayListener : audioPlayListeners) {
                audioPlayListener.onStartAudioPlay(messageId);
            }
            audioPlayCacheTaskMap.put(messageId, new ConversationAudioPlayTask(filePath));
            playAudio(filePath, (player) -> {
                removeAudioPlayTask(messageId);
            });
        }
    }

    /**
     * Finish listeners are notified even when no task was stored for the id.
     */
    public void removeAudioPlayTask(String messageId) {
        audioPlayCacheTaskMap.remove(messageId);
        for (ConversationAudioPlayListener audioPlayListener : audioPlayListeners) {
            audioPlayListener.onFinishAudioPlay(messageId);
        }
    }

    /**
     * Notifies finish for every pending id before clearing, so each view showing a playing state
     * resets.
     */
    private void clearAudioPlayCacheTask() {
        ToolKit.travelMap(audioPlayCacheTaskMap, (key, val) -> {
            for (ConversationAudioPlayListener audioPlayListener : audioPlayListeners) {
                audioPlayListener.onFinishAudioPlay(key);
            }
        });
        audioPlayCacheTaskMap.clear();
    }

    /**
     * An empty path returns silently. A player that started before is reset, because setDataSource
     * needs the idle state.
     */
    private void playAudio(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        if (hasStart) {
            mediaPlayer.reset();
        }
        // Only IOException is caught here; the player is reset and the play reported finished.
        try {
            LogHelper.printLog("playAudio start" + filePath);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // Setting the listener on each call replaces the previous one, so only the latest
            // play's completion callback fires.
            mediaPlayer.setOnCompletionListener((player) -> {
                LogHelper.printLog("playAudio finish " + filePath);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(player);
                }
            });
            mediaPlayer.start();
            hasStart = true;
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        }
    }

    /**
     * Also clears the pending tasks, so views show stopped while the player keeps its position.
     */
    public void pauseAudioPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        clearAudioPlayCacheTask();
    }

    public boolean isAudioPlaying(String messageId) {
        return audioPlayCacheTaskMap.containsKey(messageId);
    }

    /**
     * Acts only while playing; a paused player is not stopped or reset here.
     */
    public void stopAudio() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        }
    }

    /**
     * Called before each new play and during activity teardown.
     */
    public void stopAudioPlay() {
        stopAudio();
        clearAudioPlayCacheTask();
    }

    public void notifySendMessage(String text) {
        for (ConversationContextListener listener : listeners) {
            listener.onSendTextMessage(text);
        }
    }

    public void notifySendAudio(String mp3FilePath, String serverUrl, long duration) {
        for (ConversationContextListener listener : listeners) {
            listener.onSendAudio(mp3FilePath, serverUrl, duration);
        }
    }

    public void notifySendPictureFromCamera() {
        for (ConversationContextListener listener : listeners) {
            listener.onSendPictureFromCamera();
        }
    }

    public void notifySendPictureFromStorage() {
        for (ConversationContextListener listener : listeners) {
            listener.onSendPictureFromStorage();
        }
    }

    public void notifyResendMessage(ConversationMsgWrapper wrapper) {
        for (ConversationContextListener listener : listeners) {
            listener.onReSendMessage(wrapper);
        }
    }

    public void notifyEnterRoom(String gid, String roomId, String password, String eid) {
        for (ConversationContextListener listener : listeners) {
            listener.onEnterRoom(gid, roomId, password, eid);
        }
    }

    //找到 ConversationContext 时才执行 action
    public static void invoke(Context context, Action<ConversationContext> action) {
        // Resolves through turn, so it works from any context that wraps this one.
        ConversationContext mConversationContext = turn(context);
        if (mConversationContext != null && action != null) {
            action.func(mConversationContext);
        }
    }

    public static void invokeActivity(Context context, Action<Activity> action) {
        Activity activity = turnActivity(context);
        if (action != null && activity != null) {
            action.func(activity);
        }
    }

    //转换
    public static ConversationContext turn(Context context) {
        // Unwraps ContextWrapper layers until a ConversationContext is found; a context of neither
        // kind, or a null base, ends the walk with null. For example, a view inflated in
        // ConversationActivity holds the activity, whose base is this wrapper, so the second step
        // returns it.
        while (context != null) {
            if (context instanceof ConversationContext) {
                return (ConversationContext) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                break;
            }
        }
        return null;
    }

    /**
     * Delegates to AppDecorateKt; invokeActivity skips the action when this yields null.
     */
    public static Activity turnActivity(Context context) {
        return AppDecorateKt.turnContextIntoActivity(context);
    }

}
