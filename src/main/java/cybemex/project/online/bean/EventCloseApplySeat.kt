package cybemex.project.online.bean

/**
 * 关闭申请上麦弹窗的事件
 */
class EventCloseApplySeat(var showMsg: Boolean? = false)
