/*
 * Shows a voice-room overlay for a two-person ceremony with two stages: a proposal panel that only
 * the proposee sees, and a wedding panel with the proposer, the proposee and up to twelve witness
 * slots. Socket messages reach the class through mMessageHandler. They are parsed into a MarryInfo
 * kept in mMarryInfo, and the handler then calls initPropose or initWedding. Those methods inflate
 * a layout, wire its buttons, and start a one-second countdown on mSafeHandler. Button presses go
 * out through RoomSocketEngineHelper, and the server's replies update the views and write the
 * changed MarryInfo to VoiceRoomDataSourceManager. The session ends when the countdown passes
 * zero, when an end-wedding message arrives, or when the view is destroyed.
 */
package cybemex.project.voice.room;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.sytarex.support.GsonHelper;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.RxToolKit;
import com.garteria.ToastToolKit;
import com.nornedex.GlobalUserState;
import com.mirezo.action.Destroyable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.activity.ShareViewShotActivity;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.effect.EffectsTaskFactory;
import cybemex.project.common.engine.RoomSocketEngineHelper;
import cybemex.project.common.event.RoomBroadCastEvent;
import cybemex.project.common.event.ServerEvent;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;
import cybemex.project.common.floatwindow.util.DensityUtil;
import cybemex.project.common.model.RestoreResult;
import cybemex.project.common.model.couple.MarryInfo;
import cybemex.project.common.union.UnifiedBridgeHelper;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.common.utils.Utils;
import cybemex.project.music.musiccompany.tecent.music.MusicCompanyManager;
import cybemex.project.voice.handler.AbstractSocketMessageHandler;
import cybemex.project.voice.handler.VoiceMessageBean;
import cybemex.project.voice.handler.VoiceServerMessageHandler;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.manager.socketmanager.VoiceRoomAudioSocketManager;
import cybemex.project.voice.model.VoiceRoomAudioConfigBean;

import org.greenrobot.eventbus.EventBus;

public class RoomWeddingView extends FrameLayout implements Destroyable {

    /**
     * The wedding and propose constants are compared against MarryInfo.step to choose which panel
     * to build, and the wedding constant is written back into step once a vow or witness arrives.
     */
    public static final String COUPLE_IN_WEDDING = "wedding";
    public static final String COUPLE_IN_PROPOSE = "propose";
    public static final String COUPLE_RING = "ring_wedding";
    public static final String COUPLE_DIM_RING = "dim_ring_wedding";

    private static final String TAG = "RoomWeddingView";

    /**
     * Runs the countdown and the UI updates posted from the message handler. Every path that ends
     * a session calls release on it, so each init method calls resume before scheduling again.
     */
    private SafeHandler mSafeHandler = new SafeHandler();

    /**
     * Whole seconds left in the current stage, counted down by mCountDownRunnable. It can go
     * negative only on the final tick, which ends the session.
     */
    private int mCountDownTime;


    /* widget start */

    //propose
    private ConstraintLayout mContainer;
    private Button mAgree;
    private Button mDisAgree;
    private ImageView mProposeGift;
    private TextView mProposeGiftName;

    //wedding
    private TextView mSenderAgree;
    private TextView mReceiverAgree;
    private TextView mCount;
    private TextView mCountComment;
    private CircleImageView mSomeOne;
    private CircleImageView mSomeTwo;
    private CircleImageView mSomeThree;
    private CircleImageView mSomeFour;
    private CircleImageView mSomeFive;
    private CircleImageView mSomeSix;
    private CircleImageView mSomeSeven;
    private CircleImageView mSomeEight;
    private CircleImageView mSomeNine;
    private CircleImageView mSomeTen;
    private CircleImageView mSomeEleven;
    private CircleImageView mSomeTwelve;
    private TextView mSomeOneName;
    private TextView mSomeTwoName;
    private TextView mSomeThreeName;
    private TextView mSomeFourName;
    private TextView mSomeFiveName;
    private TextView mSomeSixName;
    private TextView mSomeSevenName;
    private TextView mSomeEightName;
    private TextView mSomeNineName;
    private TextView mSomeTenName;
    private TextView mSomeElevenName;
    private TextView mSomeTwelveName;
    private ImageView mSenderAgreeAnim;
    private ImageView mReceiverAgreeAnim;

    private Button mFinish;
    private ImageView mShare;
    private ImageView mClose;
    private TextView mTvSomeTitle;

    //data
    private boolean mInWedding;
    /**
     * Holds the ceremony state that every method reads, and the message handler replaces it. The
     * handler methods for vows and witnesses also edit fields on it in place before storing it in
     * VoiceRoomDataSourceManager.
     */
    private MarryInfo mMarryInfo;


    /* widget end */

    /* runnable start */
    private Runnable mCountDownRunnable = new Runnable() {
        // Each tick subtracts one and then either shows the value or ends the session. Starting
        // from 3, the label reads 2, 1 and 0 on successive ticks, and the fourth tick reaches -1,
        // clears the views, stops the march and releases the handler.
        @Override
        public void run() {
            mCountDownTime--;
            if (mCountDownTime < 0) {
                finish();
                stopWeddingMarch();
                mSafeHandler.release();
            } else {
                if (mCount != null) {
                    mCount.setText(String.valueOf(mCountDownTime));
                }
                // Reschedules itself, so exactly one tick is pending at a time as long as
                // startCountDown removed any earlier copy.
                mSafeHandler.postDelaySafely(this, 1000);
            }
        }
    };
    /* runnable end */

