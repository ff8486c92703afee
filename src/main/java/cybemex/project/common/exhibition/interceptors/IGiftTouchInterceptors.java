/*
 * Lets a gift tap be vetoed by gift type, with getTips giving the message resource.
 */
package cybemex.project.common.exhibition.interceptors;

public interface IGiftTouchInterceptors {
    boolean onInterceptor(String giftType);
    int getTips();
}
