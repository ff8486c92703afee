/*
 * A press-and-hold button that records from the microphone to an AAC file in the app cache.
 * ACTION_DOWN creates and starts a MediaRecorder and stamps the start time. ACTION_UP stops it and
 * hands the file to the listener if it is long enough. ACTION_CANCEL, or the view leaving the
 * window, stops it and deletes the file. A non-null mRecorder marks a recording in progress, so
 * stopRecord does nothing when none is running.
 */
package cybemex.project.chat.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.R;
import com.garteria.ToastToolKit;

import java.io.File;
import java.util.UUID;

/**
 * 按住说话: records while pressed; on release a record of at least one second is handed to the
 * listener with its file path, a new client message id and its length in milliseconds.
 */
public class ConversationRecordButton extends AppCompatButton {

    /**
     * The minimum length in milliseconds. A 900 ms press is deleted and a 1000 ms press is sent.
     */
    private static final long MIN_RECORD_LENGTH = 1000L;

    public interface RecordEventListener {
        void onStartRecord();

        /**
         * stopRecord passes a fresh random UUID string as extrasJison.
         */
        void onFinishedRecord(String audioPath, String extrasJison, long audioLen);
    }

    private RecordEventListener mListener;
    private MediaRecorder mRecorder;
    private File mRecordFile;
    private long mStartTime;

    public ConversationRecordButton(Context context) {
        super(context);
    }

    public ConversationRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordEventListener(RecordEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action returns true so the button keeps receiving the rest of the gesture after
        // ACTION_DOWN. Moves fall through to default and do nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startRecord();
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                stopRecord(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                stopRecord(false);
                return true;
            default:
                return true;
        }
    }

    private void startRecord() {
        // Each press gets a new UUID file name in the cache directory, so one record never
        // overwrites another.
        mRecordFile = new File(getContext().getCacheDir(), UUID.randomUUID().toString() + ".aac");
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // The start time is taken only after start() succeeds, so the measured length leaves
            // out setup time.
            mStartTime = System.currentTimeMillis();
            if (mListener != null) {
                mListener.onStartRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure releases the recorder and sets mRecorder back to null, so the
            // ACTION_UP that follows does nothing. The user sees the audio permission toast.
            releaseRecorder();
            ToastToolKit.showShort(R.string.string_permission_audio_error);
        }
    }

    private void stopRecord(boolean send) {
        // Returns when no recording is running, for example after a failed setup or a stop that
        // already ran.
        if (mRecorder == null) {
            return;
        }
        long length = System.currentTimeMillis() - mStartTime;
        try {
            // stop() can throw, for example when it is called right after start before any data is
            // recorded. The file is then treated as unusable and deleted.
            mRecorder.stop();
        } catch (Exception e) {
            send = false;
        }
        releaseRecorder();
        if (send && length >= MIN_RECORD_LENGTH) {
            if (mListener != null) {
                mListener.onFinishedRecord(mRecordFile.getAbsolutePath(), UUID.randomUUID().toString(), length);
            }
        } else {
            // Cancelled, failed or too short records delete their file so they do not pile up in
            // the cache.
            mRecordFile.delete();
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window while recording stops the recording and discards it, which frees the
        // microphone.
        stopRecord(false);
    }
}
