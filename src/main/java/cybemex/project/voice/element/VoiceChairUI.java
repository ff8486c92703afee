/*
 * Binds one seat's views inside a chair container and switches them on and off. The views cover
 * the ready, vote and end-speech buttons, the status badge, the punishment cover, received vote
 * numbers, the speaking countdown, the singing wave, the role tag and the PK button. The
 * constructor looks up every view by id and hides most overlays, so the container must hold all
 * those ids with the cast view types. Many game methods act only when VoiceRoomConfig reports a
 * spy room in the right phase and PositionHelper accepts the seat; others apply unconditionally.
 * After `destroy` nulls the view references, the object must not be used again.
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
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.HeadDecorView;
import cybemex.project.common.view.MicDecorView;
import cybemex.project.common.view.VipNameView;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.project.voice.view.ProgressTrackBar;
import cybemex.project.voice.view.VoteNumberLayout;

public class VoiceChairUI extends BasicViewComponent {

    public static final String TAG = "VoiceChairUI";

    public interface OnChairClickListener {
        void onChairClick(View view);
    }

    public HeadDecorView ivHead;                        //圆桌麦位的头像

    public VipNameView tvName;                         //用户名

    public MicDecorView ivSpeak;                        //麦位头像上方的麦克风Icon(说话/沉默)

    private View ivBanMic;                        //麦位标签(禁麦)

    public View userContainer;

    private VoteNumberLayout voteContainer;  //接收投票结果容器


    private TextView tvUserStatus;                    //用户状态提示


    private View btnReady;                       //准备按钮

    private View btnVote;                        //投票按钮

    private View btnEndSpeech;                   //结束发言按钮

    private View ivShowKTV;                     //准备唱歌

    private View ivShowSing;                     //正在唱歌

    private ImageView ivMusicWave;              //音律波

    private View llOutCover;                     //蒙灰处罚区域

    private View ivOutIcon;                      //处罚图标

    private ProgressTrackBar progressTrackBar;   //说话倒计时进度条

    private View llStatus;                       // tvUserStatus的外层线性

    private View ivStatusChecked;                //设置完成标记

    /**
     * Shown and hidden by openFreeStyle and closeFreeStyle; initView leaves its visibility as laid
     * out.
     */
    private View ivFreeStyle;

    /**
     * May be null if the layout lacks the role id; `updateUserRole` checks for that.
     */
    private TextView tvRole;

    /**
     * One button shared by four PK states. Each show method resets its background, text and
     * clickability.
     */
    private Button btnPk;

    private ViewGroup chairContainer;

    private Context mContext;

    /**
     * This seat's index. It is passed to PositionHelper for player, master and own-seat checks,
     * and to `tvName.clearWithPosition`.
     */
    private int position;

    public ViewGroup getChairContainer() {
        return chairContainer;
    }

    /**
     * Fields must be set before `init`, because `initView` reads `chairContainer` and `position`.
     */
    public VoiceChairUI(ViewGroup chairContainer, int position) {
        this.chairContainer = chairContainer;
        this.position = position;
        this.mContext = chairContainer.getContext();
        init();
    }

    /**
     * Clicks are bound only on the head view, and a later call replaces the earlier listener. The
     * listener must be non-null, or the click throws.
     */
    public void setOnChairClickListener(OnChairClickListener listener) {
        ivHead.setOnClickListener((v) -> {
            listener.onChairClick(v);
        });
    }

    private void init() {
        initView();
        initListener();
    }

    private void initListener() {
    }

    /**
     * The casts require each id to map to the stated view type. Only the listed overlays are
     * hidden here; the ban-mic, free-style, KTV, sing, wave, check, role and PK views keep their
     * layout visibility.
     */
    private void initView() {
        ivHead = (HeadDecorView) chairContainer.findViewById(R.id.iv_head_member);
        tvName = (VipNameView) chairContainer.findViewById(R.id.tv_name_member);
        ivBanMic = chairContainer.findViewById(R.id.voice_tag_ban_mic);// 禁麦
        ivSpeak = (MicDecorView) chairContainer.findViewById(R.id.iv_voice_speak);
        ivFreeStyle = chairContainer.findViewById(R.id.voice_tag_free_mic);
        userContainer = chairContainer.findViewById(R.id.ll_user_container);// 用户容器
        tvUserStatus = (TextView) chairContainer.findViewById(R.id.tv_status); //状态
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
        ivMusicWave = (ImageView) chairContainer.findViewById(R.id.iv_music_wave);
        tvRole = (TextView) chairContainer.findViewById(R.id.role);
        btnPk = (Button) chairContainer.findViewById(R.id.btn_voice_pk);
        llStatus.setVisibility(View.GONE);
        tvUserStatus.setVisibility(View.GONE);
        btnReady.setVisibility(View.GONE);
        btnVote.setVisibility(View.GONE);
        btnEndSpeech.setVisibility(View.GONE);
        llOutCover.setVisibility(View.GONE);
        ivOutIcon.setVisibility(View.GONE);
        voteContainer.setVisibility(View.GONE);
        progressTrackBar.setVisibility(View.GONE);
        // Resets the name view for this seat's position.
        tvName.clearWithPosition(position);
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
     * The yellow head border marks a seat that can prepare. `hideReady` and `clearTipPrepare`
     * reset it to transparent.
     */
    public void showReady() {
        btnReady.setVisibility(View.VISIBLE);
        ivHead.setBorderColor(Color.YELLOW);
    }

    public void hideReady() {
        btnReady.setVisibility(View.GONE);
        ivHead.setBorderColor(Color.TRANSPARENT);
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
     * The wave's drawable must be an AnimationDrawable or null, or this cast throws. A null
     * drawable just leaves the wave shown without animating.
     */
    public void sing() {
        ivShowSing.setVisibility(View.VISIBLE);
        ivMusicWave.setVisibility(View.VISIBLE);
        AnimationDrawable webpAnimationDrawable = (AnimationDrawable) this.ivMusicWave.getDrawable();
        if (webpAnimationDrawable != null) {
            webpAnimationDrawable.start();
        }
    }

    /**
     * Stops the frame animation before hiding the wave, and also clears any view animation on the
     * head.
     */
    public void stopSing() {
        ivShowSing.setVisibility(View.GONE);
        ivHead.clearAnimation();
        AnimationDrawable webpAnimationDrawable = (AnimationDrawable) this.ivMusicWave.getDrawable();
        if (webpAnimationDrawable != null) {
            webpAnimationDrawable.stop();
        }
        ivMusicWave.setVisibility(View.GONE);
    }


    /**
     * Starts the countdown at the given progress and passes `hideEndSpeech` as the `startTask`
     * callback.
     */
    public void showProgressBar(int progress) {
        progressTrackBar.setVisibility(View.VISIBLE);
        progressTrackBar.startTask(progress, () -> hideEndSpeech());
    }

    public void hideProgressBar() {
        progressTrackBar.stopTask();
        progressTrackBar.setVisibility(View.GONE);
    }

    /**
     * Shows only the text. If `hideUserStatus` hid the llStatus wrapper, it stays hidden; use
     * `changeUserStatus` to show both.
     */
    public void showUserStatus() {
        tvUserStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the wrapper, which hides tvUserStatus with it. The text keeps its own visibility.
     */
    public void hideUserStatus() {
        llStatus.setVisibility(View.GONE);
    }


    /**
     * Both the wrapper and the text are made visible, since initView hides both and
     * `hideUserStatus` hides only the wrapper.
     */
    public void changeUserStatus(String status) {
        llStatus.setVisibility(View.VISIBLE);
        tvUserStatus.setVisibility(View.VISIBLE);
        tvUserStatus.setText(status);
    }


    /**
     * Shows the ready button only in a spy room before play begins, when
     * `PositionHelper.isPlayer()` holds. This check is made without this seat's position.
     */
    public void tipPrepare() {
        if (PositionHelper.isPlayer() && VoiceRoomConfig.isSpyRoom() && !VoiceRoomConfig.isIsPlaying()) {
            showReady();
        }
    }


    public void clearTipPrepare() {
        ivHead.setBorderColor(Color.TRANSPARENT);
    }


    /**
     * Replaces the ready button with a "ready" badge: black text on the ready background,
     * checkmark hidden. It applies only to a player seat in a spy room that is not yet playing.
     */
    public void momentPrepare() {
        if (PositionHelper.isPlayer(this.position) && VoiceRoomConfig.isSpyRoom() && !VoiceRoomConfig.isIsPlaying()) {
            hideReady();
            tvUserStatus.setTextColor(Color.BLACK);
            changeUserStatus(MessageUtils.getString(R.string.str_voice_user_status_ready));
            tvUserStatus.setBackgroundResource(R.drawable.bg_voice_user_status_ready);
            ivStatusChecked.setVisibility(View.GONE);
        }
    }

    /**
     * Like `momentPrepare`, but only while the game is playing: it hides the vote button and shows
     * the vote badge.
     */
    public void momentVote() {
        if (PositionHelper.isPlayer(this.position) && VoiceRoomConfig.isSpyRoom() && VoiceRoomConfig.isIsPlaying()) {
            hideVote();
            tvUserStatus.setTextColor(Color.WHITE);
            changeUserStatus(MessageUtils.getString(R.string.str_voice_user_status_vote));
            tvUserStatus.setBackgroundResource(R.drawable.bg_voice_user_status_vote);
            ivStatusChecked.setVisibility(View.GONE);
        }
    }

    /**
     * Has no room or seat condition, so it marks any seat offline.
     */
    public void momentOffLine() {
        changeUserStatus(MessageUtils.getString(R.string.str_voice_user_status_offline));
        tvUserStatus.setTextColor(Color.BLACK);
        tvUserStatus.setBackgroundResource(R.drawable.bg_voice_user_status_offline);
        ivStatusChecked.setVisibility(View.GONE);
    }

    /**
     * Applies only to the master seat before play, showing the "setting" badge.
     */
    public void momentSetting() {
        if (PositionHelper.isMaster(this.position) && VoiceRoomConfig.isSpyRoom() && !VoiceRoomConfig.isIsPlaying()) {
            changeUserStatus(MessageUtils.getString(R.string.str_voice_master_status_setting));
            tvUserStatus.setTextColor(Color.WHITE);
            tvUserStatus.setBackgroundResource(R.drawable.bg_voice_master_status_setting);
            ivStatusChecked.setVisibility(View.GONE);
        }
    }

    /**
     * The only status that shows the `ivStatusChecked` mark.
     */
    public void momentSetFinished() {
        if (PositionHelper.isMaster(this.position) && VoiceRoomConfig.isSpyRoom() && !VoiceRoomConfig.isIsPlaying()) {
            changeUserStatus(MessageUtils.getString(R.string.str_voice_master_status_set_over));
            tvUserStatus.setTextColor(Color.WHITE);
            tvUserStatus.setBackgroundResource(R.drawable.bg_voice_master_status_finished_set);
            ivStatusChecked.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the wrapper visible with empty text rather than hiding it.
     */
    public void momentNothing() {
        changeUserStatus("");
    }


    public void out() {
        showOut();
    }


    /**
     * `showReady` must come after `clearStatus`, because `clearStatus` calls `hideReady`.
     */
    public void open() {
        hideOut();
        clearStatus();
        showReady();
    }


    public void likeRoom() {
    }

    public void hideChairNumber() {

    }


    /**
     * Uses the argument, not this seat's position, both for the player check and for the number
     * shown. For example, `beVote(3)` adds a view reading 3. Repeated calls keep adding views
     * until `clearVoteInfo` removes them.
     */
    public void beVote(int position) {
        if (PositionHelper.isPlayer(position) && VoiceRoomConfig.isSpyRoom()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_voice_vote_number, null);
            TextView tvNumber = view.findViewById(R.id.tv_vote_number);
            tvNumber.setText(String.valueOf(position));
            voteContainer.addVoteView(view);
            voteContainer.setVisibility(View.VISIBLE);
        }
    }


    public void clearVoteInfo() {
        voteContainer.removeAllViews();
        voteContainer.setVisibility(View.GONE);
    }


    /**
     * Restarts the countdown from 0 with `progress` as its maximum. The end-speech button is shown
     * only when personal data exists and this is the user's own seat; otherwise it is hidden. When
     * the task ends, the callback hides the button for the own seat, or whenever personal data is
     * missing. Exceptions from these checks are printed and swallowed.
     */
    public void turns(int progress) {
        if (PositionHelper.isPlayer(this.position) && VoiceRoomConfig.isSpyRoom()) {
            progressTrackBar.setVisibility(View.VISIBLE);
            progressTrackBar.setMaxProgress(progress);
            progressTrackBar.startTask(0, () -> {
                try {
                    if (PersonalDataHelper.getPersonalData() != null) {
                        if (PositionHelper.isSelfPosition(this.position)) {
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
                    if (PositionHelper.isSelfPosition(this.position)) {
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
     * Stops the countdown so its callback no longer runs on this seat, then hides the button.
     */
    public void endSpeech() {
        if (progressTrackBar != null) {
            progressTrackBar.stopTask();
            progressTrackBar.setVisibility(View.GONE);
        }
        hideEndSpeech();
    }


    public void setOnPrepareClickListener(OnPrepareClickListener listener) {
        btnReady.setOnClickListener((v) -> {
            listener.onPrepareClick(v);

        });
    }

    public interface OnPrepareClickListener {
        void onPrepareClick(View view);
    }

    /**
     * Hides the vote button first, then notifies the listener.
     */
    public void setOnVoteClickListener(OnVoteClickListener listener) {
        btnVote.setOnClickListener((v) -> {
            hideVote();
            listener.onVoteClick(v);
        });
    }

    public interface OnVoteClickListener {
        void onVoteClick(View view);
    }

    /**
     * Same pattern as the vote button: the button is hidden, then the listener runs.
     */
    public void setEndSpeechListener(OnEndSpeechClickListener listener) {
        btnEndSpeech.setOnClickListener((v) -> {
            hideEndSpeech();
            listener.onEndSpeechClick(v);
        });
    }

    public interface OnEndSpeechClickListener {
        void onEndSpeechClick(View view);
    }

    /**
     * Role 1 shows the guest tag with a gold border. Any role of 2 or more shows the admin tag
     * with a purple border, so role 3 also counts as admin. Role 0 or below removes the border
     * width and hides the tag.
     */
    public void updateUserRole(int role) {
        if (tvRole == null) return;
        if (role == 1) {
            tvRole.setVisibility(View.VISIBLE);
            ivHead.setBorderWidth(6);
            ivHead.setBorderColor(mContext.getResources().getColor(R.color.color_FFE083));
            tvRole.setTextColor(mContext.getResources().getColor(R.color.color_7C4100));
            tvRole.setText(R.string.room_guest);
            tvRole.setBackgroundResource(R.mipmap.ico_voice_guest);
        } else if (role >= 2) {
            tvRole.setVisibility(View.VISIBLE);
            ivHead.setBorderWidth(6);
            ivHead.setBorderColor(mContext.getResources().getColor(R.color.color_CE98FF));
            tvRole.setTextColor(mContext.getResources().getColor(R.color.color_5400B6));
            tvRole.setText(R.string.str_voice_room_setting_admin_1);
            tvRole.setBackgroundResource(R.mipmap.ico_voice_admin);
        } else {
            ivHead.setBorderWidth(0);
            tvRole.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a non-clickable, text-free popularity badge.
     */
    public void showPKPopular() {
        btnPk.setVisibility(View.VISIBLE);
        btnPk.setBackgroundResource(R.mipmap.ic_pk_popular_tag);
        btnPk.setText("");
        btnPk.setClickable(false);
    }

    /**
     * Android's `setOnClickListener` makes the button clickable again, undoing
     * `setClickable(false)` from the other PK states. A null runnable makes the click do nothing.
     */
    public void showPKVoteCan(Runnable runnable) {
        btnPk.setVisibility(View.VISIBLE);
        btnPk.setBackgroundResource(R.drawable.bg_voice_pk_btn);
        btnPk.setText(R.string.str_voice_vote);
        btnPk.setOnClickListener((v) -> {
            if (runnable != null) {
                runnable.run();
            }
        });
    }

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
     * Stops the countdown and destroys the vote container after nulling the head, name and
     * container references. Methods that touch those views cannot be called afterward.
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
     * Resets the game overlays and role. `updateUserRole(0)` runs last, so the head border width
     * ends at 0 and the role tag is hidden. Mic, free-style, KTV, singing and PK views are left as
     * they are.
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
}
