/*
 * Wraps one page of the song library as a list of MusicDataEntity items, with no count or offset.
 */
package cybemex.project.music.musiccompany.model;

import com.mirezo.action.Keepable;

import java.util.ArrayList;

import cybemex.project.music.daoentity.MusicDataEntity;

/**
 * 曲库分页数据
 */
public class MusicStockParseBean implements Keepable {

    public static class Data implements Keepable {
        /**
         * Starts as an empty list, so it is never null unless a parse sets it to null.
         */
        public ArrayList<MusicDataEntity> docs = new ArrayList<>();
    }
}
