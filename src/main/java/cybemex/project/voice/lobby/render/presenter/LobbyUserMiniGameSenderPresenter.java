/*
 * Presenter for the inviter side of a mini-game challenge. On attach it fetches the game list, and
 * selecting a game either marks it chosen, if already downloaded, or starts its download. Send
 * checks that the target is still in the voice room and, if a game is chosen and the socket is
 * fine, sends a 30000 wait-time invite. Cancel, refusal or a cancel event restore the game list
 * through renderMiniGameListBack. The shared state is miniGameItems and selectItem, and event
 * handlers live under TAG until detach.
 */
package cybemex.project.voice.lobby.render.presenter;

import android.text.TextUtils;

import com.R;
import com.garteria.ToastToolKit;
import com.mirezo.ToolKit;
import com.mirezo.event.EventDispatcher;
import com.mirezo.event.EventHandler;

import java.util.List;

import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.model.minigame.MiniGameItem;
import cybemex.project.minigame.MiniGamesApiManager;
import cybemex.project.minigame.manager.MiniGameDownloadManager;
import cybemex.project.minigame.model.MiniGameBeCanceled;
import cybemex.project.minigame.model.MiniGameInviteBeRefused;
import cybemex.project.minigame.utils.MiniGameUtils;
import cybemex.project.voice.lobby.dialog.LobbyUserProfileDialog;
import cybemex.project.voice.lobby.render.model.LobbyUserDialogRender;
import cybemex.project.voice.manager.datamanager.VoiceRoomDataSourceManager;

public class LobbyUserMiniGameSenderPresenter extends BaseLobbyUserDialogPresenter {
    /**
     * The same id given to the base class, kept here to address invites and match events.
     */
    private String targetId;
    private List<MiniGameItem> miniGameItems;
    private static final String TAG = "MiniGameSenderPresenter";
    /**
     * Set only when a downloaded game is picked. renderMiniGameListBack clears the items' select
     * flags but leaves this field as it is.
     */
    private MiniGameItem selectItem = null;

    public LobbyUserMiniGameSenderPresenter(String userId) {
        super(userId);
        this.targetId = userId;
    }

