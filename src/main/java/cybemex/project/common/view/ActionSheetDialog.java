package cybemex.project.common.view;

// SKELETON
public class ActionSheetDialog {

    public enum SheetItemColor {
        Blue, Gray, Red
    }
}
