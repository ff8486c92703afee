/*
 * Queues music downloads and runs at most MAX_DOWNLOAD of them at once as AsyncTasks on a shared
 * cached thread pool. The MusicInfo overloads of download only check external storage and hand the
 * item to FMMusicDownloadService. The service then calls download(url, callback, position), which
 * queues a MusicDownLoadTask and starts a pending one if a slot is free. Each
 * MusicDownLoadAsyncTask reads its URL fully into memory and reports progress and the result
 * through the task's callback. On finish or cancel it frees a slot and pulls the next queued task.
 * Both queues are static, so every instance shares them.
 */
package cybemex.project.music;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.R;
import com.garteria.StreamToolKit;
import com.garteria.ToastToolKit;
import com.garteria.transport.TransportCompat;
import com.mirezo.action.Destroyable;
import com.mirezo.action.Keepable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import cybemex.project.MainApplication;
import cybemex.project.music.daoentity.MusicInfo;
import cybemex.project.voice.ds.Queue;

public class FMMusicDownLoader implements Keepable, Destroyable {
    private static final String TAG = "FMMusicDownLoader";
    private static final int TIMEOUT = 10 * 1000;
    private static final int REAL_COUNT = 2;
    /**
     * Upper bound on entries in downloadingTasks; canDownLoad compares against it, so while 8
     * transfers run a new request waits in tasks.
     */
    private static final int MAX_DOWNLOAD = 8;
    /**
     * Pending requests not yet started; downLoadNext takes from here.
     */
    private static Queue<MusicDownLoadTask> tasks = new Queue<>();
    /**
     * Holds one entry per started transfer and serves only as a running count: completion removes
     * an entry without matching it to the transfer that ended.
     */
    private static Queue<MusicDownLoadAsyncTask> downloadingTasks = new Queue<>();
    private static final Executor DOWNLOAD_EXECUTOR = Executors.newCachedThreadPool();

