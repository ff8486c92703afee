/*
 * Presenter for the invitee side of a mini-game challenge. It loads the inviter's profile, hides
 * add-friend, and renders the offered game with the invite's wait timer. Accept and refuse each
 * send the matching reply for the game type and inviter, then dismiss the dialog. A cancel event
 * from the same inviter also dismisses it. The event handler is registered on attach and removed
 * by TAG on detach.
 */
package cybemex.project.voice.lobby.render.presenter;

import android.text.TextUtils;

import com.mirezo.event.EventDispatcher;
import com.mirezo.event.EventHandler;

import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.model.minigame.MiniGameItem;
import cybemex.project.minigame.model.MiniGameBeCanceled;
import cybemex.project.minigame.model.MiniGameBeInvited;
import cybemex.project.minigame.utils.MiniGameUtils;
import cybemex.project.voice.lobby.dialog.LobbyUserProfileDialog;
import cybemex.project.voice.lobby.render.model.LobbyUserDialogRender;

public class LobbyUserMiniGameReceiverPresenter extends BaseLobbyUserDialogPresenter {
    private MiniGameBeInvited miniGameBeInvited;

    private static final String TAG = "MiniGameReceiverPresenter";


    public LobbyUserMiniGameReceiverPresenter(MiniGameBeInvited miniGameBeInvited) {
        // The inviter's id doubles as the profile user id, so the dialog shows the person who sent
        // the invite.
        super(miniGameBeInvited.invite_user_id);
        this.miniGameBeInvited = miniGameBeInvited;
    }

    @Override
    public void onReceiveUserInfo(UserInfoResult userInfoResult) {
        super.onReceiveUserInfo(userInfoResult);
        // Rendered after the base user-info render, so add-friend is always switched off for a
        // received invite.
        render(new LobbyUserDialogRender.RenderAddFriendAble(false));
    }

    @Override
    protected void onAttachView(LobbyUserProfileDialog lobbyUserProfileDialog) {
        super.onAttachView(lobbyUserProfileDialog);
        lobbyUserProfileDialog.getAcceptMiniGameIntent().observe(this, emptyRenderIntent -> {
            MiniGameUtils.SendMiniGameAcceptInvite(miniGameBeInvited.game_type, miniGameBeInvited.invite_user_id);
            render(new LobbyUserDialogRender.RenderDismiss());
        });

        lobbyUserProfileDialog.getRefuseMiniGameIntent().observe(this, emptyRenderIntent -> {
            MiniGameUtils.SendMiniGameRefuseInvite(miniGameBeInvited.game_type, miniGameBeInvited.invite_user_id);
            render(new LobbyUserDialogRender.RenderDismiss());
        });


        // The dialog expects a MiniGameItem, so one is built from the invite's name, icon and game
        // type.
        MiniGameItem miniGameItem = new MiniGameItem();
        miniGameItem.name = miniGameBeInvited.name;
        miniGameItem.icon = miniGameBeInvited.icon;
        miniGameItem.type = miniGameBeInvited.game_type;

        render(new LobbyUserDialogRender.RenderMiniGameReceiver(miniGameItem, miniGameBeInvited.wait_timer));

        EventDispatcher.INSTANCE.register(TAG, new EventHandler<MiniGameBeCanceled>(MiniGameBeCanceled.class) {
            @Override
            public void onEvent(MiniGameBeCanceled miniGameBeCanceled) {
                //已经取消了
                if (TextUtils.equals(miniGameBeCanceled.invite_user_id, miniGameBeInvited.invite_user_id)) {
                    // Matching on invite_user_id means cancels from other inviters leave this
                    // dialog open.
                    render(new LobbyUserDialogRender.RenderDismiss());
                }
            }
        });
    }

    @Override
    protected void onDetachView(LobbyUserProfileDialog lobbyUserProfileDialog) {
        super.onDetachView(lobbyUserProfileDialog);
        // Removes the cancel handler registered under TAG in onAttachView.
        EventDispatcher.INSTANCE.unregister(TAG);
    }
}
