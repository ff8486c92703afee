/*
 * Carries the knight, a 2,000 ms default animation duration and DeathInfoItem death details, which
 * start null.
 */
package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

import cybemex.project.common.model.DeathInfo;

public class ServerActionFightAwayResult implements Keepable {

    public int knight = -1;
    public long duration = 2 * 1000;//播放动画

    //显示死亡信息使用
    public ArrayList<DeathInfo.DeathInfoItem> death_info;//只管死亡信息
}
