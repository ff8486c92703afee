package cybemex.project.common.union;

/**
 * A piece of work the home screen asked for over the bridge (biz is its action). execute starts it
 * and, when the option gives a timeout, onTimeOut runs if the task has not ended by then. A task
 * ends once: by forceEndTask, by its timeout or by cancel, and then leaves the task manager.
 */
public abstract class UnifiedBridgeTask {

    protected final String biz;
    protected final UnifiedBridgeModel.UnifiedBridgeModelOption option;
    protected final IUnifiedBridge bridge;
    private volatile boolean executing = false;
    private volatile boolean cancel = false;

    private final Runnable mTimeOut = () -> {
        if (isExecuting()) {
            onTimeOut(UnifiedBridgeTask.this.bridge);
            forceEndTask();
        }
    };

    public UnifiedBridgeTask(String biz, UnifiedBridgeModel.UnifiedBridgeModelOption option, IUnifiedBridge bridge) {
        this.biz = biz;
        this.option = option;
        this.bridge = bridge;
    }

    public void execute() {
        executing = true;
        if (option != null && option.timeout > 0) {
            UnifiedBridgeWorker.WorkDelay(mTimeOut, option.timeout);
        }
        onExecuting(bridge);
    }

    public void cancel() {
        if (isExecuting()) {
            cancel = true;
            onCancel(bridge);
            forceEndTask();
        }
    }

    public boolean isExecuting() {
        return executing;
    }

    public boolean isCancel() {
        return cancel;
    }

    /**
     * Ends the task without any further reply.
     */
    public void forceEndTask() {
        executing = false;
        UnifiedBridgeWorker.Remove(mTimeOut);
        UnifiedBridgeTaskManager.getInstance().removeTask(biz);
    }

    protected abstract void onExecuting(IUnifiedBridge bridge);

    protected abstract void onTimeOut(IUnifiedBridge bridge);

    protected abstract void onCancel(IUnifiedBridge bridge);
}
