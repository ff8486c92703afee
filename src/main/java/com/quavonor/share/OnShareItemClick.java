/*
 * Callback that ShareAdapter invokes with the share item of a tapped row.
 */
package com.quavonor.share;

public interface OnShareItemClick {
    void onItemClick(ShareItemBean itemBean);
}
