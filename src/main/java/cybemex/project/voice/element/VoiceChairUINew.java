/*
 * Binds one seat of a voice room layout. The constructor takes a container that already holds the
 * seat's child views, looks each child up once, and hides the game widgets so a new seat starts
 * blank. Callers then drive the seat through paired show and hide methods for mic state, singing,
 * spy game phases, PK voting and dating. Listener setters route button taps back through the
 * nested callback interfaces. Many phase methods check VoiceRoomConfig and PositionHelper on every
 * call, so the same call can do nothing depending on the room type and whether a game is running.
 */
package cybemex.project.voice.element;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;

import cybemex.project.common.PersonalDataHelper;
import cybemex.project.common.component.BasicViewComponent;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.MicDecorView;
import cybemex.project.common.view.VipNameView;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.project.voice.view.ProgressTrackBar;
import cybemex.project.voice.view.VoteNumberLayout;

/**
 * Keeps no phase state of its own; every visual state lives in the views, so the class cannot
 * report which phase a seat is in.
 */
public class VoiceChairUINew extends BasicViewComponent {

    public static final String TAG = "VoiceChairUINew";

    /**
     * Fixed at construction. It is passed to the PositionHelper checks, shown as the chair number,
     * and handed back through OnSetDatingListener.
     */
    private int position;
    private Context mContext;
    private ViewGroup chairContainer;
    /**
     * Public so callers can decorate the avatar directly; destroy sets it to null, so callers must
     * not keep using it afterwards.
     */
    public HeadDecorView ivHead;
    private TextView ivChairNumber;
    public MicDecorView ivSpeak;
    private View ivBanMic;
    private View ivFreeStyle;
    public View userContainer;
    private TextView tvUserStatus;
    private View btnReady;
    private View btnVote;
    private View btnEndSpeech;
    private View llOutCover;
    private View ivOutIcon;
    private VoteNumberLayout voteContainer;
    private ProgressTrackBar progressTrackBar;
    private View ivStatusChecked;
    private View llStatus;

    private View ivShowKTV;
    private View ivShowSing;
    private View llMusicWaveContainer;
    private ImageView ivMusicWave;
    private Button btnPk;
    private ImageView ivDatingHeartbeat;

    private TextView tvRole;
    private ImageView ivRole;

    /**
     * Public for the same reason as ivHead, and also nulled by destroy.
     */
    public VipNameView tvName;

    public ViewGroup getChairContainer() {
        return chairContainer;
    }

    /**
     * chairContainer must already contain every id looked up in initView. Its context is kept for
     * inflating vote badges later in beVoteInner.
     */
    public VoiceChairUINew(ViewGroup chairContainer, int position) {
        this.chairContainer = chairContainer;
        this.position = position;
        this.mContext = chairContainer.getContext();
        init();
    }

    /**
     * Only the avatar takes the click, not the whole container. A second call replaces the earlier
     * listener, because a view holds a single click listener.
     */
    public void setOnChairClickListener(final OnChairClickListener onChairClickListener) {
        ivHead.setOnClickListener(v -> onChairClickListener.onChairClick(v));
    }

    /**
     * 底层初始化
     */
    private void init() {
        initView();
        initListener();
    }

