// Stand-in for NetEase's captcha com.netease.nis.captcha.CaptchaConfiguration (a captcha service
// that no registry serves): the captcha languages the program names.
package com.netease.nis.captcha;

public class CaptchaConfiguration {

    public enum LangType {
        LANG_ZH_CN
    }
}
