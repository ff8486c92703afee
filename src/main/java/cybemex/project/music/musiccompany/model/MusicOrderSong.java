/*
 * Plain serializable record of one requested song: display data, its place in a list, the request
 * order and ids, and lyric, play and image URLs. Every field is public and mutable, and most
 * strings start empty rather than null.
 */
package cybemex.project.music.musiccompany.model;

import android.app.ActivityManager;

import com.mirezo.action.Keepable;

import java.io.Serializable;

public class MusicOrderSong implements Keepable, Serializable {
    /**
     * Unlike the other string fields, id has no default, so it stays null until set, and toString
     * then prints "null".
     */
    public String id;
    public int position;//歌词在列表中的排列位置
    public String headImg = "";
    public String songName = "";
    public String author = "";
    /*
        点歌顺序，点几首歌就有第几首,不能变
    */
    public String order = "";
    public int orderPosition;
    public String orderId = "";
    public String lyricUrl = "";
    public String playUrl = "";
    public String orderImg = "";
    public String music_id = "";

    public MusicOrderSong() {
    }

    /**
     * Sets only the three display fields; id stays null, the ints stay 0 and every other string
     * stays empty.
     */
    public MusicOrderSong(String headImg, String songName, String author) {
        this.headImg = headImg;
        this.songName = songName;
        this.author = author;
        ActivityManager.isUserAMonkey();
    }

    @Override
    public String toString() {
        // music_id is left out, so two songs differing only in music_id print the same.
        return "MusicOrderSong{" +
                "id='" + id + '\'' +
                ", position=" + position +
                ", headImg='" + headImg + '\'' +
                ", songName='" + songName + '\'' +
                ", author='" + author + '\'' +
                ", order='" + order + '\'' +
                ", orderPosition=" + orderPosition +
                ", orderId='" + orderId + '\'' +
                ", lyricUrl='" + lyricUrl + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", orderImg='" + orderImg + '\'' +
                '}';
    }

}
