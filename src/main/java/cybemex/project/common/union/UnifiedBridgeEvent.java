package cybemex.project.common.union;

/**
 * A command that arrived over the bridge, with the bridge to answer through.
 */
public class UnifiedBridgeEvent {

    private final UnifiedBridgeModel model;
    private final IUnifiedBridge bridge;

    public UnifiedBridgeEvent(UnifiedBridgeModel model, IUnifiedBridge bridge) {
        this.model = model;
        this.bridge = bridge;
    }

    public UnifiedBridgeModel getModel() {
        return model;
    }

    public IUnifiedBridge getBridge() {
        return bridge;
    }
}
