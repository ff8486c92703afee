package cybemex.project.common.view;

// SKELETON
public class RequestFriendView extends android.widget.FrameLayout {
    public RequestFriendView(android.content.Context c) { super(c); }
}
