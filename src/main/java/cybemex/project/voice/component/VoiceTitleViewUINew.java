/*
 * Builds and drives the voice room's title bar. It finds its views under the given content view
 * and wires taps that open the room members list, the notice dialog and a dialog for switching
 * between media and call audio. It keeps the popularity label and the seat-applicant badge current
 * by observing LiveData through VoiceRoomDataSourceManager. It also fills a StatusCardView for
 * each stage of the spy game flow: player word, host vote counts, vote result, tie, bomb word and
 * game over. The constructor registers with EventBus after init has bound the views, and destroy
 * removes both LiveData observers and the EventBus registration.
 */
package cybemex.project.voice.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.R;
import com.garteria.UIActuator;
import com.norvenex.transport.Constant;
import com.mirezo.ClickProtector;
import com.mirezo.action.Destroyable;
import com.youth.banner.Banner;

import java.util.Collections;
import java.util.List;

import cybemex.project.common.effect.room.RoomPendantBean;
import cybemex.project.common.engine.OrbitEngineManager;
import cybemex.project.common.engine.context.IMusicPlayContext;
import cybemex.project.common.engine.gme.GMEEvent;
import cybemex.project.common.functionbox.FunctionBoxManager;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.utils.CountDownView;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.RoundNavigationView;
import cybemex.project.common.web.WebViewActivity;
import cybemex.project.dialog.media.AudioTypeChangeDialog;
import cybemex.project.fmroom.dialog.FMNoticeDialog;
import cybemex.project.music.musiccompany.config.MusicCompanyConfig;
import cybemex.project.notice.dialog.ActivityNoticeDialogFragment;
import cybemex.project.online.RoomMembersContext;
import cybemex.project.online.RoomMembersDialog;
import cybemex.project.online.bean.ApplySeatUserBean;
import cybemex.project.online.rankseat.IRankSeatContext;
import cybemex.project.store.StoreUtils;
import cybemex.project.voice.activity.VoiceRoomActivity;
import cybemex.project.voice.adapter.HangCoverAdapter;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.model.VoiceRoomAudioConfigBean;
import cybemex.project.voice.utils.PositionHelper;
import cybemex.project.voice.utils.VoiceRoomDecorate;
import cybemex.project.voice.view.StatusCardView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements Destroyable so the owner can release the observers, the EventBus registration and the
 * come-in animation through destroy.
 */
public class VoiceTitleViewUINew implements Destroyable {

    private Context mContext;
    private ViewGroup contentView;
    private TextView tvComeIn, tvTitle, tvRoomId;
    private View ivBack, ivSetting, ivNotice;
    private ImageView ivMedia, ivExpand;
    private ImageView ivRoomConnection;
    private ImageView roomLvIcon;
    private TextView tvOnLineNumber;
    private TextView mRoomPopular;
    private View mOnLineContainer;

    private View llSpyBtnContainer;
    private TextView btnSpySetting;
    private TextView btnSpyStart;
    private StatusCardView statusCardView;
    private TextView tvRoomRank;
    private TextView tvRankSeat;

    private ImageView coverClose;
    private Banner<RoomPendantBean.RoomItem, HangCoverAdapter> coverPager;
    private RoundNavigationView coverRnv;
    private TextView ltvRowWheat;

    /**
     * Held in a field so that the same instance passed to observerLiveData in init can be handed
     * to clearObserverForLiveData in destroy; a fresh lambda there would not match the registered
     * one.
     */
    private Observer<Long> mPopularObserver = (popular) -> updateRoomPopular(popular);

    private Observer<List<ApplySeatUserBean>> mRowWheatObserver = (data) -> updateRowWheat(data);

    /**
     * Fetched once in init and passed into roomMembersContext; the badge observer and destroy both
     * reach it again through roomMembersContext.getRankSeatContext().
     */
    private IRankSeatContext rankSeatContext;

    private RoomMembersContext roomMembersContext;

