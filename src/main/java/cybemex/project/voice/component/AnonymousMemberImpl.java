/*
 * Drives one avatar tile in an anonymous voice room. It binds a user item to the tile's avatar,
 * name, mic and vote views, and it lets the local user drag their own tile. While dragging, the
 * position is clamped to a movement rectangle and sent through the AnonymousSender as fractions of
 * screen width. Positions for other users arrive through updatePosition in the same units. Avatar
 * loading reports back through the Glide callbacks, which start the role decoration once the image
 * is ready. A dirty flag and the seat position are kept so AnonymousMembersManager can tell which
 * tiles are still current.
 */
package cybemex.project.voice.component;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.picture.GlideCallback;
import com.garteria.view.ScreenUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import cybemex.project.UserMonitor;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.voice.dialog.AnonymousSceneUserDialog;
import cybemex.project.voice.dialog.AnonymousUserDialog;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomAudioSocketManager;
import cybemex.project.voice.model.VoiceRoomAudioConfigBean;
import cybemex.project.voice.utils.VoiceRoomDecorate;

public class AnonymousMemberImpl implements GlideCallback, View.OnTouchListener, View.OnClickListener, AnonymousMember {

    private static final String TAG = "AnonymousMember";
    /**
     * Values passed as the state argument of sendMove: STATE_MOVING while a drag is under way,
     * STATE_STATIC once it ends.
     */
    public static final int STATE_STATIC = 0;
    public static final int STATE_MOVING = 1;

    private View mContainer;
    private EnterRoomResult.EnterRoomUserItem mEnterRoomUserItem;
    private HeadDecorView.HeadDecorateImageView mImageView;
    private ImageView mMic;
    private TextView mName;
    private TextView mVote;
    /**
     * Finger position inside the tile at ACTION_DOWN, in the tile's own coordinates.
     */
    private float mTouchDownX;
    private float mTouchDownY;
    private AnonymousSender mAnonymousSender;
    private int mTouchSlop;
    private int state = STATE_STATIC;
    /**
     * Last tile position applied to the container, in pixels; both dragging and updatePosition go
     * through updateX and updateY.
     */
    private float mX;
    private float mY;
    /**
     * Screen width scales both axes (y as well as x) in sendMove, updatePosition, updateBound and
     * requestPoint, so a normalized y is a fraction of the width, not the height.
     */
    private float mScreenWidth = ScreenUtils.getScreenWidth();
    private float mScreenHeight = ScreenUtils.getScreenHeight();
    private SafeHandler mSafeHandler = new SafeHandler();
    /**
     * Movement rectangle in pixels, set only by updateBound; it stays at zero until updateBound is
     * called.
     */
    private float boundX;
    private float boundY;
    private float boundWidth;
    private float boundHeight;
    private String mUserHead;
    private AnonymousSceneUserDialog dialog;
    private View mNameContainer;
    /**
     * Set by markDirty and reset by clearDirty; the manager removes tiles still marked when it
     * sweeps.
     */
    private boolean isDirty = false;
    private int mPosition;

    public AnonymousMemberImpl(View mContainer, AnonymousSender anonymousSender) {
        this.mContainer = mContainer;
        this.mAnonymousSender = anonymousSender;
        this.mTouchSlop = ViewConfiguration.get(mContainer.getContext()).getScaledTouchSlop();
        mImageView = (HeadDecorView.HeadDecorateImageView) mContainer.findViewById(R.id.member_show);
        mMic = (ImageView) mContainer.findViewById(R.id.member_mic);
        mName = (TextView) mContainer.findViewById(R.id.member_name);
        mNameContainer = mContainer.findViewById(R.id.member_name_container);
        mVote = (TextView) mContainer.findViewById(R.id.member_vote);
        // The tile listens for both touch and click; dragging is handled in onTouch and dialogs
        // are opened in onClick.
        this.mContainer.setOnTouchListener(this);
        this.mContainer.setOnClickListener(this);
    }

