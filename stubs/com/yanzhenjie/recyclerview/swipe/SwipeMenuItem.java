// Replacement for com.yanzhenjie.recyclerview.swipe.SwipeMenuItem (the served build stands on the
// old support library): the served AndroidX successor's menu item under the old name.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;

public class SwipeMenuItem extends com.yanzhenjie.recyclerview.SwipeMenuItem {

    public SwipeMenuItem(Context context) {
        super(context);
    }
}
