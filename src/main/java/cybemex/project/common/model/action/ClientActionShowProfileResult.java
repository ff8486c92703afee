package cybemex.project.common.model.action;

/**
 * 用户身份展示信息
 */

public class ClientActionShowProfileResult extends ServerActionShowProfileResult {
}
