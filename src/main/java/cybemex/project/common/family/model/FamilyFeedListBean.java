/*
 * Holds a page of family feed posts plus a position value, to, returned with the list. Each Datas
 * entry carries sort and created_at as longs, text, pictures and a Poster. No field has an
 * initializer, so lists and nested objects can be null.
 */
package cybemex.project.common.family.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class FamilyFeedListBean implements Keepable {

    public List<Datas> datas;
    public long to;//记录位置

    /**
     * Datas, Pictures and Poster are non-static inner classes, so constructing them in Java code
     * needs an enclosing FamilyFeedListBean instance.
     */
    public class Datas implements Keepable {
        public long sort;
        public String _id;
        public String text;
        public List<Pictures> pictures;
        public long created_at;
        public Poster poster;
        public int feed_type;
    }

    public class Pictures implements Keepable {
        public String image_id;
        public String url;
    }

    public class Poster implements Keepable {
        public String name;
        public String image;
        public boolean influential;//影响力
        public String user_id;
    }
}
