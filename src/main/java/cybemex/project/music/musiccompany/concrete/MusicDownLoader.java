/*
 * Downloads music over HTTP into memory, and hands song-entity requests to a background service
 * when storage is mounted. The entity overload only checks external storage and starts
 * MusicDownloadService. The URL overload queues a MusicDownLoadTask; if a slot is free,
 * downLoadNext takes a pending task and runs it in a MusicDownLoadAsyncTask on a shared cached
 * thread pool. The static tasks queue holds waiting requests and downloadingTasks stands for
 * running transfers. Each finished or cancelled transfer removes one entry and calls downLoadNext,
 * so waiting tasks start as slots free up, and results reach the caller through
 * MusicDownLoadCallback.
 */
package cybemex.project.music.musiccompany.concrete;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.R;
import com.garteria.PLog;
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
import cybemex.project.music.daoentity.MusicDataEntity;
import cybemex.project.music.musiccompany.service.MusicDownloadService;
import cybemex.project.voice.ds.Queue;

public class MusicDownLoader implements Keepable, Destroyable {
    private static final String TAG = "MusicDownLoader";
    private static final int REAL_COUNT = 2;
    private static final int MAX_DOWNLOAD = 8;
    private static final int TIMEOUT = 10000;

    /**
     * tasks holds requests not yet started. downloadingTasks is used only through its size, as the
     * count of running transfers, so any entry can be removed when one finishes. Both are static,
     * shared by every caller, and touched under the class lock in the synchronized methods.
     */
    private static Queue<MusicDownLoadTask> tasks = new Queue<>();
    private static Queue<MusicDownLoadAsyncTask> downloadingTasks = new Queue<>();
    /**
     * The cached pool adds threads on demand; the MAX_DOWNLOAD check, not the pool, keeps more
     * than eight transfers from being started.
     */
    private static final Executor DOWNLOAD_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Starts the service only when external storage reports MEDIA_MOUNTED; otherwise it shows a
     * toast and nothing is queued. The entity and position travel as the "downloadParcel" and
     * "POSITION" extras.
     */
    public static void download(MusicDataEntity musicData, int position) {
        String sd_status = Environment.getExternalStorageState();
        if (sd_status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MainApplication.getInstance(), MusicDownloadService.class);
            intent.putExtra("downloadParcel", musicData);
            intent.putExtra("POSITION", position);
            MainApplication.getInstance().startService(intent);
        } else {
            ToastToolKit.showShort(R.string.str_music_can_not_down_load);
        }
    }

    /**
     * Returns true when a slot was free and a transfer started now. False means the task stays in
     * tasks and onWait fires on the calling thread; the task starts later, when a finishing
     * transfer calls downLoadNext.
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

    private static synchronized void downLoadNext() {
        if (canDownLoad() && tasks.size() > 0) {
            MusicDownLoadAsyncTask asyncTask = new MusicDownLoadAsyncTask();
            // The running entry is added before the task is taken, so the count already includes
            // this transfer at the next canDownLoad check.
            downloadingTasks.enQueue(asyncTask);
            MusicDownLoadTask task = tasks.poll();
            if (task != null) {
                asyncTask.executeOnExecutor(DOWNLOAD_EXECUTOR, task);
            } else {
                PLog.e(TAG, "download a null task");
            }
        }
    }

    private static synchronized boolean canDownLoad() {
        return downloadingTasks.size() < MAX_DOWNLOAD;
    }

    @Override
    public void destroy() {
        tasks.clear();
        downloadingTasks.clear();
    }

    public interface MusicDownLoadCallback {
        void onStart();

        void onSuccess(byte[] bytes);

        void onFailure(String error);

        void onPause();

        void onWait();

        void onProgressUpdate(int progress, int position);
    }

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
            this.url = url;
            this.callback = callback;
            this.position = position;
        }
    }

    /**
     * Does the network work on DOWNLOAD_EXECUTOR, so onStart and onFailure are called from that
     * background thread. onSuccess, onProgressUpdate and the cancel path run on the UI thread, as
     * AsyncTask posts them there.
     */
    static class MusicDownLoadAsyncTask extends AsyncTask<MusicDownLoadTask, Integer, byte[]> {

        /**
         * Set in doInBackground from the task, so the UI-thread callbacks below can reach it.
         */
        private MusicDownLoadCallback callback;

        @Override
        protected byte[] doInBackground(MusicDownLoadTask... params) {
            PLog.e(TAG, "come in doInBackground...");
            byte[] result = null;
            String url = null;
            int position = 0;

            // A null task or an empty URL returns null without calling any callback; onPostExecute
            // then only frees the slot.
            MusicDownLoadTask musicDownLoadTask = params[0];
            if (musicDownLoadTask != null) {
                callback = params[0].callback;
                url = params[0].url;
                position = params[0].position;
            } else {
                return result;
            }

            if (!TextUtils.isEmpty(url)) {
                callback.onStart();
                PLog.e(TAG, "start download...");
            } else {
                return result;
            }

            HttpURLConnection conn = null;
            InputStream inputStream = null;
            try {
                URL u = new URL(url);
                conn = (HttpURLConnection) u.openConnection();
                TransportCompat.compatURLConnection(conn);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("User-Agent", "ting_" + "4.1.7"
                        + "(MI2, Android" + Build.VERSION.SDK_INT + ")");
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);

                conn.setInstanceFollowRedirects(true);
                conn.connect();
                // Any status other than 200 also ends with a null result and no onFailure call, so
                // the caller only ever hears onStart.
                if (conn.getResponseCode() == 200) {
                    inputStream = conn.getInputStream();
                    double sum = 0;
                    // getContentLength gives -1 when the server sends no length, and the
                    // contentLength > 0 guard then suppresses all progress.
                    double contentLength = conn.getContentLength();
                    if (null != inputStream) {
                        int n = 0;

                        byte[] buffer = new byte[1024];
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        try {
                            int progress = 0;
                            while ((n = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, n);
                                sum += n;
                                // Progress is published only when the whole percentage changes and
                                // lands on a multiple of 5. For example, a 10240-byte body read
                                // 1024 bytes at a time yields 10, 20 and so on up to 100, while a
                                // 2000-byte body gives 51 (skipped) and then 100 (published).
                                int curProgress = (int) (sum / contentLength * 100);
                                if (contentLength > 0 && progress != curProgress) {
                                    if (curProgress % 5 == 0) {
                                        publishProgress(curProgress, position);
                                    }
                                    progress = curProgress;
                                }
                            }
                            // The whole body is buffered in memory and returned as one array.
                            result = outputStream.toByteArray();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            callback.onFailure(e.toString());
                        } finally {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                callback.onFailure(e.toString());
            } finally {
                StreamToolKit.close(inputStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(byte[] bytes) {
            // Runs on the UI thread after doInBackground. Removing one running entry and then
            // calling downLoadNext frees the slot and starts the next waiting task.
            if (callback != null && bytes != null) {
                callback.onSuccess(bytes);
            }
            downloadingTasks.poll();
            downLoadNext();
            PLog.e(TAG, "finish download...");
        }

        @Override
        protected void onCancelled() {
            // Releases the slot in the same way as onPostExecute, so a cancelled transfer does not
            // hold a slot.
            callback.onFailure("task be cancelled!");
            downloadingTasks.poll();
            downLoadNext();
            PLog.e(TAG, "cancel download...");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The values arrive in the order they were published: publishProgress(curProgress,
            // position).
            int progress = values[0];
            int position = values[1];
            callback.onProgressUpdate(progress, position);
            PLog.e(TAG, "downloading..., current progress: " + progress);
        }
    }
}
