/*
 * Uploads locally saved music recordings one at a time through a lazily created singleton. Each
 * UpLoadBean passes from waitQueue to barkQueue, the in-flight set capped at MAX_UPLOAD_SIZE.
 * Starting a bean fetches an upload token, sends the file through QiNiuManager and then reports
 * the result to the server. Every state or progress change is posted on the default EventBus, and
 * results and progress also go out through UnifiedBridgeHelper. When a failed bean may retry, it
 * is parked in loserQueue up to MAX_RETRITIMES times, and it runs again only when the public
 * retry() is called.
 */
package cybemex.project.music.musiccompany;

import android.text.TextUtils;

import com.R;
import com.garteria.PLog;
import com.garteria.ToastToolKit;
import com.garteria.UIActuator;
import com.nornedex.GlobalUserState;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import cybemex.project.MainApplication;
import cybemex.project.common.db.MusicDataEntityDaoHelper;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.union.UnifiedBridgeModel;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.music.daoentity.MusicDataEntity;
import cybemex.project.music.musiccompany.concrete.MusicState;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.music.musiccompany.event.MusicEvent;
import cybemex.project.music.musiccompany.model.MusicTopicBean;
import cybemex.thirdparty.qiniu.QiNiuManager;

import org.greenrobot.eventbus.EventBus;

public class MusicUploadManager {

    private static MusicUploadManager instance;
    private static String TAG = "MusicUploadManager";

