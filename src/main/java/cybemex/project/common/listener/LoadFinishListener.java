package cybemex.project.common.listener;

// SKELETON
public interface LoadFinishListener {
}
