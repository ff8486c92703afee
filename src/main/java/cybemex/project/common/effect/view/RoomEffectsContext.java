/*
 * Holds room state shared by the effect views: the user's and the master's seat positions, room
 * level and rights, the small-game catalogue, and a gate flag that says whether a game or emotion
 * effect may be sent now. Views read the positions and call the record methods. Each gate change
 * sets canSend and posts a RoomGameEffectCanShowEvent on EventBus carrying the new value. A
 * SafeHandler runs delayed tasks, including the runnable that reopens the gate, and destroy
 * releases it together with the small-game manager.
 */
package cybemex.project.common.effect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garteria.StreamToolKit;
import com.mirezo.action.Destroyable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.emotion.EmotionManiFest;
import cybemex.project.common.effect.event.RoomGameEffectCanShowEvent;
import cybemex.project.common.effect.gif.GifDecoder;
import cybemex.project.common.effect.smallgame.SmallGameManiFest;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.voice.cache.MemoryCache;
import cybemex.project.voice.manager.SmallGameListManager;

import org.greenrobot.eventbus.EventBus;

public class RoomEffectsContext implements Destroyable {

    private static final String TAG = "RoomEffectsContext";
    private SafeHandler mSafeHandler = new SafeHandler();
    private Context mContext;
    private SmallGameListManager mSmallGameManager;
    /**
     * Stored and returned exactly as passed to recordLastSendEffectsTime; no code in this class
     * compares against it.
     */
    private long mLastSendEffectsTime = 0L;
    /**
     * Delay in ms before the gate reopens after a received game or emotion effect.
     */
    private long mSmallGameDefaultDuration = 3500L;
    private long mEmotionDefaultDuration = 1500L;
    private boolean mPokerIsShown = false;
    /**
     * Stays -1 until updatePositionData is called; the console views compare event positions
     * against it.
     */
    private int mSelfPosition = -1;
    private int mMasterPosition = -1;
    private boolean mSelfIsAvailablePosition = false;
    private EnterRoomResult.RoomRight mRight;
    private int mCurRoomLevel = 0;
    /**
     * Public, and changed directly by the record methods and by mReopenRunnable. Listeners learn
     * the new value from RoomGameEffectCanShowEvent rather than by polling.
     */
    public boolean canSend = true;
    /**
     * A single shared instance, so remove can cancel a pending reopen before a new one is posted.
     */
    private final Runnable mReopenRunnable = () -> {
        canSend = true;
        EventBus.getDefault().post(new RoomGameEffectCanShowEvent(canSend));
    };

    public RoomEffectsContext(Context context) {
        this.mContext = context;
        this.mSmallGameManager = new SmallGameListManager(context);
    }

    /**
     * Replaces all three values together on each call.
     */
    public void updatePositionData(int position, int master, boolean selfIsAvailablePosition) {
        Log.i(TAG, "updatePositionData: ");
        this.mSelfPosition = position;
        this.mMasterPosition = master;
        this.mSelfIsAvailablePosition = selfIsAvailablePosition;
    }

    public void updateRoomLevel(int level) {
        Log.i(TAG, "updateRoomLevel: ");
        this.mCurRoomLevel = level;
    }

    public int getCurRoomLevel() {
        return mCurRoomLevel;
    }

    public void updateRoomRight(EnterRoomResult.RoomRight right) {
        Log.i(TAG, "updateRoomRight: ");
        this.mRight = right;
    }

    public EnterRoomResult.RoomRight getRight() {
        return mRight;
    }

    public SmallGameManiFest.SmallGame getSmallGame(String type) {
        return mSmallGameManager.find(type);
    }

    public List<SmallGameManiFest.SmallGame> getSmallGameList() {
        return mSmallGameManager.getSmallGameList();
    }

    /**
     * Shorthand for posting with zero delay.
     */
    public void post(Runnable runnable) {
        post(runnable, 0L);
    }

