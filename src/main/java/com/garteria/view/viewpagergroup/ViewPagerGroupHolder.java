package com.garteria.view.viewpagergroup;

/**
 * Base of the holders that keep one grid item's views; kept in the item view's tag.
 */
public abstract class ViewPagerGroupHolder {
}
