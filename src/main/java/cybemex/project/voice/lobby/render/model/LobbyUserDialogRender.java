/*
 * Render states that the presenters in this document build and hand to render(...) to update the
 * lobby user profile dialog. Each nested subclass is one kind of update, and most carry a payload
 * read through getters. RenderDismiss carries nothing. The base class itself holds no data and
 * only fixes the RenderData type shared by all of them.
 */
package cybemex.project.voice.lobby.render.model;

import java.util.List;

import cybemex.project.common.architecture.RenderData;
import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.model.minigame.MiniGameItem;

public class LobbyUserDialogRender implements RenderData {

    // Should be dismiss
    public static class RenderDismiss extends LobbyUserDialogRender {

    }

    public static class RenderUserInfo extends LobbyUserDialogRender {
        private UserInfoResult userInfoResult;

        public RenderUserInfo(UserInfoResult userInfoResult) {
            this.userInfoResult = userInfoResult;
        }

        public UserInfoResult getUserInfoResult() {
            return userInfoResult;
        }
    }

    public static class RenderAddFriendAble extends LobbyUserDialogRender {

        /**
         * Despite the name, it holds whether adding a friend is offered. The receiver presenter
         * always passes false, and the sender presenter passes the inverse of is_friend.
         */
        private boolean visitable;

        public RenderAddFriendAble(boolean visitable) {
            this.visitable = visitable;
        }

        public boolean isVisitable() {
            return visitable;
        }
    }

    public static class RenderMiniGameReceiver extends LobbyUserDialogRender {
        private MiniGameItem miniGameItem;
        /**
         * The invite wait time. The receiver passes the incoming wait_timer, and the sender passes
         * the same 30000 it sent with the invite, so the countdown matches the request.
         */
        private long timer;

        public RenderMiniGameReceiver(MiniGameItem miniGameItem, long timer) {
            this.miniGameItem = miniGameItem;
            this.timer = timer;
        }

        public MiniGameItem getMiniGameItem() {
            return miniGameItem;
        }

        public long getTimer() {
            return timer;
        }
    }

    public static class RenderMiniGameSender extends LobbyUserDialogRender {
        private MiniGameItem miniGameItem;
        private long timer;

        public RenderMiniGameSender(MiniGameItem miniGameItem, long timer) {
            this.miniGameItem = miniGameItem;
            this.timer = timer;
        }

        public MiniGameItem getMiniGameItem() {
            return miniGameItem;
        }

        public long getTimer() {
            return timer;
        }
    }

    public static class RenderMiniGameList extends LobbyUserDialogRender {
        /**
         * The same list the sender presenter keeps. It is rendered again, with every select flag
         * cleared, when an invite is refused or cancelled.
         */
        private List<MiniGameItem> items;

        public RenderMiniGameList(List<MiniGameItem> items) {
            this.items = items;
        }

        public List<MiniGameItem> getItems() {
            return items;
        }
    }

    public static class RenderMiniGameItem extends LobbyUserDialogRender {

        private MiniGameItem item;
        /**
         * True when an already downloaded game became the selection. False when the tap only
         * started a download with progress 0.
         */
        private boolean selectChange = false;

        public RenderMiniGameItem(MiniGameItem item, boolean selectChange) {
            this.item = item;
            this.selectChange = selectChange;
        }

        public MiniGameItem getItem() {
            return item;
        }

        public boolean isSelectChange() {
            return selectChange;
        }
    }
}
