package cybemex.project.common.event;

/**
 * Empty marker class; subscribers match on the type, and there is no payload.
 */
public class WebToNativeHideEvent {

}
