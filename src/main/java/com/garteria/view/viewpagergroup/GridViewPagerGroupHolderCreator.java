package com.garteria.view.viewpagergroup;

import android.view.View;

/**
 * Makes and fills the item views of a GridViewPagerGroup.
 */
public interface GridViewPagerGroupHolderCreator<GridViewItem, ViewHolder extends ViewPagerGroupHolder> {

    View createViewHolderView();

    ViewHolder createViewHolder(View convertView);

    void onBindViewHolder(GridViewItem item, ViewHolder holder);

    void onDestroy();
}
