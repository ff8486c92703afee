/*
 * Binds the widgets of an already-inflated voice-room layout and keeps them in step with the
 * user's room role, the room config and the music player state. The constructor looks up each view
 * and then runs every refresh, so the layout must already hold all the ids it looks up. Role- and
 * config-driven refresh methods do not touch widgets here: they push status codes into
 * FunctionBoxManager. Chair rows are shown or hidden by the maximum chair count, and a dating
 * layout can replace them. The music album view is driven by musicPlayContext, either through the
 * song lifecycle callbacks or through FMMusicEvent flags.
 */
package cybemex.project.voice.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.R;
import com.garteria.PLog;
import com.garteria.RxToolKit;
import com.garteria.view.ScreenUtils;
import com.mirezo.action.Destroyable;

import cybemex.project.common.engine.OrbitEngineManager;
import cybemex.project.common.event.UpdateConfigEvent;
import cybemex.project.common.functionbox.FunctionBoxManager;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.view.DrawerView;
import cybemex.project.fmroom.event.FMEvent;
import cybemex.project.music.MusicStock;
import cybemex.project.music.musiccompany.MusicUploadManager;
import cybemex.project.music.view.MusicAlbumView;
import cybemex.project.voice.basic.ShareIsFirstComeIn;
import cybemex.project.voice.config.VoiceRoomConfig;
import cybemex.project.voice.contextpatch.AnonyFMPatchContext;
import cybemex.project.voice.dialog.VoiceDebugDialog;
import cybemex.project.voice.gif.BasicComponent;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;
import cybemex.project.voice.view.FlexibleRecycleView;

public class VoiceMainViewUINew extends BasicComponent implements Destroyable {

    private final Context mContext;
    private final ViewGroup contentView;
    /**
     * Source of play state, song name, author, image and song-info visibility for every music
     * method below.
     */
    private final AnonyFMPatchContext musicPlayContext;
    /**
     * Cast to FragmentActivity in refreshFunctionPetSend, so callers must pass a FragmentActivity.
     */
    private final Activity mActivity;

    private ViewGroup mMessageContainer;
    private FlexibleRecycleView recyclerView;
    private TextView mPetCounter;
    private DrawerView mDrawerView;
    private AppCompatTextView mTvNewMessageTips;

    /**
     * The four chair rows. updateChairNumber shows the first N of them according to the room's
     * maximum chair count.
     */
    private View llFirstRow;
    private View llSecondRow;
    private View llThirdRow;
    private View llFourRow;

    /**
     * Dating layout. When it is shown, the four chair rows are hidden.
     */
    private View voiceDdating;


    private ImageView ivClearMsg;
    private Button tvUploadProgress;
    private MusicAlbumView albumView;
    private Button tvAudioType;

