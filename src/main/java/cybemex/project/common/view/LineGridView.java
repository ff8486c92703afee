package cybemex.project.common.view;

// SKELETON
public class LineGridView extends android.widget.GridView {
    public LineGridView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