    //download music
    public static void download(final MusicInfo download) {
        // The request goes to the service only when external storage is mounted; otherwise a toast
        // is shown and nothing is queued.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MainApplication.getInstance(), FMMusicDownloadService.class);
            intent.putExtra(FMMusicDownloadService.SERVICE_EXTRA_SIGNAL, download);
            MainApplication.getInstance().startService(intent);
        } else {
            ToastToolKit.showShort(R.string.str_music_can_not_down_load);
        }
    }

    /**
     * Same as the single-argument form, but also passes the list position and an event tag, which
     * the service copies into each download event it posts.
     */
    public static void download(final MusicInfo download, int position, String hashKey) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MainApplication.getInstance(), FMMusicDownloadService.class);
            intent.putExtra(FMMusicDownloadService.SERVICE_EXTRA_SIGNAL, download);
            intent.putExtra(FMMusicDownloadService.POSITION, position);
            intent.putExtra(FMMusicDownloadService.EVENT_TAG, hashKey);
            MainApplication.getInstance().startService(intent);
        } else {
            ToastToolKit.showShort(R.string.str_music_can_not_down_load);
        }
    }

    /**
     * Returns true when a slot was free and a queued transfer was started, which is whichever task
     * tasks.poll returns rather than necessarily this one. Otherwise the task stays queued, its
     * callback gets onWait and false is returned.
     */
    public static synchronized boolean download(String url, MusicDownLoadCallback callback, int position) {
        MusicDownLoadTask task = new MusicDownLoadTask(url, callback, position);
        tasks.enQueue(task);
        if (canDownLoad()) {
            downLoadNext();
            return true;
        } else {
            task.callback.onWait();
            return false;
        }
    }

    /**
     * The slot is taken by adding to downloadingTasks before the task is polled and handed to the
     * executor, so canDownLoad counts it at once.
     */
    private static synchronized void downLoadNext() {
        if (canDownLoad() && tasks.size() > 0) {
            MusicDownLoadAsyncTask download = new MusicDownLoadAsyncTask();
            downloadingTasks.enQueue(download);
            MusicDownLoadTask task = tasks.poll();
            if (task != null) {
                download.executeOnExecutor(DOWNLOAD_EXECUTOR, task);
            } else {
                Log.e(TAG, "download a null task");
            }
        }
    }

    public static synchronized boolean canDownLoad() {
        return downloadingTasks.size() < MAX_DOWNLOAD;
    }

    /**
     * Clears both static queues; transfers already running keep going and still poll
     * downloadingTasks when they end.
     */
    @Override
    public void destroy() {
        tasks.clear();
        downloadingTasks.clear();
    }

    /**
     * Carries one request from download to the AsyncTask: the URL to fetch, the callback to report
     * to and the position echoed back in progress updates.
     */
    static class MusicDownLoadTask {
        public String url;
        public MusicDownLoadCallback callback;
        public int position;

        public MusicDownLoadTask() {
        }

        public MusicDownLoadTask(String url, MusicDownLoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        public MusicDownLoadTask(String url, MusicDownLoadCallback callback, int position) {
            this(url, callback);
            this.position = position;
        }
    }

    /**
     * onStart, and onError from the transfer itself, are called on the executor thread inside
     * doInBackground. onProgressUpdate, onSuccess and onFailure run on the main thread through
     * AsyncTask. onPause is not called anywhere in this class.
     */
    public interface MusicDownLoadCallback {

        void onStart();

        void onPause();

        void onSuccess(byte[] bytes);

        void onError(String error);

        void onProgressUpdate(int progress, int position);

        void onWait();

        void onFailure(String error);
    }

    /**
     * Downloads one URL fully into memory and returns the bytes, or null on any failure.
     */
    static class MusicDownLoadAsyncTask extends AsyncTask<MusicDownLoadTask, Integer, byte[]> {
        private MusicDownLoadCallback callback;

        @Override
        protected byte[] doInBackground(MusicDownLoadTask... musicDownLoadTasks) {
            Log.e(TAG, "come in doInBackground...");
            byte[] data = null;
            // Only the first parameter is used. With a null task or an empty URL the method
            // returns null without calling the callback, and onPostExecute still frees the slot.
            if (musicDownLoadTasks[0] != null) {
                callback = musicDownLoadTasks[0].callback;
                String path = musicDownLoadTasks[0].url;
                int position = musicDownLoadTasks[0].position;
                if (!TextUtils.isEmpty(path)) {
                    InputStream inStream = null;
                    HttpURLConnection conn = null;
                    callback.onStart();
                    Log.e(TAG, "start download...");

                    try {
                        URL url = new URL(path);
                        conn = (HttpURLConnection) ((url.openConnection()));
                        TransportCompat.compatURLConnection(conn);
                        conn.setRequestMethod("GET");
                        conn.setRequestProperty("Charset", "UTF-8");
                        conn.setRequestProperty("User-Agent", "ting_4.1.7(MI2, Android" + Build.VERSION.SDK_INT + ")");
                        conn.setConnectTimeout(TIMEOUT);
                        conn.setReadTimeout(TIMEOUT);
                        conn.setInstanceFollowRedirects(true);
                        conn.connect();
                        // Any status other than 200 is reported through onError and leaves data
                        // null.
                        if (conn.getResponseCode() == 200) {
                            inStream = conn.getInputStream();
                            // getContentLength gives -1 when the length is unknown; progress is
                            // then still computed but never published because of the contentLength
                            // > 0 guard.
                            double contentLength = (double) conn.getContentLength();
                            if (inStream != null) {
                                byte[] buffer = new byte[1024];
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                double total = 0;
                                int last = 0;
                                try {
                                    int len;
                                    while ((len = inStream.read(buffer)) != -1) {
                                        byteArrayOutputStream.write(buffer, 0, len);
                                        total += len;
                                        // Percent received, truncated: with contentLength 2048,
                                        // the first 1024-byte read gives 0.5 * 100 = 50. Only a
                                        // change in this value is published, so reads that leave
                                        // the percent unchanged send nothing.
                                        int progress = (int) ((total / contentLength) * 100);
                                        if (contentLength > 0 && last != progress) {
                                            last = progress;
                                            publishProgress(progress, position);
                                        }
                                    }
                                    // data is set only after the stream ends normally. A read
                                    // error leaves it null, so onSuccess is skipped and onError
                                    // reports the failure instead.
                                    data = byteArrayOutputStream.toByteArray();
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                    callback.onError(throwable.getMessage());
                                } finally {
                                    try {
                                        byteArrayOutputStream.close();
                                    } catch (IOException ioException) {
                                        ioException.printStackTrace();
                                        callback.onError(ioException.getMessage());
                                    }
                                }
                            }

                        } else {
                            callback.onError("服务器资源连接出现错误");
                        }
                    } catch (Throwable exception) {
                        exception.printStackTrace();
                        callback.onError(exception.getMessage());
                    } finally {
                        if (inStream != null) {
                            StreamToolKit.close(inStream);
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            // onSuccess runs only with data; failures were already reported from doInBackground,
            // so nothing more goes to the callback here.
            if (callback != null && bytes != null) {
                callback.onSuccess(bytes);
            }
            // Frees one slot, then starts the next queued task. Without the poll, downloadingTasks
            // would never shrink and no more than MAX_DOWNLOAD transfers could ever start.
            downloadingTasks.poll();
            downLoadNext();
            Log.e(TAG, "finish download...");
        }

        @Override
        protected void onCancelled() {
            // A cancelled transfer reports onFailure instead of onSuccess and releases its slot
            // the same way as a finished one.
            callback.onFailure("task be cancelled!");
            downloadingTasks.poll();
            downLoadNext();
            Log.e(TAG, "cancel download...");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Values arrive in publishProgress order: percent first, then position.
            int progress = values[0];
            int position = values[1];
            callback.onProgressUpdate(progress, position);
            Log.e(TAG, "downloading..., current progress: " + progress);
        }
    }
}
