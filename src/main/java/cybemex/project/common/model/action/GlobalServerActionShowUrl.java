package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

/**
 * 代表在房间限定第三方页面信息   房间挂了就挂了
 * 根据data指定位置,根据data类型采取不同的规则展示
 * 目前不需要点击,即刻开展
 *
 */

public class GlobalServerActionShowUrl implements Keepable {

    public String show_url = "";      //webview 页面地址
    public String data = "";          //展示文案
    /**
     * Falls back to 45 when the payload omits the field.
     */
    public int view_height = 45;      //当前展示刘海高度,由于后期扩展所以传过来
    public long timeout = 0;          //超时时间
    public boolean clickable = false; //描述是否可以点击
}
