/*
 * Runs music downloads started through intents: each intent carrying a MusicInfo is passed to
 * FMMusicDownLoader with a callback that keeps that MusicInfo in step with the transfer. Most
 * callbacks set the item's state and progress, refresh MusicStock, post an FMDownLoadEvent on
 * EventBus and store the state in SongRepository for the current user. A completed transfer is
 * saved as an MP3 and inserted through MusicInfoDaoHelper.
 */
package cybemex.project.music;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.R;
import com.garteria.FileToolKit;
import com.garteria.PLog;
import com.garteria.ThreadToolKit;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;

import cybemex.project.MainApplication;
import cybemex.project.common.db.MusicInfoDaoHelper;
import cybemex.project.common.room.database.SongDataBase;
import cybemex.project.common.utils.NetworkUtils;
import cybemex.project.fmroom.event.FMEvent;
import cybemex.project.music.daoentity.MusicInfo;
import cybemex.project.music.musiccompany.concrete.MusicState;
import cybemex.project.music.musiccompany.download.DownLoadAllController;
import cybemex.project.music.repository.SongRepository;

import org.greenrobot.eventbus.EventBus;

public class FMMusicDownloadService extends Service {
    private static final String TAG = "FMMusicDownloadService";
    public MusicInfoDaoHelper daoHelper = MainApplication.getInstance().getMusicInfoDaoHelper();
    public static final String SERVICE_EXTRA_SIGNAL = "fm_downloadParcel";
    public static final String POSITION = "FM_POSITION";
    public static final String EVENT_TAG = "FM_EVENT_TAG";


    /**
     * Room-backed repository used only by updateSongStateByMusicId to persist state and progress.
     */
    private SongRepository mSongRepository = SongRepository.Companion.getInstance(SongDataBase.getInstance(MainApplication.getInstance()).songDao());


    public FMMusicDownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            MusicInfo download = (MusicInfo) intent.getSerializableExtra(SERVICE_EXTRA_SIGNAL);
            int position = intent.getIntExtra(POSITION, -1);
            String hashKey = intent.getStringExtra(EVENT_TAG);
            if (download != null) {
                download(download, position, hashKey);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void download(final MusicInfo download, int position, String eventTag) {
        FMMusicDownLoader.download(download.getPlay_url(), new FMMusicDownLoader.MusicDownLoadCallback() {
            @Override
            public void onStart() {
                PLog.i(TAG, "onStart:" + download.song_name);
                // onStart runs on the downloader's worker thread, so these updates and the event
                // post happen off the main thread.
                download.setState(MusicState.Companion.getSTATE_DOWN_ING());
                MusicStock.INSTANCE.refreshMusic(download);
                post(new FMEvent.FMDownLoadEvent(download, position, eventTag));
                updateSongStateByMusicId(download);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onSuccess(byte[] bytes) {
                // onSuccess is delivered on the main thread, so writing the file is moved to a
                // worker pool, and all the updates below run there too.
                ThreadToolKit.postIntoWorkerPool(() -> {
                    // A failed save is treated as lack of storage: the item goes back to the
                    // not-downloaded state with progress 0 and a toast is shown.
                    if (FileToolKit.saveFMToMp3(download.getPlay_url(), bytes)) {
                        download.setState(MusicState.Companion.getSTATE_DOWN_FINISH());
                        daoHelper.insert(download);
                        MusicStock.INSTANCE.addDownLoadMusic(download);
                    } else {
                        download.setState(MusicState.Companion.getSTATE_DOWN_NON());
                        download.progress = 0;
                        ToastToolKit.showShort(R.string.string_memory_not_enough);
                    }
                    PLog.i(TAG, "onSuccess:" + download.song_name);
                    MusicStock.INSTANCE.refreshMusic(download);
                    post(new FMEvent.FMDownLoadEvent(download, position, eventTag));
                    // DownLoadAllController is told the item is done whether the save succeeded or
                    // not.
                    DownLoadAllController.INSTANCE.downLoadFinish(download);
                    updateSongStateByMusicId(download);
                });
            }

            @Override
            public void onError(String error) {
                // The item is reset even when offline. Offline, DownLoadAllController gets
                // downLoadError instead of downLoadFinish, and no refresh or event is posted for
                // the item.
                download.setState(MusicState.Companion.getSTATE_DOWN_NON());
                download.progress = 0;
                if (NetworkUtils.isConnected()) {
                    PLog.i(TAG, "onError:" + download.song_name);
                    MusicStock.INSTANCE.refreshMusic(download);
                    post(new FMEvent.FMDownLoadEvent(download, position, eventTag));
                    DownLoadAllController.INSTANCE.downLoadFinish(download);
                } else {
                    DownLoadAllController.INSTANCE.downLoadError();
                }
                updateSongStateByMusicId(download);
            }

            @Override
            public void onProgressUpdate(int progress, int position) {
                download.setProgress(progress);
                MusicStock.INSTANCE.refreshMusic(download);
                post(new FMEvent.FMDownLoadEvent(download, position, eventTag));
                updateSongStateByMusicId(download);
            }

            @Override
            public void onWait() {
            }

            @Override
            public void onFailure(String error) {
                PLog.i(TAG, "onFailure:" + download.song_name);
                download.setState(MusicState.Companion.getSTATE_DOWN_NON());
                download.progress = 0;
                MusicStock.INSTANCE.refreshMusic(download);
                post(new FMEvent.FMDownLoadEvent(download, position, eventTag));
                DownLoadAllController.INSTANCE.downLoadFinish(download);
                updateSongStateByMusicId(download);
            }
        }, position);
    }

    private void post(FMEvent.FMDownLoadEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Writes the item's current state and progress under the current user's id and music_id, so
     * the stored copy follows each change made in the callbacks above.
     */
    private void updateSongStateByMusicId(MusicInfo download) {
        if (mSongRepository != null) {
            mSongRepository.upDateSongCreate(GlobalUserState.INSTANCE.getUserId(), download.music_id, download.state, download.progress);
        }
    }

}