    /**
     * All views are resolved here, before any other method can run. Later calls on a widget whose
     * id was absent from contentView would throw.
     */
    public VoiceMainViewUINew(Context context, ViewGroup contentView, AnonyFMPatchContext musicPlayContext, Activity activity) {
        mContext = context;
        this.contentView = contentView;
        this.musicPlayContext = musicPlayContext;
        this.mActivity = activity;
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        mMessageContainer = contentView.findViewById(R.id.message_container);
        recyclerView = contentView.findViewById(R.id.list_message);

        llFirstRow = contentView.findViewById(R.id.ll_first_row);
        llSecondRow = contentView.findViewById(R.id.ll_second_row);
        llThirdRow = contentView.findViewById(R.id.ll_third_row);
        llFourRow = contentView.findViewById(R.id.ll_four_row);


        mPetCounter = contentView.findViewById(R.id.pet_counter);
        voiceDdating = contentView.findViewById(R.id.voice_dating);
        // Needs the four rows and voiceDdating, so it must stay after their lookups.
        updateChairNumber(VoiceRoomConfig.getDating());

        ShareIsFirstComeIn.build(mContext);
        ivClearMsg = contentView.findViewById(R.id.iv_clear_msg);
        tvUploadProgress = contentView.findViewById(R.id.tv_upload_progress);
        // A click asks the upload manager to retry and hides the button. The next updateProgress
        // or updateState call shows it again.
        tvUploadProgress.setOnClickListener((v) -> {
            MusicUploadManager.getInstance().retry();
            refreshUploadUI(false);
        });

        // Only toggles clickability, and depends on tvUploadProgress having been assigned just
        // above.
        retry(true);

        refreshPKBtn();
        refreshFunctionKTV();
        refreshFunctionSPY();
        refreshWhisperBtn();
        refreshFunctionTheme();
        refreshFunctionRank();
        updateMessageDisplay();
        refreshRoomDecorate();
        // ivClearMsg was looked up above; this line depends on that lookup.
        refreshClearMsg(VoiceRoomDataSourceManager.getInstance().selfIsMaster());

        refreshFunctionGiftAnim();
        refreshFunctionPetSend();
        albumView = contentView.findViewById(R.id.rl_music_stock);
        // The play context must be set before initMusicCD reads playback through musicPlayContext.
        albumView.setMusicPlayContext(musicPlayContext);
        initMusicCD();
        refreshMusicConsole();

        tvAudioType = contentView.findViewById(R.id.tv_audio_type);
        tvAudioType.setText(OrbitEngineManager.INSTANCE.getEngineType());
        // Hides the label first. refreshDebugUI(false) then shows it again, with the not-connected
        // suffix, only when PLog.needLog is true.
        closeDebug();
        refreshDebugUI(false);

        // These two are looked up last. destroy() dereferences mDrawerView, and the getters return
        // both views.
        mDrawerView = contentView.findViewById(R.id.dv);
        mTvNewMessageTips = contentView.findViewById(R.id.tv_new_message_tips);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * When PLog.needLog is false this does nothing, so the label keeps its current visibility.
     */
    public void refreshDebugUI(boolean socketConnect) {
        if (PLog.needLog) {
            if (PLog.needLog) {
                showDebug(socketConnect);
            } else {
                closeDebug();
            }
        }
    }

    public void showDebug(boolean socketConnect) {
        tvAudioType.setVisibility(View.VISIBLE);
        // The suffix is chosen by socketConnect and appended to the engine type name.
        String audioConnect = socketConnect ? "已连接" : "未连接";
        tvAudioType.setText(OrbitEngineManager.INSTANCE.getEngineType() + audioConnect);
        tvAudioType.setOnClickListener((v) -> {
            VoiceDebugDialog debugDialog = new VoiceDebugDialog(tvAudioType.getContext());
            debugDialog.show();
        });
    }

    public void closeDebug() {
        tvAudioType.setVisibility(View.GONE);
    }

    public TextView getPetCounterView() {
        return mPetCounter;
    }

    /**
     * The update is posted so it runs after the view is laid out. The view's layout params must be
     * FrameLayout.LayoutParams or the cast throws. The float gaps are truncated before the fixed
     * offsets are applied: topGap 50.7 becomes 50 plus dpToPx(4), and leftGap 100.9 becomes 100
     * minus dip2px(10).
     */
    public void setPetCounterPosition(float leftGap, float topGap) {
        mPetCounter.post(() -> {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPetCounter.getLayoutParams();
            params.topMargin = (int) topGap + ScreenUtils.dpToPx(4.0F);
            params.setMarginStart((int) leftGap - ScreenUtils.dip2px(10.0F));
            mPetCounter.setLayoutParams(params);
        });
    }

    /**
     * Re-evaluates the role-dependent function-box statuses, for example after the master role
     * changes. Clear-message, gift-animation and pet-send states are not refreshed here.
     */
    public void showMasterUI() {
        refreshPKBtn();
        refreshFunctionKTV();
        refreshFunctionSPY();
        refreshWhisperBtn();
        refreshFunctionTheme();
        refreshFunctionRank();
        refreshMusicConsole();
        refreshFunctionSPY();
        refreshRoomDecorate();
    }

    public void setClearMsg(View.OnClickListener listener) {
        ivClearMsg.setOnClickListener(listener);

    }

    /**
     * Searches the whole content view, not only the chair rows.
     */
    public ViewGroup findChairUIById(int id) {
        return contentView.findViewById(id);
    }

    public void onResume() {

    }

    public FlexibleRecycleView getRecyclerView() {
        return recyclerView;
    }

    public void setNewMsgTipsVisibility(boolean visibility) {
        mTvNewMessageTips.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the master sees the clear-message button.
     */
    public void refreshClearMsg(boolean master) {
        ivClearMsg.setVisibility(master ? View.VISIBLE : View.GONE);
    }

    /*    ----------------------------------------------------音乐进度UI-------------------------------------------------  */
    public void updateProgress(int p) {
        refreshUploadUI(true);
        tvUploadProgress.setText(String.format("%s%%", MessageUtils.getString(R.string.str_music_upload_ing, p)));
    }

    public void updateState(String state) {
        refreshUploadUI(true);
        tvUploadProgress.setText(state);
    }

    /**
     * Enables or disables clicks on the upload button. The retry itself happens in its click
     * listener.
     */
    public void retry(boolean enable) {
        tvUploadProgress.setClickable(enable);
    }

    public void refreshUploadUI(boolean visible) {
        if (visible) {
            tvUploadProgress.setVisibility(View.VISIBLE);
        } else {
            tvUploadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Sets status 1 when the user is master, the room right supports PK and the room is not a spy
     * room. Another master gets 3 and a non-master gets 0. The dating check runs last and
     * overrides everything: a master in a dating room with PK support first sets 1, then 0.
     */
    public void refreshPKBtn() {
        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().supportPK() && !VoiceRoomConfig.isSpyRoom()) {
                FunctionBoxManager.INSTANCE.setPKLiveStatus(1);
            } else {
                FunctionBoxManager.INSTANCE.setPKLiveStatus(3);
            }
        } else {
            FunctionBoxManager.INSTANCE.setPKLiveStatus(0);
        }
        if (VoiceRoomConfig.getDating()) {
            FunctionBoxManager.INSTANCE.setPKLiveStatus(0);
        }
    }

    /**
     * Master in a KTV room → 1, master elsewhere → 2, non-master → 0.
     */
    public void refreshFunctionKTV() {
        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            if (VoiceRoomConfig.isIsKTV()) {
                FunctionBoxManager.INSTANCE.updateKTVStatus(1);
            } else {
                FunctionBoxManager.INSTANCE.updateKTVStatus(2);
            }
        } else {
            FunctionBoxManager.INSTANCE.updateKTVStatus(0);
        }
    }

    /**
     * The spy-room check comes before the PK check. A master of a spy room that is also PKing gets
     * 1, not 3.
     */
    public void refreshFunctionSPY() {
        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            if (VoiceRoomConfig.isSpyRoom()) {
                FunctionBoxManager.INSTANCE.updateSpyStatus(1);
            } else if (VoiceRoomDataSourceManager.getInstance().isPKing()) {
                FunctionBoxManager.INSTANCE.updateSpyStatus(3);
            } else {
                FunctionBoxManager.INSTANCE.updateSpyStatus(2);
            }
        } else {
            FunctionBoxManager.INSTANCE.updateSpyStatus(0);
        }
    }

