package cybemex.project.common.view;

// SKELETON
public class VipIconView extends android.widget.FrameLayout {
    public VipIconView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
