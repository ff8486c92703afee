package cybemex.project.common.view;

// SKELETON
public class RoundProgressBar extends android.view.View {
    public RoundProgressBar(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