    /**
     * The class-level lock keeps concurrent first callers from building two instances.
     */
    public static MusicUploadManager getInstance() {
        if (instance == null) {
            synchronized (MusicUploadManager.class) {
                if (instance == null) {
                    instance = new MusicUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Beans accepted but not yet started, in order of arrival.
     */
    private Queue<UpLoadBean> waitQueue = new LinkedList<>();
    /**
     * Beans whose token request or upload is in progress; its size limits how many run at once.
     */
    private Queue<UpLoadBean> barkQueue = new LinkedList<>();
    /**
     * Failed beans waiting for an explicit retry() call.
     */
    private Queue<UpLoadBean> loserQueue = new LinkedList<>();

    private static final int MAX_RETRITIMES = 1;
    private static final int MAX_UPLOAD_SIZE = 1;
    private MusicDataEntityDaoHelper daoHelper;

    public static class UpLoadBean {

        public MusicDataEntity entity;
        public int position;
        /**
         * Passed to the server report; after success with position -1, value 2 sends a room
         * broadcast and value 5 posts an extra event with position -2.
         */
        public int show;
        public int retryTimes = 0;
        public String message;//需要播报给用户的message
        public String atUserIDs = "";
        public List<MusicTopicBean.MusicTopic> topics = new ArrayList<>();

        public UpLoadBean(MusicDataEntity entity, int position, int show) {
            this.entity = entity;
            this.position = position;
            this.show = show;
            this.message = MessageUtils.getString(R.string.str_music_has_public, GlobalUserState.getGlobalState().getUserName(), entity.getSong_name());
        }

        /**
         * An empty or null message falls back to the same default text as the three-argument
         * constructor.
         */
        public UpLoadBean(MusicDataEntity entity, int position, int show, String message) {
            this.entity = entity;
            this.position = position;
            this.show = show;
            this.message = message;
            if (TextUtils.isEmpty(message)) {
                this.message = MessageUtils.getString(R.string.str_music_has_public, GlobalUserState.getGlobalState().getUserName(), entity.getSong_name());
            }
        }
    }

    private MusicUploadManager() {
        daoHelper = MainApplication.getInstance().getMusicDataEntityDaoHelper();
    }

    /**
     * 保存到本地
     *
     * @param musicDataEntity
     * @param needPost
     */
    public long saveToLocal(MusicDataEntity musicDataEntity, boolean needPost) {
        // Returns the id from the insert call, or -1 when the entity is null.
        long localID = -1;
        if (musicDataEntity != null) {
            localID = daoHelper.insert(musicDataEntity);
            if (needPost) {
                // The SAVED state is set after the insert call, and the event posts it with
                // position -1.
                musicDataEntity.setState(MusicState.Companion.getSTATE_UPLOAD_SAVED());
                postState(new MusicEvent.MusicUpLoadEvent(-1, musicDataEntity));
            }
        }
        return localID;
    }

    public void changeMusicState(String localKey, int show) {
        // Only show 0 resets the row to not uploaded; any other value leaves it unchanged.
        if (show == 0) {
            resetMusicState(localKey);
        }
    }

    /**
     * 置为未上传
     *
     * @param localKey
     */
    public void resetMusicState(String localKey) {
        daoHelper.updateState(localKey, MusicState.Companion.getSTATE_UPLOAD_NON());
    }

    public boolean uploadByLocalID(String localKey) {
        boolean success = false;
        MusicDataEntity dsEntity = daoHelper.getEntityByLocalID(localKey);
        if (dsEntity != null) {
            success = true;
            // Uses position 0 and show 5 without retry; because the position is not -1, success
            // here posts no extra -2 event.
            doUpload(new UpLoadBean(dsEntity, 0, 5), false);
        }
        return success;
    }

    public void upload(UpLoadBean bean) {
        doUpload(bean, true);
    }

    public void doUpload(UpLoadBean bean, boolean needRetry) {
        if (bean != null) {
            waitQueue.offer(bean);
            // WAIT is posted before next() runs, so when a slot is free the bean moves straight on
            // to ING.
            bean.entity.setState(MusicState.Companion.getSTATE_UPLOAD_WAIT());
            postState(new MusicEvent.MusicUpLoadEvent(bean.position, bean.entity));
            next(needRetry);
        }
    }

    /**
     * Starts at most one waiting bean, and only while barkQueue is below MAX_UPLOAD_SIZE. The flag
     * applies to whichever bean is started, so a bean may run with the flag of the upload that
     * finished before it.
     */
    public void next(boolean needRetry) {
        if (barkQueue.size() < MAX_UPLOAD_SIZE) {
            UpLoadBean bean = waitQueue.poll();
            if (bean != null) {
                barkQueue.offer(bean);
                upload("audio/mpeg", bean, needRetry);
                bean.entity.setState(MusicState.Companion.getSTATE_UPLOAD_ING());
                postState(new MusicEvent.MusicUpLoadEvent(bean.position, bean.entity));
            }
        }
    }

    private void retry(UpLoadBean bean) {
        if (bean != null) {
            // With MAX_RETRITIMES 1, a bean gets a single extra attempt; a second failure drops
            // it.
            if (bean.retryTimes >= MAX_RETRITIMES) {
                return;
            }
            bean.retryTimes++;
            loserQueue.offer(bean);
        }
    }

    /**
     * Moves one failed bean back to waitQueue and starts it if the slot is free; each call
     * re-queues at most one bean.
     */
    public void retry() {
        UpLoadBean bean = loserQueue.poll();
        if (bean != null) {
            waitQueue.offer(bean);
            next(true);
        }
    }

    private void upload(String mineType, UpLoadBean bean, boolean needRetry) {
        ApiManager.RefreshUpLoadToken(bean.entity.roomId, (result, exception) -> {
            PLog.e(TAG, "获取token" + exception + "\n " + result);
            // A token failure marks the bean FAILED and frees its slot. With retry on, the bean is
            // only parked, and the queue advances on a later next() call such as from doUpload or
            // retry().
            if (exception != null) {
                bean.entity.setState(MusicState.Companion.getSTATE_UPLOAD_FAILED());
                bean.entity.setProgress(0);
                postState(new MusicEvent.MusicUpLoadEvent(bean.position, bean.entity));
                reportResultRoRN(bean.entity.getExtraData(), 0, "", "", exception.getMessage());
                barkQueue.remove(bean);
                if (needRetry) {
                    retry(bean);
                } else {
                    next(needRetry);
                }
            } else {
                QiNiuManager.UpLoadImage(bean.entity.getLocalPath(), result.saveKey, result.token, (key, info, res) -> {
                    PLog.e(TAG, "上传到七牛: " + key + "\n " + info + "\n " + res);
                    if (info.isOK()) {
                        String url = res.optString("url");
                        String hash = res.optString("hash");
                        // An end time that is missing or before the recording start is replaced.
                        // For example, with start 1000, end 0 and a config value of 500, the
                        // config value is still before the start, so getAllEndTime is used.
                        if ((bean.entity.getEndTime() <= 0) || (bean.entity.getEndTime() < bean.entity.getRecordStartTime())) {
                            //结束时间无效时重新取值
                            long endTime = MusicCompanyConfig.getEndTimeAndReset();
                            PLog.e(TAG, "endTime:" + endTime);
                            if (endTime <= 0 || endTime < bean.entity.getRecordStartTime()) {
                                endTime = bean.entity.getAllEndTime();
                                PLog.e(TAG, "allEndTime:" + endTime);
                            }
                            bean.entity.setEndTime(endTime);
                        }
                        // The file URL and hash come from the storage response; the server report
                        // sends them with the bean's visibility, message, mentions and topics.
                        ApiManager.uploadRecordMusic(url, hash, bean.show, bean.message, bean.atUserIDs, bean.entity, bean.topics, (result2, exception2) -> {
                            PLog.e(TAG, "汇报到服务器" + exception2 + "\n " + result2);
                            if (exception2 != null) {
                                PLog.e(TAG, "汇报到服务器失败");
                                bean.entity.setState(MusicState.Companion.getSTATE_UPLOAD_FAILED());
                                bean.entity.setProgress(0);
                                postState(new MusicEvent.MusicUpLoadEvent(bean.position, bean.entity));
                                reportResultRoRN(bean.entity.getExtraData(), 0, url, hash, exception2.getMessage());

                                // The toast goes through UIActuator.postSafely rather than being
                                // shown directly from the callback.
                                UIActuator.postSafely(() -> {
                                    ToastToolKit.showShort(exception2.getMessage());
                                });

                                barkQueue.remove(bean);
                                if (needRetry) {
                                    retry(bean);
                                } else {
                                    next(needRetry);
                                }
                            } else {
                                // Success is stored in the database; the failure paths only change
                                // the in-memory entity and post events.
                                barkQueue.remove(bean);
                                bean.entity.setState(MusicState.Companion.getSTATE_UPLOAD_FINISH());
                                daoHelper.update(bean.entity);
                                postState(new MusicEvent.MusicUpLoadEvent(bean.position, bean.entity));
                                reportResultRoRN(bean.entity.getExtraData(), 1, url, hash, "");
                                if (bean.position == -1) {
                                    if (bean.show == 2) {
                                        RoomSocketEngineHelper.sendBroadcastMessage("client_album", MessageUtils.getString(R.string.str_music_has_public, GlobalUserState.getGlobalState().getUserName(), bean.entity.getSong_name()));
                                    }
                                    if (bean.show == 5) {
                                        postState(new MusicEvent.MusicUpLoadEvent(-2, bean.entity));
                                    }
                                }
                                // The next bean starts only after the server report completes,
                                // which keeps uploads strictly one at a time.
                                next(needRetry);
                            }
                        });
                    } else {
                        // A rejected storage upload takes the same failure path as a token error,
                        // except that the progress is left as it was.
                        bean.entity.setState(MusicState.Companion.getSTATE_UPLOAD_FAILED());
                        postState(new MusicEvent.MusicUpLoadEvent(bean.position, bean.entity));
                        reportResultRoRN(bean.entity.getExtraData(), 0, "", "", info.error);
                        barkQueue.remove(bean);
                        if (needRetry) {
                            retry(bean);
                        } else {
                            next(needRetry);
                        }
                    }
                }, new UploadOptions(null, mineType, false, (key, percent) -> {
                    PLog.e(TAG, "上传进度: " + (int) (percent * 100) + "\n " + key);
                    bean.entity.setProgress((int) (percent * 100));
                    postState(new MusicEvent.MusicUpLoadEvent(bean.position, bean.entity));
                    reportProgressToRN(bean.entity.getExtraData(), (float) percent);
                }, () -> false));
            }
        });
    }

    private void postState(MusicEvent.MusicUpLoadEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 向RN汇报音乐文件上传进度
     *
     * @param local_id
     * @param progress
     */
    private void reportProgressToRN(String local_id, float progress) {
        UnifiedBridgeModel.RNUploadProgress body = new UnifiedBridgeModel.RNUploadProgress();
        body.local_id = local_id;
        body.progress = progress;
        UnifiedBridgeHelper.sendUploadProgressToRN(body);
    }

    /**
     * status is 1 on success and 0 on failure; failures before the storage upload send empty url
     * and hash.
     */
    private void reportResultRoRN(String local_id, int status, String url, String hash, String message) {
        UnifiedBridgeModel.RNUploadResult body = new UnifiedBridgeModel.RNUploadResult();
        body.local_id = local_id;
        body.status = status;
        body.url = url;
        body.hash = hash;
        body.message = message;
        UnifiedBridgeHelper.sendUploadResultRoRN(body);
    }

    public boolean isUpload() {
        // True while any bean is waiting or in flight; beans parked in loserQueue are not counted.
        return barkQueue.size() + waitQueue.size() > 0;
    }

    /**
     * Empties the waiting and in-flight queues but leaves loserQueue, and fetches the DAO helper
     * again from the application.
     */
    public void clear() {
        barkQueue.clear();
        waitQueue.clear();
        daoHelper = MainApplication.getInstance().getMusicDataEntityDaoHelper();
    }
}