    public void refreshWhisperBtn() {
        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            // Any one of these conditions yields 1. The null check on getRight() short-circuits,
            // so canChangeWhisperMode is only called on a non-null right. Only a master with none
            // of these conditions gets 0, and a non-master gets 2.
            if (VoiceRoomConfig.isWeddingRoom() || VoiceRoomConfig.isSpyRoom() || VoiceRoomConfig.isIsKTV() || VoiceRoomConfig.getRight() == null || !VoiceRoomConfig.getRight().canChangeWhisperMode() || VoiceRoomDataSourceManager.getInstance().isPKing()) {
                FunctionBoxManager.INSTANCE.setTheaterStatus(1);
            } else {
                FunctionBoxManager.INSTANCE.setTheaterStatus(0);
            }
        } else {
            FunctionBoxManager.INSTANCE.setTheaterStatus(2);
        }
    }

    public void refreshFunctionTheme() {
        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            FunctionBoxManager.INSTANCE.setThemeStatus(0);
        } else {
            FunctionBoxManager.INSTANCE.setThemeStatus(2);
        }
    }

    /**
     * In multi-screen mode even the master gets 0. Otherwise the master gets 1 when the room rank
     * is open and 2 when it is not.
     */
    public void refreshFunctionRank() {
        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster() && !VoiceRoomDataSourceManager.getInstance().isMultiScreen()) {
            if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().isRoomRankOpen()) {
                FunctionBoxManager.INSTANCE.updateRankStatus(1);
            } else {
                FunctionBoxManager.INSTANCE.updateRankStatus(2);
            }
        } else {
            FunctionBoxManager.INSTANCE.updateRankStatus(0);
        }
    }

    public void refreshFunctionGiftAnim() {
        FunctionBoxManager.INSTANCE.updateGiftAnimStatus(VoiceRoomDataSourceManager.getInstance().getGiftAnimState());
    }

    public void refreshFunctionPetSend() {
        // Needs mActivity to be a FragmentActivity so its support fragment manager can be passed
        // on.
        FunctionBoxManager.INSTANCE.updateSendPetStatus(((FragmentActivity) mActivity).getSupportFragmentManager(), VoiceRoomConfig.getRoomId());
    }

    /**
     * With no room config, the container's visibility is left unchanged, but the config event is
     * still emitted. msg_dis_type 0 hides messages and any other value shows them.
     */
    public void updateMessageDisplay() {
        if (VoiceRoomDataSourceManager.getInstance().getRoomConfig() != null) {
            if (VoiceRoomDataSourceManager.getInstance().getRoomConfig().msg_dis_type == 0) {
                mMessageContainer.setVisibility(View.GONE);
            } else {
                mMessageContainer.setVisibility(View.VISIBLE);
            }
        }
        RxToolKit.Emit(new UpdateConfigEvent.VoiceRoomEvent());
    }


    /*****************************************************生命周期************************************************/

    @Override
    public void destroy() {
        // mDrawerView is set at the end of initView, so destroy must not run before construction
        // has finished.
        super.destroy();
        mDrawerView.destroy();
    }

    /**
     * ------------------------------------------------------------------------------------------------
     * CD
     * ------------------------------------------------------------------------------------------------
     ***/
    public void initMusicCD() {
        // Decides the album view's visibility first. When music is playing, it then starts the
        // animation, fills in the song details, and recomputes editability without forcing.
        refreshCD();
        if (musicPlayContext.isPlayingMusic()) {
            startMusicAnim();
            showPlayInfo();
            refreshSongInfo();
            refreshSongEditable(false);
        } else {
            stopMusicAnim();
        }
    }

    public void refreshMusicConsole() {
        // Master with a right that opens the music console → 0, master without → 1, non-master →
        // 2.
        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster()) {
            if (VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().openMusicConsole()) {
                FunctionBoxManager.INSTANCE.setMusicConsoleStatus(0);
            } else {
                FunctionBoxManager.INSTANCE.setMusicConsoleStatus(1);
            }
        } else {
            FunctionBoxManager.INSTANCE.setMusicConsoleStatus(2);
        }
    }

    public void refreshRoomDecorate() {
        // The decorate animation is on only for a master whose room reports decorate as enabled.
        if (VoiceRoomDataSourceManager.getInstance().selfIsMaster() && VoiceRoomDataSourceManager.getInstance().getDecorate()) {
            FunctionBoxManager.INSTANCE.setRoomDecorateAnimStatus(true, null);
        } else {
            FunctionBoxManager.INSTANCE.setRoomDecorateAnimStatus(false, null);
        }
    }

    /**
     * force is unboxed, so it must not be null. Passing true always makes the album non-editable.
     * Otherwise the album is editable only for a master while music plays and the song info is
     * visible.
     */
    public void refreshSongEditable(Boolean force) {
        if (force) {
            albumView.editable(false);
        } else if (isRoomMaster() && musicPlayContext.isPlayingMusic() && musicPlayContext.getSongInfoVisiable()) {
            albumView.editable(true);
        } else {
            albumView.editable(false);
        }
    }


    public void showPlayInfo() {
        // Does nothing when nothing is playing. Otherwise it also calls show(), so the album
        // becomes visible even if refreshCD had hidden it.
        if (musicPlayContext.isPlayingMusic()) {
            albumView.refreshSongInfo(musicPlayContext.getSongName(), musicPlayContext.getSongAuthor(), musicPlayContext.getSongImg());
            albumView.startMusicAnim();
            albumView.show();
        }
    }

    public void refreshCD() {
        // A master sees the CD when the rank mic list is non-empty and the right supports the
        // music console. Playback alone also shows it. For example, a master with an empty list
        // and no playback gets it hidden, while a non-master gets it shown during playback.
        boolean hasCD = isRoomMaster() && !MusicStock.INSTANCE.getRankMicList().isEmpty() && VoiceRoomConfig.getRight() != null && VoiceRoomConfig.getRight().supportMusicConsole();
        boolean playingMusic = musicPlayContext.isPlayingMusic();
        hasCD = hasCD || playingMusic;
        if (hasCD) {
            albumView.show();
        } else {
            albumView.hide();
        }
    }


    public void refreshSongInfo() {
        if (musicPlayContext.getSongInfoVisiable()) {
            albumView.showSongInfo();
        } else {
            albumView.hideSongInfo();
        }
    }


    /**
     * refreshCD runs before showPlayInfo, and showPlayInfo calls show() during playback. Song-info
     * visibility is applied last.
     */
    public void onSongStart() {
        refreshCD();
        refreshSongEditable(false);
        showPlayInfo();
        refreshSongInfo();
    }

    /**
     * needHide hides the album unconditionally. Otherwise refreshCD decides, so a master with a
     * non-empty mic list and console support keeps the CD visible after the stop.
     */
    public void onSongStop(boolean needHide) {
        albumView.clearSongInfo();
        albumView.stopMusicAnim();
        refreshSongEditable(false);
        if (needHide) {
            albumView.hide();
        } else {
            refreshCD();
        }
    }

    /**
     * Restores visibility and song-info display without touching the animation or editability.
     */
    public void onSongRestore() {
        refreshCD();
        refreshSongInfo();
    }

    /**
     * @param event
     * 用来控制音乐动画
     */
    public void handleMusicEvent(FMEvent.FMMusicEvent event) {
        // Each flag is checked on its own, not as else-if, so the last matching flag wins. An
        // event with both play and stop set starts the animation and then stops it.
        if (event.isPlay()) {
            startMusicAnim();
        }
        if (event.isPause()) {
            stopMusicAnim();
        }
        if (event.isResume()) {
            startMusicAnim();
        }
        if (event.isStop()) {
            stopMusicAnim();
        }
    }

    private void startMusicAnim() {
        albumView.startMusicAnim();
    }

    private void stopMusicAnim() {
        albumView.stopMusicAnim();
    }

    /**
     * private func
     */

    private boolean isRoomMaster() {
        return VoiceRoomDataSourceManager.getInstance().selfIsMaster();
    }

    public DrawerView getDrawerView() {
        return mDrawerView;
    }

    public AppCompatTextView getTvNewMessageTips() {
        return mTvNewMessageTips;
    }



    /**
     * Only the counts 16, 12, 8, 4 and 0 change the rows, showing four, three, two, one or none.
     * Any other value leaves the rows as they were. event is unboxed, so it must not be null, and
     * true then replaces the rows with the dating layout.
     */
    public void updateChairNumber(Boolean event) {
            PLog.e("updateChairNumber", "event:"+event);
        if (VoiceRoomConfig.getMaxChairNumber() == 16) {
            llFirstRow.setVisibility(View.VISIBLE);
            llSecondRow.setVisibility(View.VISIBLE);
            llThirdRow.setVisibility(View.VISIBLE);
            llFourRow.setVisibility(View.VISIBLE);
            voiceDdating.setVisibility(View.GONE);
        }
        if (VoiceRoomConfig.getMaxChairNumber() == 12) {
            llFirstRow.setVisibility(View.VISIBLE);
            llSecondRow.setVisibility(View.VISIBLE);
            llThirdRow.setVisibility(View.VISIBLE);
            llFourRow.setVisibility(View.GONE);
            voiceDdating.setVisibility(View.GONE);
        }
        if (VoiceRoomConfig.getMaxChairNumber() == 8) {
            llFirstRow.setVisibility(View.VISIBLE);
            llSecondRow.setVisibility(View.VISIBLE);
            llThirdRow.setVisibility(View.GONE);
            llFourRow.setVisibility(View.GONE);
            voiceDdating.setVisibility(View.GONE);
        }
        if (VoiceRoomConfig.getMaxChairNumber() == 4) {
            llFirstRow.setVisibility(View.VISIBLE);
            llSecondRow.setVisibility(View.GONE);
            llThirdRow.setVisibility(View.GONE);
            llFourRow.setVisibility(View.GONE);
            voiceDdating.setVisibility(View.GONE);
        }
        if (VoiceRoomConfig.getMaxChairNumber() == 0) {
            llFirstRow.setVisibility(View.GONE);
            llSecondRow.setVisibility(View.GONE);
            llThirdRow.setVisibility(View.GONE);
            llFourRow.setVisibility(View.GONE);
            voiceDdating.setVisibility(View.GONE);
        }
        if (event) {
            showDating();
        }
    }

    /**
     * Hides all four chair rows and shows the dating layout. updateChairNumber calls this when its
     * flag is true, after setting the rows.
     */
    public void showDating() {
            llFirstRow.setVisibility(View.GONE);
            llFourRow.setVisibility(View.GONE);
            llSecondRow.setVisibility(View.GONE);
            llThirdRow.setVisibility(View.GONE);
            voiceDdating.setVisibility(View.VISIBLE);
    }

    /**
     * Searches only inside the dating layout, and the result is returned as a ViewGroup.
     * findDatingViewById does the same lookup typed as View.
     */
    public ViewGroup findDatingById(int id) {
        return voiceDdating.findViewById(id);
    }
    public View findDatingViewById(int id) {
        return voiceDdating.findViewById(id);
    }
}