    private int mCoupleUserCount = 0;
    /**
     * Receives the room's socket messages. It is registered in the constructor and unregistered in
     * destroy, and after that this view no longer reacts to them.
     */
    private AbstractSocketMessageHandler mMessageHandler = new AbstractSocketMessageHandler() {
        @Override
        public void handlePropose(VoiceMessageBean voiceMessageBean) {
            // If the payload does not parse, parseJsonToBean's null result is dropped and the
            // current state is kept.
            MarryInfo marryInfo = GsonHelper.parseJsonToBean(voiceMessageBean.payload.toString(), MarryInfo.class);
            if (marryInfo != null) {
                mMarryInfo = marryInfo;
                // Only the client whose user id matches the proposee opens the proposal panel.
                // Other clients just keep the new MarryInfo.
                if (marryInfo.proposee != null && marryInfo.proposee.id.equals(GlobalUserState.getGlobalState().getUserId())) {
                    initPropose(true);
                }
            }
        }

        @Override
        public void handleProposeResult(VoiceMessageBean voiceMessageBean) {
            boolean accept = voiceMessageBean.payload.optBoolean("accept");
            boolean timeout = voiceMessageBean.payload.optBoolean("timeout", false);
            // A rejection toast appears only on the proposer's client. The timeout flag picks
            // between the expired-wait text and the declined text, and accept=true shows nothing
            // here.
            if (!accept && isProposer(GlobalUserState.getGlobalState().getUserId())) {
                if (timeout) {
                    ToastToolKit.showShort(R.string.couple_propose_disagree_time_out);
                } else {
                    ToastToolKit.showShort(R.string.couple_propose_disagree);
                }
            }
        }

        @Override
        public void handleWedding(VoiceMessageBean voiceMessageBean) {
            MarryInfo marryInfo = GsonHelper.parseJsonToBean(voiceMessageBean.payload.toString(), MarryInfo.class);
            if (marryInfo != null) {
                // Clears the witness count from any earlier ceremony. updateWitnesses sets it
                // again when the new info carries a witness list.
                mCoupleUserCount = 0;
                mMarryInfo = marryInfo;
                // Passing true plays the entry animation and makes later vow updates fly the ring.
                initWedding(true);
            }
        }

        @Override
        public void handleIdo(VoiceMessageBean voiceMessageBean) {
            // Ignored unless the wedding panel is active, because mInWedding is false during a
            // proposal and after finish.
            if (mInWedding) {
                String id = voiceMessageBean.payload.optString("id");
                boolean canFinish = voiceMessageBean.payload.optBoolean("can_finish");
                // doAction is true, so a live vow animates the ring along a curve instead of
                // placing it directly.
                mSafeHandler.postSafely(() -> updateIdoStatus(id, true, canFinish, true));
            }
        }

        @Override
        public void handleEndWedding(VoiceMessageBean voiceMessageBean) {
            // Only the two parties post the renew-config event. Every client then tears down its
            // panel, music and handler.
            if (isProposee(GlobalUserState.getGlobalState().getUserId()) || isProposer(GlobalUserState.getGlobalState().getUserId())) {
                EventBus.getDefault().post(new RoomBroadCastEvent.onRenewRoomWeddingConfig());
            }
            finish();
            stopWeddingMarch();
            mSafeHandler.release();
        }

        @Override
        public void handleBeWitness(VoiceMessageBean voiceMessageBean) {
            if (mInWedding) {
                MarryInfo marryInfo = GsonHelper.parseJsonToBean(voiceMessageBean.payload.toString(), MarryInfo.class);
                if (marryInfo != null) {
                    // The view update is posted, while the MarryInfo fields below change at once
                    // and are stored in the data source manager.
                    mSafeHandler.postSafely(() -> updateWitnesses(marryInfo.witnesses));
                    mMarryInfo.witnesses = marryInfo.witnesses;
                    mMarryInfo.step = COUPLE_IN_WEDDING;
                    VoiceRoomDataSourceManager.getInstance().updateMarryInfo(mMarryInfo);
                }
            }
        }

        @Override
        public void handleRestoreRoom(VoiceMessageBean voiceMessageBean) {
            RestoreResult restoreResult = GsonHelper.getGson().fromJson(voiceMessageBean.payload.toString(), RestoreResult.class);
            if (restoreResult.merry != null) {
                mMarryInfo = restoreResult.merry;
                // After a room restore the saved step chooses the panel. false skips the entry
                // animation, because the ceremony was already in progress.
                if (restoreResult.merry.step.equals(COUPLE_IN_WEDDING)) {
                    initWedding(false);
                } else if (restoreResult.merry.step.equals(COUPLE_IN_PROPOSE)) {
                    initPropose(false);
                }
            }
        }

        @Override
        public void destroy() {

        }
    };


    public RoomWeddingView(Context context) {
        this(context, null);
    }

