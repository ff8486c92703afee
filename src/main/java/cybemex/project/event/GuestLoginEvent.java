package cybemex.project.event;

/**
 *  游客登录
 */
public class GuestLoginEvent {

}
