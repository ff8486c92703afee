package cybemex.project.common.union;

// SKELETON
public abstract class UnifiedBridgeTask {
}
