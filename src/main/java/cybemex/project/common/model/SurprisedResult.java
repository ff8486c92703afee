/*
 * Keepable wrapper whose data field holds activity-room entry details: run and show times, page
 * URL, title, images, key, room types and sv.
 */
package cybemex.project.common.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class SurprisedResult implements Keepable {

    public ActivityRoomEnter data;

    /**
     * Non-static inner class, so each instance is created through an enclosing SurprisedResult.
     */
    public class ActivityRoomEnter implements Keepable {

        public Long run_start_time;
        public Long run_end_time;
        public Long show_end_time;
        public String h5_url;
        public String title;
        public String image;
        public String key;
        public List<String> room_types;
        public int sv;
        public String text_image;
    }
}
