/*
 * Data for one medal's animation: frame images with a per-frame time, the shimmer's start offset,
 * the medal's base size and colors, and a flag that turns off the sweep.
 */
package cybemex.project.common.effect.medal;

import com.mirezo.action.Keepable;

import java.util.List;

public class MedalAnimBean implements Keepable {
    public List<MedalFrameBean> repeatFrames;     // 动画数据
    public int repeatIFS = 100;                    // 每帧时长
    /**
     * A negative start leaves MedalEffectView's current shimmer offset in place.
     */
    public int start = 70;                        // 光效起始位置
    public int speed = 64;                      // 光效移动速度
    public String text_color = "";                //文字颜色
    public String border_color = "";            //边框颜色
    public int width = 180;                        //图片宽度
    public int height = 70;                        //图片高度
    public boolean noShimmer = false;             // 是否不显示光效

    public static class MedalFrameBean implements Keepable {
        public String remote = "";                  // 网络数据
        public String local = "";                     // 本地数据
    }
}
