/*
 * Abstract set of overridable hooks for each stage of a mini-game: matching, loading the game URL,
 * switching to and from a small window, the game server session, start, game over, replay and a
 * required version change. None of the hooks is abstract, so a subclass overrides only the stages
 * it cares about. All hooks return true by default except onMiniGameSwitchStart and
 * onMiniGameSwitchDone, which return false.
 */
package cybemex.project.minigame;

import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.minigame.model.MiniGameLaunch;
import cybemex.project.minigame.model.MiniGameNotify;
import cybemex.project.minigame.model.MiniGameReplay;

/**
 * 需要注意：Mini Game 处理层中所有函数的返回值表示该函数是否允许回调继续传递到默认实现中去.
 */
public abstract class MiniGameProcess {

    /**
     * 游戏匹配完成,建立游戏socket连接
     */
    public boolean onMiniGameMatched() {
        return true;
    }

    /**
     * 加载游戏 url
     */
    public boolean onMiniGameLoading() {
        return true;
    }

    /**
     * 当 url 出现进度变化
     */
    public boolean onLoadUrlProgress(final String url, int newProgress) {
        return true;
    }

    /**
     * url 加载完毕
     */
    public boolean onLoadUrlFinish(final String url) {
        return true;
    }

    /**
     * url 加载出错
     */
    public boolean onLoadUrlError(final String url) {
        return true;
    }

    /**
     * 游戏数据
     */
    public boolean onMiniGameMessage(String type, String payload) {
        return true;
    }

    /**
     * 游戏切换开始
     */
    public boolean onMiniGameSwitchStart() {
        // Returns false, so the default handling for the start of a switch is skipped unless a
        // subclass overrides this to return true.
        return false;
    }

    /**
     * 游戏切换小窗口
     */
    public boolean onMiniGameSwitchLaunch(MiniGameLaunch miniGameLaunch) {
        return true;
    }

    /**
     * 游戏切换完成
     */
    public boolean onMiniGameSwitchDone() {
        // Also false by default, so the default completion handling for a switch runs only when a
        // subclass opts in by returning true.
        return false;
    }

    /**
     * 游戏强行销毁
     */
    public boolean onMiniGameForceDestroy(String reason) {
        return true;
    }

    /**
     * 建立游戏服务成功, 全局消息类型决定游戏业务
     *
     * 如果需要使用自定义的服务，可在此回调中断开游戏服务使用自定义服务
     */
    public boolean onMiniGameEnterServer(EnterRoomResult enterRoomResult) {
        // An override that disconnects in order to use its own service can return false to stop
        // the default handling from continuing.
        return true;
    }

    /**
     * 用户被游戏服务踢出
     */
    public boolean onMiniGameKickOutServer() {
        return true;
    }

    /**
     * 用户主动退出了服务
     */
    public boolean onMiniGameUserLeaveServer() {
        return true;
    }

    /**
     * 用户重新返回了服务
     */
    public boolean onMiniGameUserReturnServer() {
        return true;
    }

    /**
     * 游戏准备开始
     */
    public boolean onMiniGameNotifyServer(MiniGameNotify miniGameNotify) {
        return true;
    }

    /**
     * 游戏开始
     */
    public boolean onMiniGameStartServerReady(String message) {
        return true;
    }

    /**
     * 游戏开始
     */
    public boolean onMiniGameStartServer(String payload, String first) {
        // The payload and first strings are passed through unparsed; the default accepts them and
        // lets the default handling continue.
        return true;
    }

    /**
     * 游戏数据
     */
    public boolean onMiniGameServerMessage(String message, String payload) {
        return true;
    }

    /**
     * 游戏准备结束
     */
    public boolean onMiniGameOverServerReady(String message) {
        return true;
    }

    /**
     * 游戏结束
     */
    public boolean onMiniGameOverServer(String payload, String first) {
        return true;
    }

    /**
     * 游戏再来一次
     */
    public boolean onMiniGameReplayServer(MiniGameReplay miniGameReplay) {
        return true;
    }

    /**
     * 游戏dom加载完毕,在游戏只有 androidInterface 可用，其他接口的时候再使用.
     */
    public boolean onMiniGameDomShow() {
        return true;
    }

    /**
     * 游戏改变适用的版本
     */
    public boolean onMiniGameChangeRequired(String title, String desc, String minVer, String packageUrl) {
        return true;
    }

}
