/*
 * Data classes mirroring a response of shared audio posts: a page of SquareAudio entries plus to
 * and now numbers, where each entry holds a poster, a showed record and a list of Audio items.
 * Field names keep the response's snake_case keys, so any name-based mapper must match them
 * exactly. Every class here is Serializable, so serializing an FMSquareAudios also writes its
 * nested entries, posters and audios, along with whatever List implementation holds them.
 */
package cybemex.project.fmroom.model;

import com.mirezo.action.Keepable;

import java.io.Serializable;
import java.util.List;

public class FMSquareAudios implements Serializable, Keepable {

    public List<SquareAudio> datas;
    public long to;
    public long now;

    @Override
    public String toString() {
        return "FMSquareAudios{" +
                "datas=" + datas +
                ", to=" + to +
                ", now=" + now +
                '}';
    }

    /**
     * One post; audios can hold several tracks under the same poster.
     */
    public static class SquareAudio implements Serializable, Keepable {
        public String _id;
        public String created_at;
        public Poster poster;
        public Showed showed;
        public List<Audio> audios;


        @Override
        public String toString() {
            return "SquareAudio{" +
                    "_id='" + _id + '\'' +
                    ", created_at='" + created_at + '\'' +
                    ", poster=" + poster +
                    ", showed=" + showed +
                    ", audios=" + audios +
                    '}';
        }
    }

    /**
     * Wraps the single showed_to number attached to a post.
     */
    public static class Showed implements Serializable, Keepable {
        public int showed_to;

        @Override
        public String toString() {
            return "Showed{" +
                    "showed_to=" + showed_to +
                    '}';
        }
    }

    public static class Poster implements Serializable, Keepable {
        public String user_id;
        public String name;
        public String image;

        @Override
        public String toString() {
            return "Poster{" +
                    "user_id='" + user_id + '\'' +
                    ", name='" + name + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }
    }

    public static class Audio implements Serializable, Keepable {
        public String url;
        public String hash;
        public String song_id;
        public String song_name;
        public String room_id;
        public String local_id;
        public int length;
        public int size;
        public String song_img;
        public String default_img;
        /**
         * Unlike the other string fields, img starts as an empty string rather than null, so it
         * stays non-null unless something writes null into it.
         */
        public String img = "";
        public boolean is_storage;
        public long create_time;
        public long filesize;
        public String lyric_url;
        public String play_url;
        /**
         * Defaults to -1, so a value the source never set reads as -1 rather than 0.
         */
        public int song_type = -1;

        @Override
        public String toString() {
            return "Audio{" +
                    ", url='" + url + '\'' +
                    ", hash='" + hash + '\'' +
                    ", song_id='" + song_id + '\'' +
                    ", song_name='" + song_name + '\'' +
                    ", room_id='" + room_id + '\'' +
                    ", local_id='" + local_id + '\'' +
                    ", length=" + length +
                    ", size=" + size +
                    ", song_img='" + song_img + '\'' +
                    ", default_img='" + default_img + '\'' +
                    ", is_storage=" + is_storage +
                    ", create_time=" + create_time +
                    ", filesize=" + filesize +
                    ", img='" + img + '\'' +
                    ", lyric_url='" + lyric_url + '\'' +
                    ", play_url='" + play_url + '\'' +
                    ", song_type=" + song_type +
                    '}';
        }
    }

}
