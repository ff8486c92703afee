package cybemex.project.common.system;

// SKELETON
public class SystemMessage {
}
