package cybemex.project.common.model.action;

/**
 * 客户端与服务器约定
 * <p>
 * down_seat 离开座位不离开房间
 * force_up  强制上座
 * force_out   强制下麦。用户不处麦上状态（被抱、上麦失败）
 * <p>
 * 井字棋太杯具  暂时使用客服站状态量
 * <p>
 * 清屏规则 主动over_exit 上麦才需要清屏
 * 被抱下麦不需要清屏  匹配游戏 不清屏
 */
public class ServerActionDownSeat extends ServerActionUpSeat {
}
