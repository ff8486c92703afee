/*
 * Carries the data for one gift animation: start and end points with their seat positions and
 * sides, sender and receiver avatars and names, view size, and the curve to follow. List fields
 * cover the case with several end points. isCoupleAnim reports whether giftType is one of three
 * fixed couple-animation keys.
 */
package cybemex.project.common.effect.gifts;

import android.graphics.PointF;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class CustomGiftAnimPayload {

    public static final String COUPLE_ANIM1 = "client_couple_anim1";
    public static final String COUPLE_ANIM2 = "client_couple_anim2";
    public static final String COUPLE_ANIM3 = "client_couple_anim3";

    public PointF start;//起始点
    public PointF end;//结束点

    public String fromImage;//发送者头像
    public String toImage;//接收者头像
    public String fromName;//发送者姓名
    public String toName;//接收者姓名

    public String giftType;//动画类型
    /**
     * The lists start as the shared immutable empty list, so adding to them throws; assign a new
     * list instead.
     */
    public List<PointF> ends = Collections.emptyList();//在围观模式的结束点

    /**
     * -1 marks a position or view size that has not been set.
     */
    public int startPosition = -1;//start对应位置
    public int endPosition = -1;//ends对应位置
    public List<Integer> endPositions = Collections.emptyList();//ends对应位置数据
    public int startOrientation = 0;//起始点在哪一边 0 左 1右
    public int endOrientation = 0;//结束点 0 左 1右
    public int viewWidth = -1;//view宽度
    public int viewHeight = -1;//view高度

    public CurveType curveType = CurveType.DEFAULT;//可选曲线类型
    public List<CurveType> curveTypes = Collections.emptyList();//可选曲线类型(多点模式)

    public String ledt;

    /**
     * A null giftType returns false, because none of the three constants is null.
     */
    public boolean isCoupleAnim() {
        return TextUtils.equals(giftType, COUPLE_ANIM1) || TextUtils.equals(giftType, COUPLE_ANIM2) || TextUtils.equals(giftType, COUPLE_ANIM3);
    }

}
