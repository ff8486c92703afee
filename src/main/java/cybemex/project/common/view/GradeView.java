package cybemex.project.common.view;

// SKELETON
public class GradeView extends android.widget.LinearLayout {
    public GradeView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