    public RoomWeddingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registration happens once per instance, here rather than on attach, so the view listens from
     * the moment it is constructed.
     */
    public RoomWeddingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VoiceServerMessageHandler.getInstance().registerUIHandler(mMessageHandler);
    }


    /**
     * Entry point for a caller that already holds MarryInfo. A null value is stored and nothing is
     * shown, and a step that is neither wedding nor propose also shows nothing.
     */
    public void initMarry(MarryInfo marryInfo) {
        mMarryInfo = marryInfo;
        if (marryInfo == null) {
            return;
        }
        if (mMarryInfo.step.equals(COUPLE_IN_WEDDING)) {
            initWedding(false);
        } else if (mMarryInfo.step.equals(COUPLE_IN_PROPOSE)) {
            initPropose(false);
        }
    }

    public void initPropose(boolean doAction) {
        mSafeHandler.resume();
        // Remaining time is the allowed duration minus the time already used. The values are
        // treated as milliseconds, since the result is divided by 1000 and ticked every 1000 ms.
        // For example, a duration of 60000 with now - propose_time = 15500 gives 44500, which is
        // 44 seconds.
        int time = mMarryInfo.propose_duration - (int) (mMarryInfo.now - mMarryInfo.propose_time);
        mCountDownTime = time / 1000;
        PLog.i(TAG, "propose time left" + mCountDownTime);
        // Shown only on the proposee's client and only when more than 2 seconds remain. With 2 or
        // fewer, nothing is built, although resume has already been called.
        if (mMarryInfo.proposer != null && isProposee(GlobalUserState.getGlobalState().getUserId()) && mCountDownTime > 2) {
            initProposeView();
            if (doAction) {
                startAnimation();
            }
            initProposeListener();
            startCountDown();
            // Keeps vow and witness messages from acting while only the proposal panel is up.
            mInWedding = false;
        }
    }

    public void initWedding(boolean doAction) {
        mSafeHandler.resume();
        // Same arithmetic as the proposal, measured from wedding_time: a 120000 duration with
        // 30400 already used gives 89 seconds.
        int time = mMarryInfo.wedding_duration - (int) (mMarryInfo.now - mMarryInfo.wedding_time);
        mCountDownTime = time / 1000;
        PLog.i(TAG, "wedding time left" + mCountDownTime);
        // Unlike the proposal, the wedding panel is shown to every client in the room, provided
        // both parties are present and more than 2 seconds remain.
        if (mMarryInfo.proposer != null && mMarryInfo.proposee != null && mCountDownTime > 2) {
            initWeddingView();
            if (doAction) {
                startAnimation();
            }
            initWeddingListener();
            startCountDown();
            updateWitnesses(mMarryInfo.witnesses);
            // canFinish is true only when both parties have already vowed, which happens after a
            // restore. doAction false places any ring without animation.
            updateIdoStatus(mMarryInfo.proposer.id, mMarryInfo.proposer.I_do, mMarryInfo.proposer.I_do && mMarryInfo.proposee.I_do, false);
            updateIdoStatus(mMarryInfo.proposee.id, mMarryInfo.proposee.I_do, mMarryInfo.proposer.I_do && mMarryInfo.proposee.I_do, false);
            playWeddingMarch();
            mInWedding = true;
            // For the two parties themselves, the user info is refreshed on the bridge side and on
            // the client.
            if (GlobalUserState.getGlobalState().isSelf(mMarryInfo.proposer.id)
                    || GlobalUserState.getGlobalState().isSelf(mMarryInfo.proposee.id)) {
                //刷新Rn 以及 客户端玩家信息
                UnifiedBridgeHelper.sendUpdateUserInfoToRn();
            }
        }
    }

    private void initProposeView() {
        // Clears any earlier panel so that findViewById below resolves ids inside the newly
        // inflated layout only.
        removeAllViews();
        View view = inflate(getContext(), R.layout.layout_couple_view_propose, null);
        addView(view);
        mContainer = findViewById(R.id.container);
        CircleImageView suitorHead = findViewById(R.id.suitor_head);
        TextView suitorName = findViewById(R.id.suitor_name);
        mAgree = findViewById(R.id.btn_agree);
        mDisAgree = findViewById(R.id.btn_disagree);
        mProposeGift = findViewById(R.id.propose_gift);
        mProposeGiftName = findViewById(R.id.propose_gift_name);

        // The gift row is filled only when the manifest knows gift_type. Otherwise the image keeps
        // the visibility set in the layout.
        GiftManifestItem giftManifestItem = EffectsManager.getGiftManifestItem(mMarryInfo.gift_type);
        if (giftManifestItem != null) {
            mProposeGift.setVisibility(VISIBLE);
            mProposeGiftName.setText(giftManifestItem.getName());
            EffectsManager.FillGiftImageView(giftManifestItem.gift_type, giftManifestItem.localImage, mProposeGift);
        }

        suitorName.setText(mMarryInfo.proposer.name);
        PicassoUtils.loadImageByDefaultBySize(getContext(), mMarryInfo.proposer.avatar, suitorHead, 150, 150, AppDecorateKt.getDefaultUserHead());
        // Called on every build of the proposal panel, both for a live proposal and for a restore.
        RoomSocketEngineHelper.proposeReceived();
    }

    /**
     * Scales the container from half to full size in 500 ms while alpha fades from 0 to 1 over
     * 1000 ms, so the fade finishes after the scale. It does nothing if no layout has set
     * mContainer yet.
     */
    private void startAnimation() {
        if (mContainer != null) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(mContainer, "scaleX", new float[]{0.5f, 1.0f});
            animatorX.setDuration(500);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(mContainer, "scaleY", new float[]{0.5f, 1.0f});
            animatorY.setDuration(500);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mContainer, "alpha", new float[]{0.0f, 1.0f});
            animator.setDuration(1000);
            set.playTogether(animatorX, animatorY, animator);
            set.start();
        }
    }

    private void initProposeListener() {
        // A null listener still leaves a view clickable in Android, so taps on the panel
        // background are consumed and do not reach views behind it.
        mContainer.setOnClickListener(null);
        mAgree.setOnClickListener((v) -> {
            RoomSocketEngineHelper.setProposeResult(true);
            // Clearing the views hides the panel at once. The countdown keeps ticking until it
            // expires and calls finish.
            removeAllViews();
        });
        mDisAgree.setOnClickListener((v) -> {
            RoomSocketEngineHelper.setProposeResult(false);
            removeAllViews();
        });
    }

    private void initWeddingView() {
        removeAllViews();
        View view = inflate(getContext(), R.layout.layout_couple_view_wedding, null);
        addView(view);
        mSenderAgreeAnim = findViewById(R.id.anim_sender);
        mReceiverAgreeAnim = findViewById(R.id.anim_receiver);
        mContainer = findViewById(R.id.container);
        TextView weddingTime = findViewById(R.id.wedding_time);
        CircleImageView senderHead = findViewById(R.id.sender_head);
        CircleImageView receiverHead = findViewById(R.id.receiver_head);
        TextView senderName = findViewById(R.id.sender_name);
        TextView receiverName = findViewById(R.id.receiver_name);
        mSenderAgree = findViewById(R.id.btn_sender_agree);
        mReceiverAgree = findViewById(R.id.btn_receiver_agree);
        mTvSomeTitle = findViewById(R.id.tv_some_title);
        mSomeOne = findViewById(R.id.someone_0);
        mSomeTwo = findViewById(R.id.someone_1);
        mSomeThree = findViewById(R.id.someone_2);
        mSomeFour = findViewById(R.id.someone_3);
        mSomeFive = findViewById(R.id.someone_4);
        mSomeSix = findViewById(R.id.someone_5);
        mSomeSeven = findViewById(R.id.someone_6);
        mSomeEight = findViewById(R.id.someone_7);
        mSomeNine = findViewById(R.id.someone_8);
        mSomeTen = findViewById(R.id.someone_9);
        mSomeEleven = findViewById(R.id.someone_10);
        mSomeTwelve = findViewById(R.id.someone_11);
        mSomeOneName = findViewById(R.id.someone_0_name);
        mSomeTwoName = findViewById(R.id.someone_1_name);
        mSomeThreeName = findViewById(R.id.someone_2_name);
        mSomeFourName = findViewById(R.id.someone_3_name);
        mSomeFiveName = findViewById(R.id.someone_4_name);
        mSomeSixName = findViewById(R.id.someone_5_name);
        mSomeSevenName = findViewById(R.id.someone_6_name);
        mSomeEightName = findViewById(R.id.someone_7_name);
        mSomeNineName = findViewById(R.id.someone_8_name);
        mSomeTenName = findViewById(R.id.someone_9_name);
        mSomeElevenName = findViewById(R.id.someone_10_name);
        mSomeTwelveName = findViewById(R.id.someone_11_name);
        mFinish = findViewById(R.id.btn_over);
        mShare = findViewById(R.id.share);
        mClose = findViewById(R.id.close);

        // SimpleDateFormat.format accepts the numeric propose_time as epoch milliseconds. The
        // pattern gives a minute-precision local date and time, such as 2020-01-31 18:05.
        weddingTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(mMarryInfo.propose_time));
        senderName.setText(mMarryInfo.proposer.name);
        receiverName.setText(mMarryInfo.proposee.name);
        PicassoUtils.loadImageByDefaultBySize(getContext(), mMarryInfo.proposer.avatar, senderHead, 150, 150, AppDecorateKt.getDefaultUserHead());
        PicassoUtils.loadImageByDefaultBySize(getContext(), mMarryInfo.proposee.avatar, receiverHead, 150, 150, AppDecorateKt.getDefaultUserHead());
    }

    private void initWeddingListener() {
        mContainer.setOnClickListener(null);

        // Each agree button acts only for its own party and only once. The pressed state and the
        // ring are applied later, when the server's vow message comes back through handleIdo.
        mSenderAgree.setOnClickListener((v) -> {
            if (isProposer(GlobalUserState.getGlobalState().getUserId())) {
                if (mMarryInfo.proposer.I_do) {
                    return;
                }
                RoomSocketEngineHelper.iDo();
            }
        });

        mReceiverAgree.setOnClickListener((v) -> {
            if (isProposee(GlobalUserState.getGlobalState().getUserId())) {
                if (mMarryInfo.proposee.I_do) {
                    return;
                }
                RoomSocketEngineHelper.iDo();
            }
        });
        // Every witness slot sends the same request, and the server decides the seat. A failure
        // shows the returned message as a toast. Filled slots lose this listener in updateWitness.
        mSomeOne.setOnClickListener((v) -> RoomSocketEngineHelper.beWitness(null, (code, message) -> ToastToolKit.showShort(message)));
        mSomeThree.setOnClickListener((v) -> {
            RoomSocketEngineHelper.beWitness(null, (code, message) -> ToastToolKit.showShort(message));
        });
        mSomeTwo.setOnClickListener((v) -> {
            RoomSocketEngineHelper.beWitness(null, (code, message) -> ToastToolKit.showShort(message));
        });
        mSomeFour.setOnClickListener((v) -> {
            RoomSocketEngineHelper.beWitness(null, (code, message) -> ToastToolKit.showShort(message));
        });
        mSomeFive.setOnClickListener((v) -> {
            RoomSocketEngineHelper.beWitness(null, (code, message) -> ToastToolKit.showShort(message));
        });
        mSomeSix.setOnClickListener((v) -> {
            RoomSocketEngineHelper.beWitness(null, (code, message) -> ToastToolKit.showShort(message));
        });
        mSomeSeven.setOnClickListener((v) -> RoomSocketEngineHelper.beWitness(null, (code, message) -> ToastToolKit.showShort(message)));
        mSomeEight.setOnClickListener((v) -> {
            RoomSocketEngineHelper.beWitness(null, (code, message) -> ToastToolKit.showShort(message));
        });
        mSomeNine.setOnClickListener((v) -> {
            RoomSocketEngineHelper.beWitness(null, (code, message) -> ToastToolKit.showShort(message));
        });
        mSomeTen.setOnClickListener((v) -> {
            RoomSocketEngineHelper.beWitness(null, (code, message) -> ToastToolKit.showShort(message));
        });
        mSomeEleven.setOnClickListener((v) -> {
            RoomSocketEngineHelper.beWitness(null, (code, message) -> ToastToolKit.showShort(message));
        });
        mSomeTwelve.setOnClickListener((v) -> {
            RoomSocketEngineHelper.beWitness(null, (code, message) -> ToastToolKit.showShort(message));
        });


        // Any client can see the finish button once it is visible, but only the two parties can
        // send the end request.
        mFinish.setOnClickListener((v) -> {
            if (isProposee(GlobalUserState.getGlobalState().getUserId()) || isProposer(GlobalUserState.getGlobalState().getUserId())) {
                RoomSocketEngineHelper.endWedding();
            }
        });
        // Close only clears this client's panel. The countdown and any playing march continue
        // until the session ends.
        mClose.setOnClickListener((v) -> finish());
        mShare.setOnClickListener((v) -> {
            try {
                // For the screenshot, the view temporarily gets an opaque background, and the
                // timer, close and share controls plus empty witness slots are hidden. The finally
                // block restores them whether or not sShare throws.
                setBackgroundResource(R.drawable.drawable_wedding_bg);
                mCount.setVisibility(GONE);
                mCountComment.setVisibility(GONE);
                mClose.setVisibility(GONE);
                mShare.setVisibility(GONE);
                hideShareCoupleEmpty();
                ShareViewShotActivity.sShare(getContext(), this, true);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                setBackgroundResource(R.drawable.trancparent_bg);
                mCount.setVisibility(VISIBLE);
                mCountComment.setVisibility(VISIBLE);
                mClose.setVisibility(VISIBLE);
                mShare.setVisibility(VISIBLE);
                resetCoupleList();
            }
        });
    }

    /**
     * Handles one party's vow. The id decides which button switches to the pressed image and loses
     * its click listener. The ring is shown, the local flags are set, and the info is stored. The
     * null checks skip all of this when the wedding layout was never inflated.
     */
    private void updateIdoStatus(String id, boolean iDo, boolean canFinish, boolean doAction) {
        if (isProposer(id) && iDo) {
            if (mSenderAgree != null) {
                mSenderAgree.setBackgroundResource(R.mipmap.ico_cp_agree_pressed);
                mSenderAgree.setOnClickListener(null);
                displayWeddingRing(id, doAction);
                mMarryInfo.proposer.I_do = true;
                mMarryInfo.step = COUPLE_IN_WEDDING;
                VoiceRoomDataSourceManager.getInstance().updateMarryInfo(mMarryInfo);
            }
        }
        if (isProposee(id) && iDo) {
            if (mReceiverAgree != null) {
                mReceiverAgree.setBackgroundResource(R.mipmap.ico_cp_agree_pressed);
                mReceiverAgree.setOnClickListener(null);
                displayWeddingRing(id, doAction);
                mMarryInfo.proposee.I_do = true;
                mMarryInfo.step = COUPLE_IN_WEDDING;
                VoiceRoomDataSourceManager.getInstance().updateMarryInfo(mMarryInfo);
            }
        }
        // canFinish comes from the server or from both stored vows. mFinish is not null-checked,
        // so this relies on the wedding layout having been built.
        if (canFinish) {
            mFinish.setVisibility(VISIBLE);
        }
    }

    /**
     * A null list leaves the slots and the count unchanged. The count set here is later read by
     * hideShareCoupleEmpty to decide which slots to show in a shared image.
     */
    private void updateWitnesses(List<MarryInfo.CoupleUser> witnesses) {
        if (witnesses == null) {
            return;
        }
        mCoupleUserCount = witnesses.size();
        for (int i = 0; i < witnesses.size(); i++) {
            updateWitness(i, witnesses.get(i));
        }
    }

    /**
     * Index i maps to slot i+1 of the twelve. Indices of 12 or more match no case and are not
     * shown. Filling a slot also removes its become-a-witness listener.
     */
    private void updateWitness(int i, MarryInfo.CoupleUser user) {
        switch (i) {
            case 0:
                if (mSomeOne != null && mSomeOneName != null) {
                    mSomeOne.setOnClickListener(null);
                    // Avatars are loaded at 50 dp converted to pixels for the current screen
                    // density.
                    PicassoUtils.loadImageByDefaultBySize(getContext(), user.avatar, mSomeOne, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50), AppDecorateKt.getDefaultUserHead());
                    mSomeOneName.setText(user.name);
                }
                break;
            case 1:
                if (mSomeTwo != null && mSomeTwoName != null) {
                    mSomeTwo.setOnClickListener(null);
                    PicassoUtils.loadImageByDefaultBySize(getContext(), user.avatar, mSomeTwo, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50), AppDecorateKt.getDefaultUserHead());
                    mSomeTwoName.setText(user.name);
                }
                break;
            case 2:
                if (mSomeThree != null && mSomeThreeName != null) {
                    mSomeThree.setOnClickListener(null);
                    PicassoUtils.loadImageByDefaultBySize(getContext(), user.avatar, mSomeThree, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50), AppDecorateKt.getDefaultUserHead());
                    mSomeThreeName.setText(user.name);
                }
                break;
            case 3:
                if (mSomeFour != null && mSomeFourName != null) {
                    mSomeFour.setOnClickListener(null);
                    PicassoUtils.loadImageByDefaultBySize(getContext(), user.avatar, mSomeFour, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50), AppDecorateKt.getDefaultUserHead());
                    mSomeFourName.setText(user.name);
                }
                break;
            case 4:
                if (mSomeFive != null && mSomeFiveName != null) {
                    mSomeFive.setOnClickListener(null);
                    PicassoUtils.loadImageByDefaultBySize(getContext(), user.avatar, mSomeFive, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50), AppDecorateKt.getDefaultUserHead());
                    mSomeFiveName.setText(user.name);
                }
                break;
            case 5:
                if (mSomeSix != null && mSomeSixName != null) {
                    mSomeSix.setOnClickListener(null);
                    PicassoUtils.loadImageByDefaultBySize(getContext(), user.avatar, mSomeSix, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50), AppDecorateKt.getDefaultUserHead());
                    mSomeSixName.setText(user.name);
                }
                break;
            case 6:
                if (mSomeSeven != null && mSomeSevenName != null) {
                    mSomeSeven.setOnClickListener(null);
                    PicassoUtils.loadImageByDefaultBySize(getContext(), user.avatar, mSomeSeven, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50), AppDecorateKt.getDefaultUserHead());
                    mSomeSevenName.setText(user.name);
                }
                break;
            case 7:
                if (mSomeEight != null && mSomeEightName != null) {
                    mSomeEight.setOnClickListener(null);
                    PicassoUtils.loadImageByDefaultBySize(getContext(), user.avatar, mSomeEight, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50), AppDecorateKt.getDefaultUserHead());
                    mSomeEightName.setText(user.name);
                }
                break;
            case 8:
                if (mSomeNine != null && mSomeNineName != null) {
                    mSomeNine.setOnClickListener(null);
                    PicassoUtils.loadImageByDefaultBySize(getContext(), user.avatar, mSomeNine, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50), AppDecorateKt.getDefaultUserHead());
                    mSomeNineName.setText(user.name);
                }
                break;
            case 9:
                if (mSomeTen != null && mSomeTenName != null) {
                    mSomeTen.setOnClickListener(null);
                    PicassoUtils.loadImageByDefaultBySize(getContext(), user.avatar, mSomeTen, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50), AppDecorateKt.getDefaultUserHead());
                    mSomeTenName.setText(user.name);
                }
                break;
            case 10:
                if (mSomeEleven != null && mSomeElevenName != null) {
                    mSomeEleven.setOnClickListener(null);
                    PicassoUtils.loadImageByDefaultBySize(getContext(), user.avatar, mSomeEleven, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50), AppDecorateKt.getDefaultUserHead());
                    mSomeElevenName.setText(user.name);
                }
                break;
            case 11:
                if (mSomeTwelve != null && mSomeTwelveName != null) {
                    mSomeTwelve.setOnClickListener(null);
                    PicassoUtils.loadImageByDefaultBySize(getContext(), user.avatar, mSomeTwelve, DensityUtil.dip2px(getContext(), 50), DensityUtil.dip2px(getContext(), 50), AppDecorateKt.getDefaultUserHead());
                    mSomeTwelveName.setText(user.name);
                }
                break;
        }
    }

    /**
     * Slot k, counting from 1, stays visible only when more than k-1 witnesses exist. With a count
     * of 3, slots one to three show and four to twelve become invisible, keeping their space in
     * the layout. The title hides only when there are no witnesses.
     */
    private void hideShareCoupleEmpty() {
        if (mCoupleUserCount == 0) {
            mTvSomeTitle.setVisibility(INVISIBLE);
        }
        mSomeOne.setVisibility(mCoupleUserCount > 0 ? VISIBLE : INVISIBLE);
        mSomeOneName.setVisibility(mCoupleUserCount > 0 ? VISIBLE : INVISIBLE);
        mSomeTwo.setVisibility(mCoupleUserCount > 1 ? VISIBLE : INVISIBLE);
        mSomeTwoName.setVisibility(mCoupleUserCount > 1 ? VISIBLE : INVISIBLE);
        mSomeThree.setVisibility(mCoupleUserCount > 2 ? VISIBLE : INVISIBLE);
        mSomeThreeName.setVisibility(mCoupleUserCount > 2 ? VISIBLE : INVISIBLE);
        mSomeFour.setVisibility(mCoupleUserCount > 3 ? VISIBLE : INVISIBLE);
        mSomeFourName.setVisibility(mCoupleUserCount > 3 ? VISIBLE : INVISIBLE);
        mSomeFive.setVisibility(mCoupleUserCount > 4 ? VISIBLE : INVISIBLE);
        mSomeFiveName.setVisibility(mCoupleUserCount > 4 ? VISIBLE : INVISIBLE);
        mSomeSix.setVisibility(mCoupleUserCount > 5 ? VISIBLE : INVISIBLE);
        mSomeSixName.setVisibility(mCoupleUserCount > 5 ? VISIBLE : INVISIBLE);
        mSomeSeven.setVisibility(mCoupleUserCount > 6 ? VISIBLE : INVISIBLE);
        mSomeSevenName.setVisibility(mCoupleUserCount > 6 ? VISIBLE : INVISIBLE);
        mSomeEight.setVisibility(mCoupleUserCount > 7 ? VISIBLE : INVISIBLE);
        mSomeEightName.setVisibility(mCoupleUserCount > 7 ? VISIBLE : INVISIBLE);
        mSomeNine.setVisibility(mCoupleUserCount > 8 ? VISIBLE : INVISIBLE);
        mSomeNineName.setVisibility(mCoupleUserCount > 8 ? VISIBLE : INVISIBLE);
        mSomeTen.setVisibility(mCoupleUserCount > 9 ? VISIBLE : INVISIBLE);
        mSomeTenName.setVisibility(mCoupleUserCount > 9 ? VISIBLE : INVISIBLE);
        mSomeEleven.setVisibility(mCoupleUserCount > 10 ? VISIBLE : INVISIBLE);
        mSomeElevenName.setVisibility(mCoupleUserCount > 10 ? VISIBLE : INVISIBLE);
        mSomeTwelve.setVisibility(mCoupleUserCount > 11 ? VISIBLE : INVISIBLE);
        mSomeTwelveName.setVisibility(mCoupleUserCount > 11 ? VISIBLE : INVISIBLE);
    }

    private void resetCoupleList() {
        // The title is made visible again only when the ninth name slot was hidden, which after
        // hideShareCoupleEmpty means eight or fewer witnesses.
        if (mSomeEightName.getVisibility() == INVISIBLE) {
            mTvSomeTitle.setVisibility(VISIBLE);
        }
        // All twelve slots are shown again whatever the witness count, so empty slots go back to
        // their layout default content.
        mSomeOne.setVisibility(VISIBLE);
        mSomeOneName.setVisibility(VISIBLE);
        mSomeTwo.setVisibility(VISIBLE);
        mSomeTwoName.setVisibility(VISIBLE);
        mSomeThree.setVisibility(VISIBLE);
        mSomeThreeName.setVisibility(VISIBLE);
        mSomeFour.setVisibility(VISIBLE);
        mSomeFourName.setVisibility(VISIBLE);
        mSomeFive.setVisibility(VISIBLE);
        mSomeFiveName.setVisibility(VISIBLE);
        mSomeSix.setVisibility(VISIBLE);
        mSomeSixName.setVisibility(VISIBLE);
        mSomeSeven.setVisibility(VISIBLE);
        mSomeSevenName.setVisibility(VISIBLE);
        mSomeEight.setVisibility(VISIBLE);
        mSomeEightName.setVisibility(VISIBLE);
        mSomeNine.setVisibility(VISIBLE);
        mSomeNineName.setVisibility(VISIBLE);
        mSomeTen.setVisibility(VISIBLE);
        mSomeTenName.setVisibility(VISIBLE);
        mSomeEleven.setVisibility(VISIBLE);
        mSomeElevenName.setVisibility(VISIBLE);
        mSomeTwelve.setVisibility(VISIBLE);
        mSomeTwelveName.setVisibility(VISIBLE);
    }

    private void startCountDown() {
        // Removing a pending tick first means a second init while a countdown runs does not create
        // two ticking chains.
        mSafeHandler.removeCallbacks(mCountDownRunnable);
        // Both the proposal and the wedding layouts are read through the same ids here, so the
        // labels always point at the currently inflated panel.
        mCount = findViewById(R.id.time_left);
        mCount.setText(String.valueOf(mCountDownTime));
        mCountComment = findViewById(R.id.time_left_comment);
        mSafeHandler.postDelaySafely(mCountDownRunnable, 1000);
    }

    private void playWeddingMarch() {
        // Only the proposer's client plays the march. If the audio socket is not connected and the
        // room is not silenced, it first starts the socket and waits for the first
        // AudioServerEvent.
        if (isProposer(GlobalUserState.getGlobalState().getUserId())) {
            if (!VoiceRoomAudioSocketManager.getInstance().isConnected()
                    && !VoiceRoomDataSourceManager.getInstance().isSilence()) {
                VoiceRoomAudioConfigBean audioConfigBean = VoiceRoomDataSourceManager.getInstance().getAudioConfig();
                VoiceRoomAudioSocketManager.getInstance().Start(audioConfigBean);
                RxToolKit.Build(this, ServerEvent.AudioServerEvent.class).action(event -> {
                    Utils.runSafely(() -> {
                        // Music starts only when the event's action is 1, at volume 40. The
                        // registration is removed after the first event whatever its action, so a
                        // later event is not handled here.
                        if (event.getAction() == 1) {
                            MusicCompanyManager.getInstance().startMusicCompany(R.raw.media_wedding, true);
                            MusicCompanyManager.getInstance().changeCompanyVolume(40);
                        }
                        RxToolKit.UnRegister(RoomWeddingView.this);
                    });
                }).register();
            } else {
                MusicCompanyManager.getInstance().startMusicCompany(R.raw.media_wedding, true);
                MusicCompanyManager.getInstance().changeCompanyVolume(40);
            }
        } else {
            // The other clients only make sure the audio socket is started, under the same
            // connection and silence check, and play no music themselves.
            if (!VoiceRoomAudioSocketManager.getInstance().isConnected()
                    && !VoiceRoomDataSourceManager.getInstance().isSilence()) {
                VoiceRoomAudioConfigBean audioConfigBean = VoiceRoomDataSourceManager.getInstance().getAudioConfig();
                VoiceRoomAudioSocketManager.getInstance().Start(audioConfigBean);
            }
        }
    }

    private void stopWeddingMarch() {
        MusicCompanyManager.getInstance().exitMusicCompany();
    }

    /**
     * Animates or places the ring for one party's vow. Ids that match neither party return without
     * drawing. The whole method is skipped if the wedding layout's anchor views are missing.
     */
    private void displayWeddingRing(String id, boolean doAction) {
        if (mSenderAgreeAnim != null && mReceiverAgreeAnim != null) {
            if (doAction) {
                PointF start = null;
                PointF end = null;
                PointF ctrl1 = null;
                PointF ctrl2 = null;

                int[] startLocation = new int[2];
                mSenderAgreeAnim.getLocationOnScreen(startLocation);
                float startX = (float) startLocation[0];
                float startY = (float) startLocation[1];
                int[] endLocation = new int[2];
                mReceiverAgreeAnim.getLocationOnScreen(endLocation);
                float endX = (float) endLocation[0];
                float endY = (float) endLocation[1];
                // The curve's control points are offset by a quarter of the horizontal gap. With
                // startX 100 and endX 500, the step is 100, so ctrl1 is (200, startY + 300) and
                // ctrl2 is (400, endY + 300). This bends the path downward on screen, where y
                // grows downward.
                float step = (endX - startX) / 4;
                if (isProposer(id)) {
                    start = new PointF(startX, startY);
                    end = new PointF(endX, endY);
                    ctrl1 = new PointF(startX + step, startY + step * 3);
                    ctrl2 = new PointF(endX - step, endY + step * 3);
                } else if (isProposee(id)) {
                    // The proposee's ring travels the mirror path, from the receiver's anchor back
                    // to the sender's.
                    start = new PointF(endX, endY);
                    end = new PointF(startX, startY);
                    ctrl1 = new PointF(endX - step, endY + step * 3);
                    ctrl2 = new PointF(startX + step, startY + step * 3);
                } else {
                    return;
                }
                // The flying ring is a new square view sized by the sender anchor's width. It is
                // added to this layout only after the animator is built, and it is removed by the
                // next removeAllViews.
                ImageView animImageView = EffectsTaskFactory.INSTANCE.createAnimImageViewWithoutCache(getContext(), start,
                        mSenderAgreeAnim.getWidth(), mSenderAgreeAnim.getWidth());
                ImageView resizeRingImageView = getRingRes(id, animImageView);
                resizeRingImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                ValueAnimator animator = EffectsTaskFactory.INSTANCE.createCurvePathAnimator(resizeRingImageView, ctrl1, ctrl2, start, end, 2000, false);
                addView(animImageView);
                animator.start();
            } else {
                if (isProposer(id)) {
                    // Without animation, each party's ring is drawn at the other side's anchor,
                    // where the animated path would have ended.
                    getRingRes(id, mReceiverAgreeAnim);
                } else if (isProposee(id)) {
                    getRingRes(id, mSenderAgreeAnim);
                }
            }
        }
    }

    /**
     * The boolean passed to FillGiftRingImageView separates the proposer's ring (true) from the
     * proposee's (false). The same view is returned so callers can chain calls, and it is left
     * untouched if mMarryInfo is null or the id matches neither party.
     */
    private ImageView getRingRes(String id, ImageView imageView) {
        if (isProposer(id)) {
            if (mMarryInfo != null) {
                EffectsManager.FillGiftRingImageView(mMarryInfo.gift_type, imageView, true);
            }
        } else if (isProposee(id)) {
            if (mMarryInfo != null) {
                EffectsManager.FillGiftRingImageView(mMarryInfo.gift_type, imageView, false);
            }
        }
        return imageView;
    }

    /**
     * Returns false for an empty id, missing info or a missing proposer, so callers never need
     * their own null checks. isProposee applies the same rules.
     */
    private boolean isProposer(String id) {
        return !TextUtils.isEmpty(id) && mMarryInfo != null && mMarryInfo.proposer != null && id.equals(mMarryInfo.proposer.id);
    }

    private boolean isProposee(String id) {
        return !TextUtils.isEmpty(id) && mMarryInfo != null && mMarryInfo.proposee != null && id.equals(mMarryInfo.proposee.id);
    }

    /**
     * Clears the panel and the wedding flag only. It leaves music and the handler alone, so the
     * session-ending callers stop the march and release the handler themselves.
     */
    private void finish() {
        removeAllViews();
        mInWedding = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window fully tears the view down, so reattaching the same instance
        // does not restore socket handling.
        destroy();
    }

    @Override
    public void destroy() {
        // Drops the RxToolKit registration from playWeddingMarch, clears the panel, stops pending
        // ticks and posts, and finally stops receiving socket messages.
        RxToolKit.UnRegister(this);
        finish();
        mSafeHandler.release();
        VoiceServerMessageHandler.getInstance().unRegisterUIHandler(mMessageHandler);
    }
}