    /**
     * Only cancels a task if it is given the same Runnable instance that was posted.
     */
    public void remove(Runnable runnable) {
        mSafeHandler.removeCallbacks(runnable);
    }

    public void post(Runnable runnable, long delay) {
        mSafeHandler.postDelaySafely(runnable, delay);
    }

    public Context getContext() {
        return mContext;
    }

    public void recordLastSendEffectsTime(long current) {
        this.mLastSendEffectsTime = current;
    }

    public long getLastSendEffectsTime() {
        return mLastSendEffectsTime;
    }

    public long getSmallGameDefaultDuration() {
        return mSmallGameDefaultDuration;
    }

    public long getEmotionDefaultDuration() {
        return mEmotionDefaultDuration;
    }

    public int getSelfPosition() {
        return mSelfPosition;
    }

    public int getMasterPosition() {
        return mMasterPosition;
    }

    public boolean isSelfIsAvailablePosition() {
        return mSelfIsAvailablePosition;
    }

    public boolean isPokerIsShown() {
        return mPokerIsShown;
    }

    public void setPokerIsShown(boolean pokerIsShown) {
        mPokerIsShown = pokerIsShown;
    }

    @Override
    public void destroy() {
        mSafeHandler.release();
        if (mSmallGameManager != null) {
            mSmallGameManager.destroy();
        }
    }


    /**
     * Closes the gate at once and sets no timer. Both receive methods below also start with this
     * call.
     */
    public void recordSendTimeByGame() {
        canSend = false;
        EventBus.getDefault().post(new RoomGameEffectCanShowEvent(canSend));
    }

    /**
     * Reopens at once, without cancelling any pending reopen, and only when the released seat is
     * the user's own.
     */
    public void recordManualReleaseByGameNew(int position) {
        if (position == mSelfPosition) {
            canSend = true;
            EventBus.getDefault().post(new RoomGameEffectCanShowEvent(canSend));
        }
    }

    /**
     * Closes the gate, then reopens it after mSmallGameDefaultDuration (3500 ms). Each call
     * replaces any pending reopen.
     */
    public void recordReceiveTimeByGame(String type, int repeatTime, long stayTime) {
        recordSendTimeByGame();
        remove(mReopenRunnable);
        post(mReopenRunnable, mSmallGameDefaultDuration);
    }

    /**
     * Same cycle as recordReceiveTimeByGame, with the same delay: close now, then restart the
     * single pending reopen.
     */
    public void recordReceiveTimeByEmotion(String type, String url) {
        recordSendTimeByGame();
        remove(mReopenRunnable);
        post(mReopenRunnable, mSmallGameDefaultDuration);
    }

    private long getSmallGameAnimDuration(EmotionManiFest.Emotion emotion) {
        if (TextUtils.equals(emotion.type, "points")) {
            return 500;
        }
        long duration = 0L;
        if (!TextUtils.isEmpty(emotion.url)) {
            InputStream inputStream = null;
            byte[] bytes = null;
            try {
                inputStream = MainApplication.getInstance().getAssets().open(emotion.url);
                bytes = StreamToolKit.readStream(inputStream);
            } catch (IOException e) {
            }
            if (bytes != null) {
                GifDecoder decoder = new GifDecoder();
                decoder.read(bytes);
                for (int i = 0; i < decoder.getFrameCount(); i++) {
                    duration += decoder.getDelay(i);
                }
            }
        } else {
            duration = emotion.duration;
        }
        return duration;
    }

    private int getEmotionAnimDuration(String type, String url) {
        InputStream inputStream = EffectsManager.GetEmotionInputStream(url);
        byte[] bytes = MemoryCache.getInstance().getBytesFromMemory(type);
        if (bytes == null) {
            try {
                bytes = StreamToolKit.readStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        GifDecoder decoder = new GifDecoder();
        decoder.read(bytes);
        int duration = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            duration += decoder.getDelay(i);
        }
        StreamToolKit.close(inputStream);
        return duration;
    }
}
