/*
 * Holds one page of a song list's songs as database entities, with offset and lit placing the
 * page. Unlike MusicListParseBean, it has no total.
 */
package cybemex.project.music;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.room.entity.SongEntityNew;

/**
 * 歌单歌曲分页数据, 歌曲为可存入数据库的 SongEntity
 */
public class SongListBean implements Keepable {

    public static class Data implements Keepable {
        //本页起始位置
        public int offset;
        //本页条数
        public int lit;
        /**
         * Starts as an empty list, so it is never null unless a parse sets it to null.
         */
        public List<SongEntityNew> docs = new ArrayList<>();
    }
}
