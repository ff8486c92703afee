package cybemex.project.common.engine;

// SKELETON
public class MiniGameSocketEngine {
}