    /**
     * 初始化 View
     */
    private void initView() {
        // Each cast assumes the layout uses the matching view type for that id; a different type
        // throws ClassCastException while the seat is being built.
        ivChairNumber = (TextView) chairContainer.findViewById(R.id.voice_chair_tag);
        ivHead = (HeadDecorView) chairContainer.findViewById(R.id.iv_head_member);
        tvName = (VipNameView) chairContainer.findViewById(R.id.tv_name_member);
        ivBanMic = chairContainer.findViewById(R.id.voice_tag_ban_mic);
        ivSpeak = (MicDecorView) chairContainer.findViewById(R.id.iv_voice_speak);
        ivFreeStyle = chairContainer.findViewById(R.id.voice_tag_free_mic);
        userContainer = chairContainer.findViewById(R.id.ll_user_container);
        tvUserStatus = (TextView) chairContainer.findViewById(R.id.tv_status);
        btnReady = chairContainer.findViewById(R.id.btn_ready);
        btnVote = chairContainer.findViewById(R.id.btn_vote);
        btnEndSpeech = chairContainer.findViewById(R.id.btn_end_speech);
        llOutCover = chairContainer.findViewById(R.id.ll_voice_user_out);
        ivOutIcon = chairContainer.findViewById(R.id.iv_user_out);
        voteContainer = (VoteNumberLayout) chairContainer.findViewById(R.id.vote_num_layout);
        progressTrackBar = (ProgressTrackBar) chairContainer.findViewById(R.id.progress_bar);
        llStatus = chairContainer.findViewById(R.id.ll_status);
        ivStatusChecked = chairContainer.findViewById(R.id.iv_status_checked);
        ivShowKTV = chairContainer.findViewById(R.id.voice_tag_open_ktv);
        ivShowSing = chairContainer.findViewById(R.id.voice_tag_sing);
        llMusicWaveContainer = chairContainer.findViewById(R.id.ll_wave_container);
        ivMusicWave = (ImageView) chairContainer.findViewById(R.id.iv_music_wave);
        tvRole = (TextView) chairContainer.findViewById(R.id.tv_role);
        ivRole = (ImageView) chairContainer.findViewById(R.id.iv_role);
        btnPk = (Button) chairContainer.findViewById(R.id.btn_voice_pk);
        ivDatingHeartbeat = (ImageView) chairContainer.findViewById(R.id.iv_dating_heartbeat);

        // Lobby rooms skip numbering, so the tag keeps whatever visibility the layout declares.
        if (!VoiceRoomConfig.isLobby()) {
            setChairNumber();
        }
        // Hides the game widgets so a new seat shows no phase state. The mic, free style, KTV, PK
        // and dating views keep their layout visibility.
        llStatus.setVisibility(View.GONE);
        tvUserStatus.setVisibility(View.GONE);
        btnReady.setVisibility(View.GONE);
        btnVote.setVisibility(View.GONE);
        btnEndSpeech.setVisibility(View.GONE);
        llOutCover.setVisibility(View.GONE);
        ivOutIcon.setVisibility(View.GONE);
        voteContainer.setVisibility(View.GONE);
        progressTrackBar.setVisibility(View.GONE);
        tvName.clearWithPosition(position);
    }

    private void initListener() {
    }

    /**
     * A seat that PositionHelper reports as master hides its tag. Other seats show their position
     * as text, so position 5 shows "5". A non-master position above 16 matches neither branch and
     * keeps the tag's earlier visibility.
     */
    private void setChairNumber() {
        if (PositionHelper.isMaster(position)) {
            ivChairNumber.setVisibility(View.GONE);
        } else {
            if (position <= 16) {
                ivChairNumber .setVisibility(View.VISIBLE);
                ivChairNumber.setText(String.valueOf(position));
            }
        }
    }

    public void hideChairNumber() {
    }

    public void banMic() {
        ivBanMic.setVisibility(View.VISIBLE);
    }

    public void openMic() {
        ivBanMic.setVisibility(View.GONE);
    }

    public void openFreeStyle() {
        ivFreeStyle.setVisibility(View.VISIBLE);
    }

    public void closeFreeStyle() {
        ivFreeStyle.setVisibility(View.GONE);
    }

    /**
     * Pairs the ready button with a yellow avatar border. hideReady and clearTipPrepare set the
     * border to 0, which is fully transparent in Android's ARGB colour encoding.
     */
    public void showReady() {
        btnReady.setVisibility(View.VISIBLE);
        ivHead.setBorderColor(Color.YELLOW);
    }

    public void hideReady() {
        btnReady.setVisibility(View.GONE);
        ivHead.setBorderColor(0);
    }

    public void showVote() {
        btnVote.setVisibility(View.VISIBLE);
    }

    public void hideVote() {
        btnVote.setVisibility(View.GONE);
    }

    public void showEndSpeech() {
        btnEndSpeech.setVisibility(View.VISIBLE);
    }

    public void hideEndSpeech() {
        btnEndSpeech.setVisibility(View.GONE);
    }

    public void showOut() {
        llOutCover.setVisibility(View.VISIBLE);
        ivOutIcon.setVisibility(View.VISIBLE);
    }

    public void hideOut() {
        llOutCover.setVisibility(View.GONE);
        ivOutIcon.setVisibility(View.GONE);
    }

    public void showKTV() {
        ivShowKTV.setVisibility(View.VISIBLE);
    }

    public void hideKTV() {
        ivShowKTV.setVisibility(View.GONE);
    }

