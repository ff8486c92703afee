// Stand-in for Sobot's com.sobot.chat.api.model.Information (a customer-service chat service that
// no registry serves): who opens the chat and how.
package com.sobot.chat.api.model;

/**
 * Only the partner id can be read back here; the library's bean has a getter for each field.
 */
public class Information {

    private String app_key;
    private String partnerid;
    private String user_name;
    private String user_nick;
    private String face;
    private String remark;
    private String qq;
    private boolean useRobotVoice;
    private boolean useVoice;
    private boolean hideMenuCamera;
    private int service_mode;

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setUseRobotVoice(boolean useRobotVoice) {
        this.useRobotVoice = useRobotVoice;
    }

    public void setUseVoice(boolean useVoice) {
        this.useVoice = useVoice;
    }

    public void setHideMenuCamera(boolean hideMenuCamera) {
        this.hideMenuCamera = hideMenuCamera;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setService_mode(int service_mode) {
        this.service_mode = service_mode;
    }
}