    /**
     * init runs before EventBus registration, so ivMedia is already bound when a GMERoomTypeEvent
     * is delivered.
     */
    VoiceTitleViewUINew(Context context, ViewGroup contentView) {
        this.mContext = context;
        this.contentView = contentView;
        init();
        EventBus.getDefault().register(this);
    }

    private int coverPosition = 0;

    /**
     * Order matters here: rankSeatContext must be fetched before roomMembersContext is built, and
     * roomMembersContext must exist before its users LiveData is observed on the last line.
     */
    private void init() {
        tvComeIn = (TextView) contentView.findViewById(R.id.tv_come_in);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        ivRoomConnection = (ImageView) contentView.findViewById(R.id.iv_room_connection);
        ivBack = contentView.findViewById(R.id.iv_back);
        tvRoomId = (TextView) contentView.findViewById(R.id.tv_room_id);
        roomLvIcon = (ImageView) contentView.findViewById(R.id.room_level_icon);
        mOnLineContainer = contentView.findViewById(R.id.online_container);
        tvOnLineNumber = (TextView) contentView.findViewById(R.id.tv_online_number);
        ivSetting = contentView.findViewById(R.id.iv_setting);
        ivNotice = contentView.findViewById(R.id.iv_notice);
        mRoomPopular = (TextView) contentView.findViewById(R.id.room_popularity);
        ivMedia = (ImageView) contentView.findViewById(R.id.iv_media);
        ivExpand = (ImageView) contentView.findViewById(R.id.iv_expand);
        llSpyBtnContainer = contentView.findViewById(R.id.ll_who_is_spy_btn_container);
        btnSpySetting = (TextView) contentView.findViewById(R.id.btn_spy_setting);
        btnSpyStart = (TextView) contentView.findViewById(R.id.btn_spy_start);
        statusCardView = (StatusCardView) contentView.findViewById(R.id.sc_voice_board);
        tvRoomRank = (TextView) contentView.findViewById(R.id.tv_room_rank);
        tvRankSeat = (TextView) contentView.findViewById(R.id.tv_rank_seat);
        rankSeatContext = VoiceRoomDataSourceManager.getInstance().getRankSeatContext();
        // One RoomMembersContext is built here and reused by every members dialog opened from
        // tvRankSeat.
        roomMembersContext = new RoomMembersContext(false, -1, rankSeatContext);

        tvRankSeat.setOnClickListener((v) -> {
            new RoomMembersDialog(mContext, roomMembersContext).show();
        });

        // Applies the current popularity right away; if the LiveData holds no value yet,
        // updateRoomPopular gets null and leaves the label as it is.
        updateRoomPopular(VoiceRoomDataSourceManager.getInstance().getRoomPopular().getValue());

        VoiceRoomDataSourceManager.getInstance().observerLiveData(VoiceRoomDataSourceManager.getInstance().getRoomPopular(), mPopularObserver);

        ivNotice.setOnClickListener((v) -> {
            launchNoticeDialog();
        });

        // Sets the media icon and its visibility before the click listener is attached below.
        refreshGMEType();

        ClickProtector clickProtector = new ClickProtector() {
            @Override
            public void onClickWithProtector(View v) {
                // True when the current mode is media. A stored type of 0 defers to the room's
                // forMedia flag; any other stored type defers to gmeIsMedia. Example: stored type
                // 0 with forMedia true gives true; stored type 1 with gmeIsMedia false gives
                // false.
                final boolean soundAuth = (StoreUtils.getGmeType() == 0 && VoiceRoomDataSourceManager.getInstance().forMedia())
                        || (StoreUtils.getGmeType() != 0 && StoreUtils.gmeIsMedia());
                AudioTypeChangeDialog mediaDialog = new AudioTypeChangeDialog(mContext, soundAuth, (aBoolean) -> {
                    // Choosing the mode already in use does nothing: no config write, no engine
                    // switch.
                    if (aBoolean.booleanValue() != soundAuth) {
                        // The shared audio config is changed in place (media 1, call 0) before the
                        // isSing check, so in sing mode sound_type changes but the engine is not
                        // switched.
                        final VoiceRoomAudioConfigBean audioConfig = VoiceRoomDataSourceManager.getInstance().getAudioConfig();
                        if (aBoolean) {
                            audioConfig.mediaServer.sound_type = 1;
                        } else {
                            audioConfig.mediaServer.sound_type = 0;
                        }

                        // In sing mode the callback stops here, so the engine and the icon keep
                        // their old state.
                        if (MusicCompanyConfig.isSing) {
                            return;
                        } else {
                            IMusicPlayContext musicPlayContext = VoiceRoomDataSourceManager.getInstance().getMusicPlayContext();
                            // record() is called only when music is playing and a song can be
                            // played, and always before the engine is switched.
                            if (musicPlayContext.isPlayingMusic() && musicPlayContext.canPlaySong()) {
                                musicPlayContext.record();
                            }
                            // Switches the engine with the updated mediaServer config, then
                            // redraws the icon from the stored type.
                            OrbitEngineManager.INSTANCE.switchAudioEngine(audioConfig.mediaServer, true);
                            refreshGMEType();
                        }
                    }
                });
                mediaDialog.show();
            }
        };
        // The time intercept is added before the protector is set as ivMedia's listener, so every
        // tap passes through it.
        clickProtector.addIntercept(new ClickProtector.ClickTimeIntercept(3000));
        ivMedia.setOnClickListener(clickProtector);

        coverClose = (ImageView) contentView.findViewById(R.id.cover_close);
        // Unchecked cast; the layout's cover_pager view must be a Banner.
        coverPager = (Banner<RoomPendantBean.RoomItem, HangCoverAdapter>) contentView.findViewById(R.id.cover_pager);
        coverRnv = (RoundNavigationView) contentView.findViewById(R.id.cover_rnv);

        // Starts an async request; its result reaches setRoomPendand on the UI thread.
        roomPendantConfig();

        ltvRowWheat = (TextView) contentView.findViewById(R.id.ltv_row_wheat);

        // The badge follows the users of the same rank seat context that the members dialog uses.
        VoiceRoomDataSourceManager.getInstance().observerLiveData(roomMembersContext.getRankSeatContext().getUsers(), mRowWheatObserver);
    }