    /**
     * The wave image's drawable is cast to AnimationDrawable. Any other drawable type throws
     * ClassCastException, while a missing drawable just skips start.
     */
    public void sing() {
        ivShowSing.setVisibility(View.VISIBLE);
        llMusicWaveContainer.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivMusicWave.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public void stopSing() {
        ivShowSing.setVisibility(View.GONE);
        // Also clears any view animation on the avatar, which sing itself never starts.
        ivHead.clearAnimation();
        AnimationDrawable animationDrawable = (AnimationDrawable) ivMusicWave.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        llMusicWaveContainer.setVisibility(View.GONE);
    }

    /**
     * total goes straight to startTask. The runnable hides the end-speech button whenever
     * ProgressTrackBar invokes it; hideProgressBar or endSpeech stop the task early.
     */
    public void showProgressBar(int total) {
        progressTrackBar.setVisibility(View.VISIBLE);
        progressTrackBar.startTask(total, () -> {
            hideEndSpeech();
        });
    }

    public void hideProgressBar() {
        progressTrackBar.stopTask();
        progressTrackBar.setVisibility(View.GONE);
    }

    public void showUserStatus() {
        tvUserStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the whole status row only; tvUserStatus keeps its own visibility, and changeUserStatus
     * shows both again.
     */
    public void hideUserStatus() {
        llStatus.setVisibility(View.GONE);
    }

    /**
     * Makes both the row and the text visible before setting the text, so each moment method can
     * call it whatever state the seat was left in.
     */
    public void changeUserStatus(String status) {
        llStatus.setVisibility(View.VISIBLE);
        tvUserStatus.setVisibility(View.VISIBLE);
        tvUserStatus.setText(status);
    }

    /**
     * Unlike the other phase methods, this calls isPlayer with no argument, so the result does not
     * depend on this seat's position. The ready button appears only in a spy room before play
     * starts.
     */
    public void tipPrepare() {
        if (PositionHelper.isPlayer() && VoiceRoomConfig.isSpyRoom()) {
            if (!VoiceRoomConfig.isIsPlaying()) {
                showReady();
            }
        }
    }

    public void clearTipPrepare() {
        ivHead.setBorderColor(0);
    }

    /**
     * Replaces the ready button with a black-text ready label and hides the check mark. Nothing
     * happens outside spy rooms or once a game is playing.
     */
    public void momentPrepare() {
        if (PositionHelper.isPlayer(position) && VoiceRoomConfig.isSpyRoom()) {
            if (!VoiceRoomConfig.isIsPlaying()) {
                hideReady();
                tvUserStatus.setTextColor(Color.BLACK);
                changeUserStatus(MessageUtils.getString(R.string.str_voice_user_status_ready));
                tvUserStatus.setBackgroundResource(R.drawable.bg_voice_user_status_ready);
                ivStatusChecked.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The reverse of the preparation condition: this runs only while a spy room game is playing,
     * for a seat that isPlayer accepts.
     */
    public void momentVote() {
        if (PositionHelper.isPlayer(position) && VoiceRoomConfig.isSpyRoom()) {
            if (VoiceRoomConfig.isIsPlaying()) {
                hideVote();
                tvUserStatus.setTextColor(Color.WHITE);
                changeUserStatus(MessageUtils.getString(R.string.str_voice_user_status_vote));
                tvUserStatus.setBackgroundResource(R.drawable.bg_voice_user_status_vote);
                ivStatusChecked.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Has no room or position check, so it applies to any seat in any room.
     */
    public void momentOffLine() {
        changeUserStatus(MessageUtils.getString(R.string.str_voice_user_status_offline));
        tvUserStatus.setTextColor(Color.BLACK);
        tvUserStatus.setBackgroundResource(R.drawable.bg_voice_user_status_offline);
        ivStatusChecked.setVisibility(View.GONE);
    }

    /**
     * Limited to the master seat in a spy room before play, as is momentSetFinished below.
     */
    public void momentSetting() {
        if (PositionHelper.isMaster(position) && VoiceRoomConfig.isSpyRoom()) {
            if (!VoiceRoomConfig.isIsPlaying()) {
                changeUserStatus(MessageUtils.getString(R.string.str_voice_master_status_setting));
                tvUserStatus.setTextColor(Color.WHITE);
                tvUserStatus.setBackgroundResource(R.drawable.bg_voice_master_status_setting);
                ivStatusChecked.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The only status method that shows the check mark; the others hide it.
     */
    public void momentSetFinished() {
        if (PositionHelper.isMaster(position) && VoiceRoomConfig.isSpyRoom()) {
            if (!VoiceRoomConfig.isIsPlaying()) {
                changeUserStatus(MessageUtils.getString(R.string.str_voice_master_status_set_over));
                tvUserStatus.setTextColor(Color.WHITE);
                tvUserStatus.setBackgroundResource(R.drawable.bg_voice_master_status_finished_set);
                ivStatusChecked.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the status row with empty text instead of hiding it; use hideUserStatus to remove the
     * row.
     */
    public void momentNothing() {
        changeUserStatus("");
    }

    public void out() {
        showOut();
    }

    /**
     * Order matters here. clearStatus hides the ready button and stops any progress, then
     * showReady turns the button back on. The seat ends with only the ready button and the yellow
     * border.
     */
    public void open() {
        hideOut();
        clearStatus();
        showReady();
    }

    /**
     * number, not this seat's position, is both checked and displayed. A call with 3 adds a badge
     * reading "3" to this seat, provided isPlayer(3) holds and the room is a spy room.
     */
    public void beVote(int number) {
        if (PositionHelper.isPlayer(number)) {
            if (VoiceRoomConfig.isSpyRoom()) {
                beVoteInner(number);
            }
        }
    }

    private void beVoteInner(int number) {
        // With a null root, the inflated view's XML layout params are dropped, so
        // VoteNumberLayout.addVoteView decides its placement. Each call adds another badge, and
        // repeats of the same number are not filtered.
        final View beVote = LayoutInflater.from(mContext).inflate(R.layout.layout_voice_vote_number, null);
        TextView tvNumber = (TextView) beVote.findViewById(R.id.tv_vote_number);
        tvNumber.setText(String.valueOf(number));
        voteContainer.addVoteView(beVote);
        voteContainer.setVisibility(View.VISIBLE);
    }

    public void clearVoteInfo() {
        voteContainer.removeAllViews();
        voteContainer.setVisibility(View.GONE);
    }

    /**
     * Starts this seat's speaking turn. max sets the bar's maximum, and startTask is given 0. Only
     * a seat that isSelfPosition accepts shows the end-speech button; other seats hide it, and so
     * does every seat when personal data is null. Exceptions from the helpers are printed and
     * swallowed, so the bar keeps running.
     */
    public void turns(int max) {
        if (PositionHelper.isPlayer(position) && VoiceRoomConfig.isSpyRoom()) {
            progressTrackBar.setVisibility(View.VISIBLE);
            progressTrackBar.setMaxProgress(max);
            // The callback repeats the ownership check. With personal data present it hides the
            // button only on the seat's own position; with null data it always hides it.
            progressTrackBar.startTask(0, () -> {
                try {
                    if (PersonalDataHelper.getPersonalData() != null) {
                        if (PositionHelper.isSelfPosition(position)) {
                            hideEndSpeech();
                        }
                    } else {
                        hideEndSpeech();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            try {
                if (PersonalDataHelper.getPersonalData() != null) {
                    if (PositionHelper.isSelfPosition(position)) {
                        showEndSpeech();
                    } else {
                        hideEndSpeech();
                    }
                } else {
                    hideEndSpeech();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike hideProgressBar, this tolerates a null bar. It then always hides the end-speech
     * button.
     */
    public void endSpeech() {
        if (progressTrackBar != null) {
            progressTrackBar.stopTask();
            progressTrackBar.setVisibility(View.GONE);
        }
        hideEndSpeech();
    }

    public void setOnPrepareClickListener(final OnPrepareClickListener event) {
        btnReady.setOnClickListener(v -> event.onPrepareClick(v));
    }

    /**
     * Hides the vote button before the callback runs, and a view set to GONE takes no further
     * taps.
     */
    public void setOnVoteClickListener(final OnVoteClickListener event) {
        btnVote.setOnClickListener(v -> {
            {
                hideVote();
                event.onVoteClick(v);
            }
        });
    }

    /**
     * Same order as the vote button: the button disappears first, then the event fires.
     */
    public void setEndSpeechListener(final OnEndSpeechClickListener event) {
        btnEndSpeech.setOnClickListener(v -> {
            hideEndSpeech();
            event.onEndSpeechClick(v);
        });
    }

    /**
     * Does nothing when the layout has no heartbeat view. The callback receives this seat's
     * position rather than the tapped view.
     */
    public void setDatingListener(final OnSetDatingListener event) {
        if (ivDatingHeartbeat != null) {
            ivDatingHeartbeat.setOnClickListener(v -> {
                event.onSetDatingListener(position);
            });
        }
    }

    public void likeRoom() {

    }

    /**
     * Level 1 shows the guest label, and any level of 2 or more shows the admin label, so level 3
     * also counts as admin. Zero or a negative level hides both views, which is how clearStatus
     * resets them.
     */
    public void updateUserRole(int level) {
        if (level == 1) {
            tvRole.setVisibility(View.VISIBLE);
            ivRole.setVisibility(View.VISIBLE);
            tvRole.setText(R.string.room_guest);
            ivRole.setImageResource(R.drawable.label_jiabin);
        } else if (level >= 2) {
            tvRole.setVisibility(View.VISIBLE);
            ivRole.setVisibility(View.VISIBLE);
            tvRole.setText(R.string.str_voice_room_setting_admin_1);
            ivRole.setImageResource(R.drawable.label_guanli);
        } else {
            tvRole.setVisibility(View.GONE);
            ivRole.setVisibility(View.GONE);
        }
    }

    /**
     * Loading into ivRole and tvRole is left to the label effects manager; unlike updateUserRole,
     * no visibility is set here.
     */
    public void updateUserLabel(String label) {
        EffectsManager.INSTANCE.getLabelEffectsManager().loadLabel(label, ivRole, tvRole);
    }

    /**
     * Shown as a plain non-clickable tag with empty text.
     */
    public void showPKPopular() {
        btnPk.setVisibility(View.VISIBLE);
        btnPk.setBackgroundResource(R.mipmap.ic_pk_popular_tag);
        btnPk.setText("");
        btnPk.setClickable(false);
    }

    /**
     * setOnClickListener also marks the button clickable again, which undoes setClickable(false)
     * from the other PK states. A null runnable makes a tap do nothing.
     */
    public void showPKVoteCan(Runnable runnable) {
        btnPk.setVisibility(View.VISIBLE);
        btnPk.setBackgroundResource(R.drawable.bg_voice_pk_btn);
        btnPk.setText(R.string.str_voice_vote);
        btnPk.setOnClickListener(v -> {
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * The listener from showPKVoteCan stays attached but does not fire while the button is not
     * clickable.
     */
    public void showPKVoted() {
        btnPk.setVisibility(View.VISIBLE);
        btnPk.setBackgroundResource(R.drawable.bg_voice_pk_btn_normal);
        btnPk.setText(R.string.str_pk_voted);
        btnPk.setClickable(false);
    }

    public void showPKVotedGray() {
        btnPk.setVisibility(View.VISIBLE);
        btnPk.setBackgroundResource(R.drawable.bg_voice_pk_btn_press);
        btnPk.setText(R.string.str_voice_vote);
        btnPk.setClickable(false);
    }

    public void hidePkVoteBtn() {
        btnPk.setVisibility(View.GONE);
    }

    /**
     * After this, ivHead, tvName and getChairContainer return null, so later calls such as
     * showReady or hideReady throw NullPointerException. The progress task is stopped and the vote
     * layout is released.
     */
    @Override
    public void destroy() {
        super.destroy();
        ivHead = null;
        tvName = null;
        chairContainer = null;
        if (progressTrackBar != null) {
            progressTrackBar.stopTask();
        }
        if (voteContainer != null) {
            voteContainer.destroy();
        }
    }

    /**
     * Resets the game phase widgets and the role label. Mic, free style, KTV, singing, PK and
     * dating views are left unchanged.
     */
    public void clearStatus() {
        hideReady();
        hideUserStatus();
        hideVote();
        hideOut();
        hideEndSpeech();
        hideProgressBar();
        clearVoteInfo();
        updateUserRole(0);
    }

    /**
     * 约会模式
     */

    public void hideDating() {
        // Resets the image to the off state before hiding it, so the next showDating starts from
        // off until setDating switches it on.
        if (ivDatingHeartbeat != null) {
            ivDatingHeartbeat.setImageResource(R.drawable.iv_dating_heartbeat_off);
            ivDatingHeartbeat.setVisibility(View.GONE);
        }
    }

    public void showDating() {
        if (ivDatingHeartbeat != null) {
            ivDatingHeartbeat.setVisibility(View.VISIBLE);
        }
    }

    public void setDating() {
        if (ivDatingHeartbeat != null) {
            ivDatingHeartbeat.setImageResource(R.drawable.iv_dating_heartbeat_on);
        }
    }




    /**
     * 回调部分
     */


    public interface OnChairClickListener {
        void onChairClick(View v);
    }

    public interface OnPrepareClickListener {
        void onPrepareClick(View v);
    }

    public interface OnVoteClickListener {
        void onVoteClick(View v);
    }

    public interface OnEndSpeechClickListener {
        void onEndSpeechClick(View v);
    }

    public interface OnSetDatingListener {
        /**
         * Receives the seat position supplied by setDatingListener instead of a view.
         */
        void onSetDatingListener(int position);
    }
}
