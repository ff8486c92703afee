package cybemex.project.common.hint;

// SKELETON
public abstract class SafePopWindow extends android.widget.PopupWindow {
}
