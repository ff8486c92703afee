// Replacement for com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView (the served build stands
// on the old support library): the served AndroidX successor, SwipeRecyclerView of
// com.yanzhenjie.recyclerview:x, under the old name, with the old menu-click listener, which also
// gets the row's adapter position from its bridge.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class SwipeMenuRecyclerView extends SwipeRecyclerView {

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        setOnItemMenuClickListener((bridge, adapterPosition) -> listener.onItemClick(new SwipeMenuBridge(bridge, adapterPosition)));
    }

    public interface SwipeMenuItemClickListener {
        void onItemClick(SwipeMenuBridge menuBridge);
    }

    /**
     * The clicked menu: its side (-1 right, 1 left), the row's adapter position, and closing it.
     */
    public static class SwipeMenuBridge {
        private final com.yanzhenjie.recyclerview.SwipeMenuBridge bridge;
        private final int adapterPosition;

        SwipeMenuBridge(com.yanzhenjie.recyclerview.SwipeMenuBridge bridge, int adapterPosition) {
            this.bridge = bridge;
            this.adapterPosition = adapterPosition;
        }

        public void closeMenu() {
            bridge.closeMenu();
        }

        public int getDirection() {
            return bridge.getDirection();
        }

        public int getAdapterPosition() {
            return adapterPosition;
        }
    }
}
