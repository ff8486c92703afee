package cybemex.project.common.share;

// SKELETON
public abstract class ShareableView extends android.widget.FrameLayout {
    public ShareableView(android.content.Context c) { super(c); }
}
