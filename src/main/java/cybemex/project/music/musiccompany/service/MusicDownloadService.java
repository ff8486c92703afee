/*
 * Started service that downloads one song's accompaniment per start request. onStartCommand reads
 * a MusicDataEntity and a list position from the intent, and download passes the play URL to
 * MusicDownLoader. Each callback writes the new state or progress into that same entity and posts
 * it on the default EventBus, so listeners can follow the download. A finished file is saved as an
 * MP3 and inserted into the database, while a failure deletes the entity's row.
 */
package cybemex.project.music.musiccompany.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.R;
import com.garteria.FileToolKit;
import com.garteria.ToastToolKit;

import cybemex.project.MainApplication;
import cybemex.project.common.db.MusicDataEntityDaoHelper;
import cybemex.project.music.daoentity.MusicDataEntity;
import cybemex.project.music.musiccompany.concrete.MusicDownLoader;
import cybemex.project.music.musiccompany.concrete.MusicState;
import cybemex.project.music.musiccompany.event.MusicEvent;

import org.greenrobot.eventbus.EventBus;

public class MusicDownloadService extends Service {

    private static final String TAG = "MusicDownloadService";


    //外界传递的下载实体类
    public static final String SERVICE_EXTRA_SIGNAL = "downloadParcel";
    public static final String POSITION = "POSITION";
    //用于操作数据库
    public MusicDataEntityDaoHelper daoHelper;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (daoHelper == null && MainApplication.getInstance() != null) {
            daoHelper = MainApplication.getInstance().getMusicDataEntityDaoHelper();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checked again on every start, so a helper that was unavailable when onCreate ran can
        // still be picked up.
        if (daoHelper == null && MainApplication.getInstance() != null) {
            daoHelper = MainApplication.getInstance().getMusicDataEntityDaoHelper();
        }
        if (intent != null && daoHelper != null) {
            final MusicDataEntity dataEntity = intent.getParcelableExtra(SERVICE_EXTRA_SIGNAL);
            // Is -1 when the intent carries no position; the value is passed unchanged to the
            // downloader and to the state events.
            final int position = intent.getIntExtra(POSITION, -1);
            if (dataEntity != null) {
                download(dataEntity, position);
            }
        }
        // Uses the base Service's default restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载音乐伴奏
     */
    private void download(final MusicDataEntity dataEntity, final int position) {
        MusicDownLoader.download(dataEntity.getPlay_url(), new MusicDownLoader.MusicDownLoadCallback() {
            @Override
            public void onStart() {
                dataEntity.setState(MusicState.Companion.getSTATE_DOWN_ING());
                post(new MusicEvent.MusicDownLoadEvent(dataEntity, position));
            }

            @Override
            public void onWait() {
                dataEntity.setState(MusicState.Companion.getSTATE_DOWN_WAIT());
                post(new MusicEvent.MusicDownLoadEvent(dataEntity, position));
            }

            @Override
            public void onPause() {
                dataEntity.setState(MusicState.Companion.getSTATE_DOWN_PAUSE());
                post(new MusicEvent.MusicDownLoadEvent(dataEntity, position));
            }

            @Override
            public void onSuccess(byte[] responseBody) {
                //MP3到SD
                boolean isOk = FileToolKit.saveToMp3(dataEntity.getPlay_url(), responseBody);
                if (isOk) {
                    dataEntity.setState(MusicState.Companion.getSTATE_DOWN_FINISH());
                    //持久化到数据库
                    daoHelper.insert(dataEntity);
                } else {
                    dataEntity.setState(MusicState.Companion.getSTATE_DOWN_NON());
                    ToastToolKit.showShort(R.string.string_memory_not_enough);
                }
                post(new MusicEvent.MusicDownLoadEvent(dataEntity, position));

            }

            @Override
            public void onFailure(String errMsg) {
                dataEntity.setState(MusicState.Companion.getSTATE_DOWN_FAILED());
                // A failed download removes any stored row for this entity, so no stale record of
                // it is kept.
                daoHelper.delete(dataEntity);
                post(new MusicEvent.MusicDownLoadEvent(dataEntity, position));
            }


            @Override
            public void onProgressUpdate(int cur, int pos) {
                dataEntity.setProgress(cur);
                // Progress events carry the callback's pos rather than the position captured when
                // the download started.
                post(new MusicEvent.MusicDownLoadEvent(dataEntity, pos));
            }
        }, position);
    }

    private void post(MusicEvent.MusicDownLoadEvent event) {
        EventBus.getDefault().post(event);
    }


}
