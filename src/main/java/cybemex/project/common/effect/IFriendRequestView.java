/*
 * Popup contract for FriendRequestViewManager: the view supplies its bounds, sender ID and
 * teardown, and takes a dismiss callback.
 */
package cybemex.project.common.effect;

import android.view.View;

public interface IFriendRequestView {

    View getView();

    String getUserId();

    int getWidth();

    int getHeight();

    int getX();

    int getY();

    void destroy();

    void setDismissListener(Runnable runnable);
}