    /**
     * Hides ivMedia when the room does not show a media type. Otherwise it picks the media or call
     * icon and shows ivMedia unless sing mode is on.
     */
    public void refreshGMEType() {
        if (!VoiceRoomDataSourceManager.getInstance().showMediaType()) {
            ivMedia.setVisibility(View.GONE);
        } else {
            // With stored type 0 the icon follows forMedia, and the choice is written back (media
            // 2, call 1). Later calls then take the else branch and read gmeIsMedia.
            if (StoreUtils.getGmeType() == 0) {
                if (VoiceRoomDataSourceManager.getInstance().forMedia()) {
                    ivMedia.setImageResource(R.drawable.ic_set_media);
                    StoreUtils.setGmeTypeToMedia(2);
                } else {
                    ivMedia.setImageResource(R.drawable.ic_set_call);
                    StoreUtils.setGmeTypeToMedia(1);
                }
            } else {
                if (StoreUtils.gmeIsMedia()) {
                    ivMedia.setImageResource(R.drawable.ic_set_media);
                } else {
                    ivMedia.setImageResource(R.drawable.ic_set_call);
                }
            }
            // In sing mode the icon image still updates, but visibility is left as it was.
            if (!MusicCompanyConfig.isSing) {
                ivMedia.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only forwards the flag to FunctionBoxManager; no view in this class changes.
     */
    public void showPetCall(boolean visible) {
        FunctionBoxManager.INSTANCE.updateSummonPetsStatus(visible);
    }

    /**
     * INVISIBLE rather than GONE keeps the label's layout space. The listener is set even when
     * hidden, and a null listener clears it.
     */
    public void setRoomRankVisible(boolean visible, View.OnClickListener listener) {
        tvRoomRank.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        tvRoomRank.setOnClickListener(listener);
    }

    public void updateTitle(String title) {
        tvTitle.setText(title);
    }

    public void setRoomId(String id) {
        tvRoomId.setText(id);
    }

    /**
     * Does nothing for level 0 or in the lobby. The icon image is set only when a resource id
     * above 0 is found, but the click listener is attached for every other level. The URL reads
     * the room id on each tap, so it reflects the room current at tap time.
     */
    public void setRoomLevel() {
        final int level = VoiceRoomConfig.getRoomLevel();
        if (level == 0 || VoiceRoomConfig.isLobby()) {
            return;
        }

        final int resId = VoiceRoomDecorate.getRoomLevelIcon(level);
        if (resId > 0) {
            roomLvIcon.setImageResource(resId);
        }
        roomLvIcon.setOnClickListener((v) -> {
            String url = Constant.HTTP_URL + "/room_grade_instruction?room_id=" + VoiceRoomConfig.getRoomId();
            WebViewActivity.loadWithTransparentTitle(contentView.getContext(), url);
        });
    }

    public void updateOnLineNumber(int number) {
        tvOnLineNumber.setText(String.valueOf(number));
    }

    /**
     * A null value is skipped and the label keeps its previous text.
     */
    private void updateRoomPopular(Long popular) {
        if (popular == null) {
            return;
        }
        mRoomPopular.setText(String.valueOf(popular));
    }

    /**
     * Shows the applicant count, capped for display. Example: 150 users show "99+", 99 show "99",
     * an empty list hides the badge, and null leaves it unchanged.
     */
    private void updateRowWheat(List<ApplySeatUserBean> users) {
        if (users == null) {
            return;
        }
        if (users.size() > 0) {
            ltvRowWheat.setVisibility(View.VISIBLE);
            if (users.size() > 99) {
                ltvRowWheat.setText("99+");
            } else {
                ltvRowWheat.setText(String.valueOf(users.size()));
            }
        } else {
            ltvRowWheat.setVisibility(View.GONE);
        }
    }

    /**
     * When disconnected while isSilence is true, the previous icon stays, so a success icon is not
     * replaced by the failure one.
     */
    public void updateWifiState(boolean connected) {
        if (connected) {
            ivRoomConnection.setImageResource(R.drawable.ic_room_connection_success);
        } else {
            if (VoiceRoomDataSourceManager.getInstance().isSilence()) {
                return;
            }
            ivRoomConnection.setImageResource(R.drawable.ic_room_connection_failed);
        }
    }


    /**
     * Names longer than 5 chars are cut and given an ellipsis, so "Alexander" becomes "Alexa...".
     * A null or empty name shows "..." in the name's place.
     */
    public void showComeIn(String name) {
        if (TextUtils.isEmpty(name)) {
            tvComeIn.setText(MessageUtils.getString(R.string.str_comein, "..."));
        } else {
            if (name.length() > 5) {
                name = name.substring(0, 5) + "...";
            }
            tvComeIn.setText(MessageUtils.getString(R.string.str_comein, name));
        }
        // The view is shown when the animation starts and hidden when it ends. The null check
        // covers an end callback arriving after destroy has nulled tvComeIn.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.voice_member_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvComeIn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (tvComeIn != null) {
                    tvComeIn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvComeIn.startAnimation(animation);
    }

    /**
     * These getters expose views so the owner can attach its own listeners and layout logic.
     */
    public View getOnlineContainer() {
        return mOnLineContainer;
    }


    public View getIvSetting() {
        return ivSetting;
    }

    public View getIvBack() {
        return ivBack;
    }

    public TextView getBtnSpySetting() {
        return btnSpySetting;
    }

    public TextView getBtnSpyStart() {
        return btnSpyStart;
    }

    public StatusCardView getStatusCardView() {
        return statusCardView;
    }

    /**
     * Hides the vote and system message sections and shows the player's word. A countdown starts
     * only when showCount is true and count is above 0; when it finishes, the alarm is hidden and
     * the card cancelled. Otherwise any running countdown is stopped.
     */
    public void showPlayerCard(CharSequence title, CharSequence word, boolean showCount, int count) {
        statusCardView.showVote(false);
        statusCardView.showSystemMsg(false);
        statusCardView.changeTitle(title);
        statusCardView.showWordDescription(true);
        statusCardView.changeYourWord(word);
        if (showCount && count > 0) {
            statusCardView.showAlarm(true);
            statusCardView.initCountView(count, () -> {
                statusCardView.showAlarm(false);
                statusCardView.cancel();
            });
        } else {
            statusCardView.showAlarm(false);
            statusCardView.cancel();
        }
        statusCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the vote section with spy and good-man counts, and always stops any countdown and
     * hides the alarm.
     */
    public void showMasterCard(String title, CharSequence spyNumber, CharSequence goodManNumber, int count) {
        statusCardView.showWordDescription(false);
        statusCardView.showSystemMsg(false);
        statusCardView.changeTitle(title);
        statusCardView.showVote(true);
        statusCardView.changeVoteSpy(spyNumber);
        statusCardView.changeVoteGoodMan(goodManNumber);
        statusCardView.showAlarm(false);
        statusCardView.cancel();
        statusCardView.setVisibility(View.VISIBLE);

    }

    /**
     * countIn of -1 selects the give-up message; any other value is formatted with name into the
     * vote-out message. A count above 0 starts a countdown that calls the caller's
     * countDownFinish.
     */
    public void showVoteResult(int countIn, String name, int count, CountDownView.CountDownFinish countDownFinish) {
        statusCardView.showWordDescription(false);
        statusCardView.showVote(false);
        statusCardView.showSystemMsg(true);
        statusCardView.changeTitle(MessageUtils.getString(R.string.str_voice_vote_result));
        if (countIn == -1) {
            statusCardView.changeSystemMsg(MessageUtils.getString(R.string.str_voice_vote_msg_give_up));
        } else {
            statusCardView.changeSystemMsg(MessageUtils.getString(R.string.str_voice_vote_msg_vote_out, countIn, name));
        }

        if (count > 0) {
            statusCardView.showAlarm(true);
            statusCardView.initCountView(count, countDownFinish);
        } else {
            statusCardView.cancel();
            statusCardView.showAlarm(false);
        }

        statusCardView.setVisibility(View.VISIBLE);

    }

    /**
     * Cancels any running countdown and hides the alarm first. A count above 0 then starts a new
     * countdown without calling showAlarm(true).
     */
    public void showBombWord(int count, CountDownView.CountDownFinish countDownFinish) {
        statusCardView.showWordDescription(false);
        statusCardView.showVote(false);
        statusCardView.showSystemMsg(true);
        statusCardView.changeTitle(MessageUtils.getString(R.string.str_voice_spy_bomb_word));
        statusCardView.changeSystemMsg(MessageUtils.getString(R.string.str_voice_bomb_word));
        statusCardView.cancel();
        statusCardView.showAlarm(false);
        if (count > 0) {
            statusCardView.initCountView(count, countDownFinish);
        }
        statusCardView.setVisibility(View.VISIBLE);

    }


    /**
     * success picks the success or failure message; the countdown logic matches showVoteResult.
     */
    public void showBombWordResult(int count, boolean success, CountDownView.CountDownFinish countDownFinish) {
        statusCardView.showWordDescription(false);
        statusCardView.showVote(false);
        statusCardView.showSystemMsg(true);
        statusCardView.changeTitle(MessageUtils.getString(R.string.str_voice_bomb_word_result));
        if (success) {
            statusCardView.changeSystemMsg(MessageUtils.getString(R.string.str_voice_bomb_word_success));
        } else {
            statusCardView.changeSystemMsg(MessageUtils.getString(R.string.str_voice_bomb_word_failure));
        }
        if (count > 0) {
            statusCardView.showAlarm(true);
            statusCardView.initCountView(count, countDownFinish);
        } else {
            statusCardView.cancel();
            statusCardView.showAlarm(false);
        }
        statusCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a plain title and message, stopping any countdown and hiding the alarm.
     */
    public void showTipMessage(String title, String msg, CountDownView.CountDownFinish countDownFinish) {
        statusCardView.showWordDescription(false);
        statusCardView.showVote(false);
        statusCardView.showSystemMsg(true);
        statusCardView.changeTitle(title);
        statusCardView.changeSystemMsg(msg);
        statusCardView.cancel();
        statusCardView.showAlarm(false);
        statusCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Needs at least two tied numbers, otherwise nothing is shown. The caller's list is sorted in
     * place. Two numbers use the deuce message; more are joined with "、". Example: [5, 2, 7]
     * becomes "2、5、7、", then deleteCharAt drops the trailing separator to give "2、5、7".
     */
    public void showPK(List<Integer> group, int countDown, CountDownView.CountDownFinish countDownFinish) {
        if (group == null || group.size() < 2) {
            return;
        }

        statusCardView.showWordDescription(false);
        statusCardView.showVote(false);
        statusCardView.showSystemMsg(true);
        statusCardView.changeTitle(MessageUtils.getString(R.string.str_voice_vote_result));
        Collections.sort(group);
        if (group.size() == 2) {
            statusCardView.changeSystemMsg(MessageUtils.getString(R.string.str_voice_vote_msg_deuce, group.get(0), group.get(1)));
        } else {
            StringBuilder result = new StringBuilder();
            for (Integer number : group) {
                result.append(number).append("、");
            }
            String spilt = result.deleteCharAt(result.length() - 1).toString();
            statusCardView.changeSystemMsg(MessageUtils.getString(R.string.system_vote_equal, spilt));
        }

        if (countDown > 0) {
            statusCardView.showAlarm(true);
            statusCardView.initCountView(countDown, countDownFinish);
        } else {
            statusCardView.cancel();
            statusCardView.showAlarm(false);
        }
        statusCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Both game-over cards start a fixed countdown of 3 with no finish callback, after stopping
     * any earlier countdown.
     */
    public void gameOverSpyWin() {
        statusCardView.showVote(false);
        statusCardView.showWordDescription(false);
        statusCardView.showSystemMsg(true);
        statusCardView.changeTitle(MessageUtils.getString(R.string.str_voice_game_over));
        statusCardView.changeSystemMsg(MessageUtils.getString(R.string.str_voice_spy_victory));
        statusCardView.cancel();
        statusCardView.showAlarm(false);
        statusCardView.initCountView(3, null);
        statusCardView.setVisibility(View.VISIBLE);
    }

    public void gameOverGoodWin() {
        statusCardView.showVote(false);
        statusCardView.showWordDescription(false);
        statusCardView.showSystemMsg(true);
        statusCardView.changeTitle(MessageUtils.getString(R.string.str_voice_game_over));
        statusCardView.changeSystemMsg(MessageUtils.getString(R.string.game_people_win));
        statusCardView.cancel();
        statusCardView.showAlarm(false);
        statusCardView.initCountView(3, null);
        statusCardView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the countdown before hiding the card, so no timer keeps running on a hidden view.
     */
    public void resetStatusCard() {
        statusCardView.cancel();
        statusCardView.showAlarm(false);
        statusCardView.setVisibility(View.GONE);
    }

    /**
     * The spy buttons show only for the host, in a spy room, while no game is being played; every
     * other case hides them.
     */
    public void showSpyButton() {
        if (PositionHelper.isMaster()) {
            if (VoiceRoomConfig.isSpyRoom() && !VoiceRoomConfig.isIsPlaying()) {
                llSpyBtnContainer.setVisibility(View.VISIBLE);
            } else {
                llSpyBtnContainer.setVisibility(View.GONE);
            }
        } else {
            llSpyBtnContainer.setVisibility(View.GONE);
        }
    }

    public void hideSpyButton() {
        llSpyBtnContainer.setVisibility(View.GONE);
    }

    public void cancelAlarm() {
        statusCardView.showAlarm(false);
        statusCardView.cancel();
    }

    /**
     * A screens value of 1 opens the activity notice fragment, but only when the context is a
     * VoiceRoomActivity; the cast supplies its fragment manager. Any other value opens the FM
     * notice dialog. Because && binds tighter than ||, canEdit is (deed owner and host) or trusted
     * user or admin. canRemove is deed owner or admin.
     */
    public void launchNoticeDialog() {
        int screens = VoiceRoomConfig.getRight().detail.screens;
        if (screens == 1) {
            if (mContext instanceof VoiceRoomActivity) {
                boolean canEdit = VoiceRoomConfig.isDeedOwner() && VoiceRoomDataSourceManager.getInstance().selfIsMaster()
                        || VoiceRoomDataSourceManager.getInstance().isTrustUser() || VoiceRoomDataSourceManager.getInstance().selfIsAdmin();
                boolean canRemove = VoiceRoomConfig.isDeedOwner()
                        || VoiceRoomDataSourceManager.getInstance().selfIsAdmin();
                ActivityNoticeDialogFragment fragment = ActivityNoticeDialogFragment.Companion.newInstance(canEdit, canRemove);
                fragment.show(((VoiceRoomActivity) mContext).getSupportFragmentManager(), "activity_notice");
            }
        } else {
            FMNoticeDialog fmNoticeDialog = new FMNoticeDialog(mContext, VoiceRoomDataSourceManager.getInstance().selfIsMaster(),
                    VoiceRoomConfig.getRoomId());
            fmNoticeDialog.show();
        }

    }

    @Override
    public void destroy() {
        if (tvComeIn != null) {
            tvComeIn.clearAnimation();
            tvComeIn = null;
        }

        if (statusCardView != null) {
            statusCardView.destroy();
        }
        VoiceRoomDataSourceManager.getInstance().clearObserverForLiveData(VoiceRoomDataSourceManager.getInstance().getRoomPopular(), mPopularObserver);

        VoiceRoomDataSourceManager.getInstance().clearObserverForLiveData(roomMembersContext.getRankSeatContext().getUsers(), mRowWheatObserver);

        EventBus.getDefault().unregister(this);
    }

    /**
     * GONE, not INVISIBLE, so the hidden button frees its layout space.
     */
    public void refreshApplySeatVisibility(boolean show) {
        if (show) {
            tvRankSeat.setVisibility(View.VISIBLE);
        } else {
            tvRankSeat.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread, so ivMedia is touched on the UI thread. A roomType of 1
     * outside sing mode shows the button; any other case hides it, overriding what refreshGMEType
     * last set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGMERoomTypeEvent(GMEEvent.GMERoomTypeEvent event) {
        if (event.roomType == 1 && !MusicCompanyConfig.isSing) {
            ivMedia.setVisibility(View.VISIBLE);
        } else {
            ivMedia.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the "audio" pendant config. Results with an error or null are dropped; the rest are
     * posted to the UI thread.
     */
    private void roomPendantConfig() {
        ApiManager.getRoomPendantConfig("audio", (result, ex) -> {
            if (ex == null && result != null) {
                UIActuator.post(() -> {
                    setRoomPendand(result);
                });
            }
        });
    }

    /**
     * result must be non-null; roomPendantConfig passes it only after its null check.
     */
    public void setRoomPendand(RoomPendantBean result) {
        if (result.arr == null || result.arr.isEmpty()) {
            return;
        }
    }

}
