/*
 * Holds one page of songs from the server. Data's total, offset and lit say where the docs page
 * sits within the whole list.
 */
package cybemex.project.music;

import com.mirezo.action.Keepable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.music.daoentity.MusicInfoNew;

/**
 * 歌曲列表分页数据
 */
public class MusicListParseBean implements Keepable {

    public static class Data implements Keepable {
        //歌曲总数
        public int total;
        //本页起始位置
        public int offset;
        //本页条数
        public int lit;
        /**
         * Starts as an empty list, so readers can iterate it even before anything fills it.
         */
        public List<MusicInfoNew> docs = new ArrayList<>();
    }
}
