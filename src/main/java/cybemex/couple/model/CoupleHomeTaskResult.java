/*
 * Parsed task list for the couple home screen: a time value and per-task entries with progress and
 * timers, each carrying task info with a condition, a gift and a price.
 */
package cybemex.couple.model;

import com.mirezo.action.Keepable;

import java.util.List;

import cybemex.project.common.utils.Utils;

public class CoupleHomeTaskResult implements Keepable {
    public Long time;

    public List<ListDTO> list;

    /**
     * Numbers here are boxed Integer and Long, so fields missing from the data can stay null, and
     * unboxing them into int or long would throw a NullPointerException.
     */
    public static class ListDTO implements Keepable {
        public String task_id;
        public Integer status;
        public Integer now;
        public Integer now_value;
        public Integer task_value;
        public Long timeout;
        public Long remain_time;
        public TaskInfoDTO task_info;
        public Integer start;

        public static class TaskInfoDTO implements Keepable {
            public String key;
            public String name;
            public String name_tw;
            public ConditionDTO condition;
            public String describe;
            public String describe_tw;
            public Integer timelen;
            public Integer day;
            public String type_name;
            public String type_name_tw;
            public GiftDTO gift;
            public Price price;

            /**
             * Defaults to 0 when the data does not set it.
             */
            public int view_sv = 0;

            /**
             * Compares view_sv with the int that Utils.stringToInt returns for the literal. The
             * result depends on that parse, so with view_sv at its default of 0 the answer is true
             * only if the parsed value is 0 or more.
             */
            public boolean getSvShow() {
                return view_sv <= Utils.stringToInt("135");
            }

            public static class ConditionDTO implements Keepable {
                public Integer happyval;
            }

            public static class GiftDTO implements Keepable {
                public String key;
                public String type;
                public String image;
                public String dress_name;
                public String dress_name_tw;
            }

            public static class Price implements Keepable {
                public String type;
                public int count;
            }
        }
    }
}
