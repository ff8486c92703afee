package cybemex.project.common.floatwindow.event;

// SKELETON
public class RestoreEvent {
}
