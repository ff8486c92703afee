/*
 * Render messages for the mic permission presenter. RenderUserList carries the list to display,
 * and RenderSelect carries one user whose role has just changed. Both keep the reference they are
 * given rather than a copy.
 */
package cybemex.project.voice.render.model;

import java.util.List;

import cybemex.project.common.architecture.RenderData;
import cybemex.project.common.model.EnterRoomResult;

public class RoomMicPermissionRender implements RenderData {

    public static class RenderUserList extends RoomMicPermissionRender {

        private List<EnterRoomResult.EnterRoomUserItem> users;

        public RenderUserList(List<EnterRoomResult.EnterRoomUserItem> users) {
            this.users = users;
        }

        public List<EnterRoomResult.EnterRoomUserItem> getUsers() {
            return users;
        }
    }

    public static class RenderSelect extends RoomMicPermissionRender {

        private EnterRoomResult.EnterRoomUserItem user;

        public RenderSelect(EnterRoomResult.EnterRoomUserItem user) {
            this.user = user;
        }

        public EnterRoomResult.EnterRoomUserItem getUser() {
            return user;
        }
    }
}