    @Override
    public void bindUser(EnterRoomResult.EnterRoomUserItem enterRoomUserItem) {
        // Position is stored apart from the item so getPosition still works after unBindUser
        // clears the item.
        this.mPosition = enterRoomUserItem.position;
        this.mEnterRoomUserItem = enterRoomUserItem;
        updateUserDisplay(enterRoomUserItem.display);
        updateState(enterRoomUserItem.state);
        // The local user's own tile gets a different name background from everyone else's.
        if (UserMonitor.INSTANCE.isSelf(enterRoomUserItem.id)) {
            mNameContainer.setBackgroundResource(R.drawable.drawable_common_f3a536_15dp);
        } else {
            mNameContainer.setBackgroundResource(R.drawable.drawable_common_99000000_15dp);
        }
    }

    /**
     * Does nothing when display or its role is null; an empty display name falls back to the role
     * name.
     */
    private void updateUserDisplay(EnterRoomResult.UserDisplay userDisplay) {
        if (userDisplay != null && userDisplay.role != null) {
            showUserImageView(userDisplay.role.avatar);
            if (!TextUtils.isEmpty(userDisplay.name)) {
                mName.setText(userDisplay.name);
            } else {
                mName.setText(userDisplay.role.name);
            }
        }
    }

    private void showUserImageView(String avatar) {
        // Kept so onLoadFailed can request the same avatar again.
        this.mUserHead = avatar;
        PicassoUtils.loadImage(mContainer.getContext(), avatar, mImageView, this);
    }

    /**
     * Unlike updateUserDisplay, this writes the display name even when it is empty, with no
     * fallback to the role name.
     */
    @Override
    public void updateName() {
        if (mEnterRoomUserItem != null && mEnterRoomUserItem.display != null) {
            mName.setText(mEnterRoomUserItem.display.name);
        }
    }

    @Override
    public boolean isSelf() {
        if (mEnterRoomUserItem != null) {
            return cybemex.project.UserMonitor.INSTANCE.isSelf(mEnterRoomUserItem.id);
        } else {
            return false;
        }
    }

    /**
     * Clears the item, decoration, name and mic icon, but leaves mPosition and mUserHead
     * untouched.
     */
    @Override
    public void unBindUser() {
        this.mEnterRoomUserItem = null;
        this.mImageView.clearDecorAnim();
        this.mName.setText("");
        this.mMic.setImageBitmap(null);
    }

    @Override
    public EnterRoomResult.EnterRoomUserItem getUser() {
        return this.mEnterRoomUserItem;
    }

    @Override
    public View getView() {
        return this.mContainer;
    }

