/*
 * Base presenter for the lobby user profile dialog. When a view attaches, it requests the user's
 * info by id and hands the callback back through a SafeHandler. It then stores the result and
 * renders it. Subclasses extend onAttachView and onReceiveUserInfo to add their own renders after
 * this step.
 */
package cybemex.project.voice.lobby.render.presenter;

import cybemex.project.common.architecture.RenderPresenter;
import cybemex.project.common.manager.ApiManager;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.utils.SafeHandler;
import cybemex.project.voice.lobby.dialog.LobbyUserProfileDialog;
import cybemex.project.voice.lobby.render.model.LobbyUserDialogRender;

public class BaseLobbyUserDialogPresenter extends RenderPresenter<LobbyUserProfileDialog, LobbyUserDialogRender> {
    private SafeHandler safeHandler = new SafeHandler();

    private String userId;

    private UserInfoResult userInfoResult;

    public BaseLobbyUserDialogPresenter(String userId) {
        this.userId = userId;
    }

    @Override
    protected void onAttachView(LobbyUserProfileDialog lobbyUserProfileDialog) {
        // The handler is resumed here and released in onDetachView, so work routed through post()
        // is tied to the attached view.
        safeHandler.resume();
        ApiManager.GetUserInfoApi("dialog", userId, (userInfoResult, e) -> {
            // The API callback is moved onto the handler before any state changes or renders.
            post(() -> {
                this.userInfoResult = userInfoResult;
                onReceiveUserInfo(userInfoResult);
            });
        });
    }

    /**
     * Subclasses override this method and call super first, so the user-info render always comes
     * before their extra renders.
     */
    public void onReceiveUserInfo(UserInfoResult userInfoResult) {
        render(new LobbyUserDialogRender.RenderUserInfo(userInfoResult));
    }

    /**
     * Returns null until the info callback has run.
     */
    public UserInfoResult getUserInfoResult() {
        return userInfoResult;
    }

    @Override
    protected void onDetachView(LobbyUserProfileDialog lobbyUserProfileDialog) {
        safeHandler.release();
    }


    public void post(Runnable runnable) {
        safeHandler.postSafely(runnable);
    }
}
