package cybemex.project.common.pay;

// SKELETON
public class PayItemView extends android.widget.FrameLayout {
    public PayItemView(android.content.Context c) { super(c); }
}
