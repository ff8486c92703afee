/*
 * Holds one page of topic results. skip, limit and total describe the paging, and data holds the
 * topics. Each topic nests a post count and an official mark. Every class is public-field data
 * whose toString prints each field, with nested objects printed through their own toString.
 */
package cybemex.project.music.musiccompany.model;

import com.mirezo.action.Keepable;

import java.util.List;

public class MusicTopicBean implements Keepable {

    public int skip;
    public int limit;
    public int total;
    /**
     * Defaults to null rather than an empty list, so callers must check before iterating; toString
     * then prints "data=null".
     */
    public List<MusicTopic> data;

    @Override
    public String toString() {
        return "MusicTopicBean{" +
                "skip=" + skip +
                ", limit=" + limit +
                ", total=" + total +
                ", data=" + data +
                '}';
    }

    public static class MusicTopic implements Keepable {
        public String _id = "";
        public String name = "";
        public String updated_at = "";
        public String created_at = "";
        public int status;
        public long recommend;
        public long sort;
        public int __v;
        public String img1_url = "";
        public String img2_url = "";
        public String desc_short = ""; // 简介
        /**
         * posts and mark start as null, unlike the string fields, which start empty, so reading
         * count or is_official needs a null check first.
         */
        public Post posts; // 帖子数量
        public Mark mark; // 官方

        @Override
        public String toString() {
            return "MusicTopic{" +
                    "_id='" + _id + '\'' +
                    ", name='" + name + '\'' +
                    ", updated_at='" + updated_at + '\'' +
                    ", created_at='" + created_at + '\'' +
                    ", status=" + status +
                    ", recommend=" + recommend +
                    ", sort=" + sort +
                    ", __v=" + __v +
                    ", img1_url='" + img1_url + '\'' +
                    ", img2_url='" + img2_url + '\'' +
                    ", desc_short='" + desc_short + '\'' +
                    ", posts=" + posts +
                    ", mark=" + mark +
                    '}';
        }
    }

    public static class Post implements Keepable {
        public int count;

        @Override
        public String toString() {
            return "Post{" +
                    "count=" + count +
                    '}';
        }
    }

    public static class Mark implements Keepable {
        /**
         * A boxed Boolean, so it can be null as well as true or false; unboxing it straight into a
         * boolean throws NullPointerException when it is null.
         */
        public Boolean is_official;

        @Override
        public String toString() {
            return "Mark{" +
                    "is_official=" + is_official +
                    '}';
        }
    }
}
