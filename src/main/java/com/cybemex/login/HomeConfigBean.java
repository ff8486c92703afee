/*
 * Carries boolean feature switches for home screen entries and login options, all false until set.
 * toString lists every flag.
 */
package com.cybemex.login;

import com.mirezo.action.Keepable;

public class HomeConfigBean implements Keepable {

    public boolean fm_switch;//电台房间入口
    public boolean game_list_switch;//游戏房间入口
    public boolean sort_by_country;//按国家显示
    public boolean hig_ludo;//高级版飞行棋显示
    public boolean send_sms;//发送动态支持短信验证码
    public boolean tourist_switch;//游客登陆开关

    @Override
    public String toString() {
        return "HomeConfigBean{" +
                "fm_switch=" + fm_switch +
                ", game_list_switch=" + game_list_switch +
                ", sort_by_country=" + sort_by_country +
                ", hig_ludo=" + hig_ludo +
                ", send_sms=" + send_sms +
                ", tourist_switch=" + tourist_switch +
                '}';
    }
}
