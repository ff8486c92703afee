/*
 * Plain result holder whose defaults are an empty title, a null positions list, can_give_up false
 * and duration 0 until filled in.
 */
package cybemex.project.common.model;

import java.util.List;

public class ApplyResult {
    /**
     * 警徽描述
     **/
    public String title = "";

    /**
     * 当前positions
     **/
    public List<Integer> positions;

    /**
     * 是否可以撕毁
     **/
    public boolean can_give_up = false;

    /**
     * 剩余时长
     **/
    public int duration = 0;


}
