package cybemex.project.common.union;

// SKELETON
public class UnifiedBridgeWorker {
}
