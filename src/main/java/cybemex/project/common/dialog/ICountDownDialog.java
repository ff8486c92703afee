package cybemex.project.common.dialog;

/**
 * A dialog shown with a countdown of the given seconds (0 shows it without one).
 */
public interface ICountDownDialog {

    void showDialog(int seconds);

    void dismiss();
}
