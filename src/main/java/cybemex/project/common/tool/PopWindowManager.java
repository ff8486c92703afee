/*
 * Keeps popup windows under string keys so they can be looked up, dismissed by key, or all
 * dismissed at once when the owner is destroyed.
 */
package cybemex.project.common.tool;

import android.widget.PopupWindow;

import com.mirezo.ToolKit;
import com.mirezo.action.Destroyable;

import java.util.HashMap;
import java.util.Map;

public class PopWindowManager implements Destroyable {
    private Map<String, PopupWindow> mPopupWindowMap = new HashMap<>(0);

    public void put(String key, PopupWindow popupWindow) {
        // Null windows are ignored; a window already stored under the same key is replaced without
        // being dismissed.
        if (popupWindow == null) return;
        mPopupWindowMap.put(key, popupWindow);
    }

    public PopupWindow get(String key) {
        return mPopupWindowMap.get(key);
    }

    public boolean has(String key) {
        return mPopupWindowMap.containsKey(key);
    }

    public PopupWindow remove(String key) {
        return mPopupWindowMap.remove(key);
    }


    public void removeAndDismiss(String key) {
        PopupWindow popupWindow = remove(key);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void destroy() {
        // Each entry travelMap hands to the lambda is dismissed if it is showing, and then the map
        // is emptied.
        ToolKit.travelMap(mPopupWindowMap, (key, value) -> {
            if (value.isShowing()) {
                value.dismiss();
            }
        });
        mPopupWindowMap.clear();
    }
}
