package com.nornedex;

import com.mirezo.action.Keepable;

import java.util.List;

/**
 * The user's emotion groups as /emoticon/get_list and /emoticon/set answer them.
 */
public class EmotionList implements Keepable {
    public List<EmotionListItem> list;

    public static class EmotionListItem implements Keepable {
        public int group;
        /**
         * The group has emotions the user hasn't opened yet.
         */
        public boolean is_new;
    }
}
