/*
 * Acts as a single MiniGameProcess that passes each callback on to a list of registered processes.
 * Every override wraps its callback in a Call, either as a method reference or as a lambda that
 * captures the arguments, and hands it to the shared dispatch loop. Processes join through add and
 * leave through remove or destroy. The list may change while a dispatch is running without
 * breaking the loop.
 */
package cybemex.project.minigame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.minigame.model.MiniGameLaunch;
import cybemex.project.minigame.model.MiniGameNotify;
import cybemex.project.minigame.model.MiniGameReplay;

/**
 * Hands each callback to the registered processes in the order they were registered. A process
 * that returns false keeps the callback from the processes after it; the result is false then.
 */
public class MiniGameProcessManager extends MiniGameProcess {

    /**
     * One callback applied to one process. Its boolean tells dispatch whether to go on to the next
     * process.
     */
    private interface Call {
        boolean on(MiniGameProcess process);
    }

    /**
     * A copy-on-write list: each loop walks a snapshot, so a process that adds or removes
     * processes inside its callback changes only later dispatches.
     */
    private final List<MiniGameProcess> mProcesses = new CopyOnWriteArrayList<>();

    public void add(MiniGameProcess process) {
        // A null process and one already registered (compared by equals) are ignored, so each
        // process gets a callback at most once per dispatch.
        if (process != null && !mProcesses.contains(process)) {
            mProcesses.add(process);
        }
    }

    public void remove(MiniGameProcess process) {
        mProcesses.remove(process);
    }

    /**
     * Drops every registration; the manager can be filled again with add afterwards.
     */
    public void destroy() {
        mProcesses.clear();
    }

    /**
     * Example: with A, B and C registered and B returning false, A and B run, C is skipped and the
     * result is false. With no process registered the loop does nothing and the result is true.
     */
    private boolean dispatch(Call call) {
        for (MiniGameProcess process : mProcesses) {
            if (!call.on(process)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onMiniGameMatched() {
        // Callbacks without arguments pass a method reference as the Call.
        return dispatch(MiniGameProcess::onMiniGameMatched);
    }

    @Override
    public boolean onMiniGameLoading() {
        return dispatch(MiniGameProcess::onMiniGameLoading);
    }

    @Override
    public boolean onLoadUrlProgress(String url, int newProgress) {
        // The arguments go unchanged to every process the loop reaches.
        return dispatch(p -> p.onLoadUrlProgress(url, newProgress));
    }

    @Override
    public boolean onLoadUrlFinish(String url) {
        return dispatch(p -> p.onLoadUrlFinish(url));
    }

    @Override
    public boolean onLoadUrlError(String url) {
        return dispatch(p -> p.onLoadUrlError(url));
    }

    @Override
    public boolean onMiniGameMessage(String type, String payload) {
        return dispatch(p -> p.onMiniGameMessage(type, payload));
    }

    @Override
    public boolean onMiniGameSwitchStart() {
        return dispatch(MiniGameProcess::onMiniGameSwitchStart);
    }

    @Override
    public boolean onMiniGameSwitchLaunch(MiniGameLaunch miniGameLaunch) {
        return dispatch(p -> p.onMiniGameSwitchLaunch(miniGameLaunch));
    }

    @Override
    public boolean onMiniGameSwitchDone() {
        return dispatch(MiniGameProcess::onMiniGameSwitchDone);
    }

    @Override
    public boolean onMiniGameForceDestroy(String reason) {
        return dispatch(p -> p.onMiniGameForceDestroy(reason));
    }

    @Override
    public boolean onMiniGameEnterServer(EnterRoomResult enterRoomResult) {
        return dispatch(p -> p.onMiniGameEnterServer(enterRoomResult));
    }

    @Override
    public boolean onMiniGameKickOutServer() {
        return dispatch(MiniGameProcess::onMiniGameKickOutServer);
    }

    @Override
    public boolean onMiniGameUserLeaveServer() {
        return dispatch(MiniGameProcess::onMiniGameUserLeaveServer);
    }

    @Override
    public boolean onMiniGameUserReturnServer() {
        return dispatch(MiniGameProcess::onMiniGameUserReturnServer);
    }

    @Override
    public boolean onMiniGameNotifyServer(MiniGameNotify miniGameNotify) {
        return dispatch(p -> p.onMiniGameNotifyServer(miniGameNotify));
    }

    @Override
    public boolean onMiniGameStartServerReady(String message) {
        return dispatch(p -> p.onMiniGameStartServerReady(message));
    }

    @Override
    public boolean onMiniGameStartServer(String payload, String first) {
        return dispatch(p -> p.onMiniGameStartServer(payload, first));
    }

    @Override
    public boolean onMiniGameServerMessage(String message, String payload) {
        return dispatch(p -> p.onMiniGameServerMessage(message, payload));
    }

    @Override
    public boolean onMiniGameOverServerReady(String message) {
        return dispatch(p -> p.onMiniGameOverServerReady(message));
    }

    @Override
    public boolean onMiniGameOverServer(String payload, String first) {
        return dispatch(p -> p.onMiniGameOverServer(payload, first));
    }

    @Override
    public boolean onMiniGameReplayServer(MiniGameReplay miniGameReplay) {
        return dispatch(p -> p.onMiniGameReplayServer(miniGameReplay));
    }

    @Override
    public boolean onMiniGameDomShow() {
        return dispatch(MiniGameProcess::onMiniGameDomShow);
    }

    /**
     * The four strings go to each process exactly as given; none of them is checked here.
     */
    @Override
    public boolean onMiniGameChangeRequired(String title, String desc, String minVer, String packageUrl) {
        return dispatch(p -> p.onMiniGameChangeRequired(title, desc, minVer, packageUrl));
    }
}