    @Override
    protected void onAttachView(LobbyUserProfileDialog lobbyUserProfileDialog) {
        super.onAttachView(lobbyUserProfileDialog);
        // Items with an empty type or empty download url, or whose type is mid-download, are
        // ignored. That keeps a second tap from starting a second download.
        lobbyUserProfileDialog.getSelectIntent().observe(this, renderIntent -> {
            MiniGameItem miniGameItem = renderIntent;
            String type = miniGameItem.type;
            String downloadUrl = miniGameItem.download;
            if (TextUtils.isEmpty(type)) {
                return;
            }
            if (TextUtils.isEmpty(downloadUrl)) {
                return;
            }
            if (MiniGameDownloadManager.INSTANCE.checkIsDownloading(type)) {
                //正在下载中
                return;
            }
            // Example: a tap on an already downloaded game makes it the selection with
            // selectChange true. A tap on one not yet downloaded resets its progress to 0, begins
            // the download and renders with selectChange false, so selectItem is unchanged.
            if (MiniGameDownloadManager.INSTANCE.checkDownloaded(type, downloadUrl)) {
                miniGameItem.select = true;
                selectItem = miniGameItem;
                render(new LobbyUserDialogRender.RenderMiniGameItem(miniGameItem, true));
            } else {
                miniGameItem.isDownloading = true;
                miniGameItem.isFinish = false;
                miniGameItem.progress = 0;
                MiniGameDownloadManager.INSTANCE.beginDownload(type, downloadUrl);
                render(new LobbyUserDialogRender.RenderMiniGameItem(miniGameItem, false));
            }
        });


        lobbyUserProfileDialog.getSendMiniGameIntent().observe(this, renderIntent -> {
            // The target must still be found in the voice room data with a non-empty id; otherwise
            // a toast says they already left.
            if (VoiceRoomDataSourceManager.getInstance().findUserById(targetId) == null || TextUtils.isEmpty(VoiceRoomDataSourceManager.getInstance().findUserById(targetId).id)) {
                ToastToolKit.showShort(R.string.str_voice_already_leave);
                return;
            }

            // With a socket error nothing is sent or rendered. The same waitTime is both sent and
            // rendered, so both sides count down 30000.
            if (selectItem != null && GlobalSocketEngine.INSTANCE.isSocketError() == false) {
                long waitTime = 30000;
                // An exception from sending is printed, and the sender render below still runs.
                try {
                    MiniGameUtils.SendMiniGameInvite(selectItem.type, targetId, waitTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                render(new LobbyUserDialogRender.RenderMiniGameSender(selectItem, waitTime));
            }

            // Reached with no game chosen, in which case the block above was skipped.
            if (selectItem == null) {
                ToastToolKit.showShort(R.string.str_lobby_challenge_no_select);
            }
        });

        // Sends the cancel, restores the list, then restores add-friend from is_friend. The last
        // step is skipped if user info has not arrived yet.
        lobbyUserProfileDialog.getCancelMiniGameIntent().observe(this, renderIntent -> {
            GlobalSocketEngine.INSTANCE.sendInviteCancel();
            renderMiniGameListBack();
            if (getUserInfoResult() != null) {
                render(new LobbyUserDialogRender.RenderAddFriendAble(!getUserInfoResult().is_friend));
            }
        });


        // An error is shown as a toast. An empty list leaves miniGameItems null, so a later
        // renderMiniGameListBack dismisses the dialog instead.
        MiniGamesApiManager.GetMiniGamesList(true, (miniGamesListResult, e) -> {
            post(() -> {
                if (e == null) {
                    if (!ToolKit.isEmpty(miniGamesListResult.games)) {
                        //第一次初始化的时候
                        this.miniGameItems = miniGamesListResult.games;
                        render(new LobbyUserDialogRender.RenderMiniGameList(miniGamesListResult.games));
                    }
                } else {
                    ToastToolKit.showShort(e.getMessage());
                }
            });
        });

        // Both handlers use TAG, which onDetachView passes to unregister.
        EventDispatcher.INSTANCE.register(TAG, new EventHandler<MiniGameInviteBeRefused>(MiniGameInviteBeRefused.class) {
            @Override
            public void onEvent(MiniGameInviteBeRefused miniGameInviteBeRefused) {
                // Matches on target_user_id, the user this side invited.
                if (TextUtils.equals(miniGameInviteBeRefused.target_user_id, targetId)) {
                    renderMiniGameListBack();
                }
            }
        });

        EventDispatcher.INSTANCE.register(TAG, new EventHandler<MiniGameBeCanceled>(MiniGameBeCanceled.class) {
            @Override
            public void onEvent(MiniGameBeCanceled miniGameBeCanceled) {
                //已经取消了
                if (TextUtils.equals(miniGameBeCanceled.target_user_id, targetId)) {
                    renderMiniGameListBack();
                }
            }
        });


    }

    /**
     * Clears every item's select flag and re-renders the full list. If the list never loaded, the
     * dialog is dismissed instead.
     */
    private void renderMiniGameListBack() {
        if (miniGameItems != null) {
            //还原所有的
            ToolKit.travelCollection(miniGameItems, miniGameItem -> miniGameItem.select = false);
            render(new LobbyUserDialogRender.RenderMiniGameList(miniGameItems));
        } else {
            render(new LobbyUserDialogRender.RenderDismiss());
        }
    }

    @Override
    protected void onDetachView(LobbyUserProfileDialog lobbyUserProfileDialog) {
        super.onDetachView(lobbyUserProfileDialog);
        EventDispatcher.INSTANCE.unregister(TAG);
    }

}
