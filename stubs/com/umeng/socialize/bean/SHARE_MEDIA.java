// Stand-in for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA (a social share service that no
// registry serves): the platforms the program shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    FACEBOOK,
    LINE,
    WHATSAPP
}
