package cybemex.project.common.dialog;

// SKELETON
public interface ICountDownDialog {
}
