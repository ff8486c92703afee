package com.cybemex.login;

import com.mirezo.action.Keepable;

import java.util.List;

public class LauncherPageBean implements Keepable {
    public String launcher_id;// ID
    public int weight;//权重值
    public String default_url;//默认URL
    public String note;//备注
    public String title;//标题
    public int random_num;//随机区间
    /**
     * Only 0, 1 and 2 are listed, and each chooses a different path into the home page.
     */
    public int is_jump;//是否跳转静态 0 直接点击进入首页 1 直接进入静态页， 2 先进入静态 2 秒后自动进入首页
    public int show_at;//显示时间
    public String language;//语言
    public String txt_position;//文字位置
    /**
     * One entry per size. The size field names big, middle or small.
     */
    public List<InnerUrl> urls;//big middle small
    public InnerActivity activity;
    public List<Integer> newWeight;

    public static class InnerActivity implements Keepable {
        public long begin_at;
        public long expire_at;
        public String url;//点击链接
    }

    public static class InnerUrl implements Keepable {
        public long begin_at;
        public long expire_at;
        public String size;//尺寸
        public String url;
    }
}