    @Override
    public void onClick(View v) {
        // Nothing is shown while no user is bound.
        if (mEnterRoomUserItem == null) {
            return;
        }
        // A pure anonymous room opens a new AnonymousUserDialog on every click; other rooms reuse
        // one AnonymousSceneUserDialog.
        if (VoiceRoomDataSourceManager.getInstance().isPureAnonymousRoom()) {
            AnonymousUserDialog anonymousUserDialog = new AnonymousUserDialog(mContainer.getContext(), mAnonymousSender, mEnterRoomUserItem);
            anonymousUserDialog.show();
        } else {
            // Rebuilt whenever it is not showing, so it holds the currently bound user. Needs a bound user
            // because mEnterRoomUserItem.id is read.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new AnonymousSceneUserDialog(mContainer.getContext(), mAnonymousSender, mEnterRoomUserItem, mEnterRoomUserItem.id);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While taking_away is set, all touches are ignored, so no drag can start.
        if (VoiceRoomDataSourceManager.getInstance().getAnonymousStatus() != null && VoiceRoomDataSourceManager.getInstance().getAnonymousStatus().taking_away) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Only the local user's own tile starts a drag. Returning true claims the gesture
                // so the later MOVE and UP events reach this listener; the start position is taken
                // from the container.
                if (isSelf()) {
                    this.state = STATE_MOVING;
                    this.mTouchDownX = event.getX();
                    this.mTouchDownY = event.getY();
                    updateX(mContainer.getX());
                    updateY(mContainer.getY());
                    return true;
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Ending the drag sends STATE_STATIC with the final position so others see where
                // the tile was dropped.
                if (this.state == STATE_MOVING) {
                    this.state = STATE_STATIC;
                    sendMove(state, mX, mY);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // event.getX is relative to the tile, which moves with the finger, so dx is the
                // step since the previous event: pressed at 20, finger now at 25 gives dx 5, and
                // mX moves 5 px further, after which the finger is again about 20 px into the
                // tile.
                if (this.state == STATE_MOVING) {
                    float dx = event.getX() - mTouchDownX;
                    float x = mX + dx;
                    x = xEdge(x);
                    updateX(x);
                    mContainer.setX(mX);
                    float dy = event.getY() - mTouchDownY;
                    float y = mY + dy;
                    y = yEdge(y);
                    updateY(y);
                    mContainer.setY(mY);
                    // Every MOVE is sent at once, with state STATE_MOVING.
                    sendMove(state, mX, mY);
                }
            }
            break;
        }
        return false;
    }

    private void updateX(float x) {
        mX = x;
    }

    private void updateY(float y) {
        mY = y;
    }

    /**
     * Converts pixels to fractions of screen width before sending: on a 1080 px wide screen, x 540
     * becomes 0.5 and y 810 becomes 0.75.
     */
    private void sendMove(int state, float x, float y) {
        if (this.mAnonymousSender != null) {
            float resultX = x / mScreenWidth;
            float resultY = y / mScreenWidth;
            mAnonymousSender.sendMove(state, resultX, resultY);
        }
    }

    /**
     * Keeps the tile inside the horizontal bound, checking the right edge first: with boundX 108,
     * boundWidth 864 and a tile width of 100, x 900 becomes 872 and x 50 becomes 108.
     */
    public float xEdge(float x) {
        if (x + mContainer.getWidth() >= boundX + boundWidth) {
            return boundX + boundWidth - mContainer.getWidth();
        } else if (x <= boundX) {
            return boundX;
        }
        return x;
    }

    /**
     * Same clamp as xEdge, but on the vertical axis, using the tile height.
     */
    public float yEdge(float y) {
        if (y + mContainer.getHeight() >= boundY + boundHeight) {
            return boundY + boundHeight - mContainer.getHeight();
        } else if (y <= boundY) {
            return boundY;
        }
        return y;
    }

    @Override
    public void updateBound(float x, float y, float width, float height) {
        this.boundX = mScreenWidth * x;
        this.boundY = mScreenWidth * y;
        this.boundWidth = mScreenWidth * width - this.boundX;
        this.boundHeight = mScreenWidth * height - this.boundY;
    }

    @Override
    public void updatePosition(float x, float y) {
        float resultX = x * mScreenWidth;
        float resultY = y * mScreenWidth;
        if (resultX != mX) {
            updateX(resultX);
            mContainer.setX(mX);
        }
        if (resultY != mY) {
            updateY(resultY);
            mContainer.setY(mY);
        }
    }

    @Override
    public void updateState(String state) {
        if (TextUtils.equals(state, "mute_free")) {
            mMic.setImageResource(R.drawable.ico_anonymous_close_mic);
        } else if (TextUtils.equals(state, "free")
                || TextUtils.isEmpty(state)) {
            mMic.setImageResource(R.drawable.ico_anonymous_mic_1);
            AudioConnect();
        }
    }

    // Restarts the audio connection when it is down and this client is a speaker
    private void AudioConnect() {
        boolean isSpeaker = getSelfSpeaker();
        if (VoiceRoomAudioSocketManager.getInstance().isConnected()) {
            // ignore
        } else {
            if (isSpeaker) {
                VoiceRoomAudioConfigBean orbitEngineConfig = VoiceRoomDataSourceManager.getInstance().getAudioConfig();
                PLog.e("OrbitEngineManager", "restore room, start " + orbitEngineConfig.mediaServer.server_type);
                VoiceRoomAudioSocketManager.getInstance().Start(orbitEngineConfig);
            }
        }
    }

    /**
     * With no anonymous status available, this client counts as a speaker.
     */
    private boolean getSelfSpeaker() {
        EnterRoomResult.AnonymousStatus anonymousConfig = VoiceRoomDataSourceManager.getInstance().getAnonymousStatus();
        if (anonymousConfig != null) {
            return anonymousConfig.client_self_speaker;
        }
        return true;
    }

    @Override
    public void destroy() {
        this.unBindUser();
        this.mAnonymousSender = null;
        this.mSafeHandler.release();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        clearDirty();
    }

    private String getRole() {
        // Needs a bound item whose display and role are non-null; onResourceReady calls it only
        // after checking the item.
        return "room_" + this.mEnterRoomUserItem.display.role.role;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        showUserImageView(this.mUserHead);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The role decoration starts only if a user is still bound when the image arrives;
        // returning false lets Glide set the drawable.
        if (mEnterRoomUserItem != null) {
            mImageView.setDecorAnim(getRole());
        }
        return false;
    }

    @Override
    public PointF getPoint() {
        // Screen location of the avatar, adjusted by VoiceRoomDecorate. y is shifted by half of
        // (height − width), which centers a width-sized square: width 100 and height 140 add 20.
        int[] position = new int[2];
        mImageView.getLocationOnScreen(position);
        VoiceRoomDecorate.decorateAnonymousAnimRoomViewPosition(mContainer.getContext(), position);
        return new PointF(position[0], position[1] + (getHeight() - getWidth()) / 2);
    }

    @Override
    public PointF requestPoint(float x, float y) {
        // Converts fractions of screen width to pixels, as updatePosition does, without moving the
        // tile.
        return new PointF(x * mScreenWidth, y * mScreenWidth);
    }

    @Override
    public int getWidth() {
        return mImageView.getWidth();
    }

    @Override
    public int getHeight() {
        return mImageView.getHeight();
    }

    @Override
    public void updateAudioVolume(int volume) {
        // Mic levels change only for a bound user who can speak.
        if (this.mEnterRoomUserItem == null) {
            return;
        }
        if (!this.mEnterRoomUserItem.isCanSpeak()) {
            return;
        }
        // Volume maps to six icons in steps of 10 (1–10 is level 1 and above 50 is level 6); zero
        // or negative leaves the icon unchanged.
        if (volume > 0 && volume <= 10) {
            mMic.setImageResource(R.drawable.ico_anonymous_mic_1);
        } else if (volume > 10 && volume <= 20) {
            mMic.setImageResource(R.drawable.ico_anonymous_mic_2);
        } else if (volume > 20 && volume <= 30) {
            mMic.setImageResource(R.drawable.ico_anonymous_mic_3);
        } else if (volume > 30 && volume <= 40) {
            mMic.setImageResource(R.drawable.ico_anonymous_mic_4);
        } else if (volume > 40 && volume <= 50) {
            mMic.setImageResource(R.drawable.ico_anonymous_mic_5);
        } else if (volume > 50) {
            mMic.setImageResource(R.drawable.ico_anonymous_mic_6);
        }
    }

    private Runnable mClearVoteRunnable = new Runnable() {
        @Override
        public void run() {
            mVote.setVisibility(View.GONE);
        }
    };

    @Override
    public void updateVote(int count, long duration) {
        // The pending hide is cancelled first, so a new vote count stays visible for the full new
        // duration.
        mSafeHandler.removeCallbacks(mClearVoteRunnable);
        mVote.setVisibility(View.VISIBLE);
        mVote.setText(MessageUtils.getString(R.string.anonymity_vote, Integer.toString(count)));
        mSafeHandler.postDelaySafely(mClearVoteRunnable, duration);
    }

    @Override
    public void updateDisplay(EnterRoomResult.UserDisplay display) {
        // Ignored while no user is bound.
        if (mEnterRoomUserItem != null) {
            updateUserDisplay(display);
        }
    }

    @Override
    public boolean isDirty() {
        return isDirty;
    }

    @Override
    public void markDirty() {
        isDirty = true;
    }

    @Override
    public void clearDirty() {
        isDirty = false;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }
}
