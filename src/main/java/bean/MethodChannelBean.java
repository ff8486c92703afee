package bean;

import com.mirezo.action.Keepable;

/**
 * A Flutter method-channel call as the bridges pass it on: action, type and the params as JSON.
 */
public class MethodChannelBean implements Keepable {
    public String action;
    public String type;
    public String params;
}
