package cybemex.project.common.model.action;

import com.mirezo.action.Keepable;

import java.util.Collections;
import java.util.List;

public class ServerActionGameActionResult implements Keepable {

    public String action;       //little card value  hide_card or draw_card
    public String type;         //little card
    public String id;           //逻辑id ，骰子等描述
    public String user_id;      //is me
    public int position;        //当前prefer使用  xy
    public int duration;        //推荐使用
    public ServerActionGameActionResultData data; //spades活着小肚皮的game action drop数据
    /**
     * Set at construction to now plus 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private long endTime = System.currentTimeMillis() + 5 * 60 * 1000;  //生命 包括恢复

    public List<List<String>> pairs;//分组对子UI描述
    public List<List<String>> paired;//组合数据UI描述


    /**
     * True for five minutes after construction.
     */
    public boolean isAlive() {
        return endTime > System.currentTimeMillis();
    }

    /**
     * Milliseconds remaining until endTime; negative once expired.
     */
    public long getShowTime() {
        return endTime - System.currentTimeMillis();
    }

    public static class ServerActionGameActionResultData implements Keepable {
        /**
         * Immutable empty list by default.
         */
        public List<String> cards = Collections.emptyList();
        public int repeat = 1;             //重复
        public boolean before_pop;         //展示在其他牌后面
        public boolean reset;              //清牌桌
        public int stay;                   //多少位置 0 人 1人 2 人
    }
}
