/*
 * Fills a flow layout with a user's medals or, when there are none, with custom title labels, and
 * shows a VIP level label next to the medals.
 */
package cybemex.project.common.effect.medal;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.nornedex.UserVipInfo;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.model.UserInfoResult;
import cybemex.project.common.view.FlowLayout;

public class MedalPatch {
    public static void handleMedal(UserInfoResult.UserRoleInfo roleInfo, UserVipInfo userVipInfo, final FlowLayout flowLayout, TextView tvVip, String titleColorStr, int bgId, boolean rtl) {
        // Same as the full form with ratio 1.
        handleMedal(roleInfo, userVipInfo, flowLayout, tvVip, titleColorStr, bgId, rtl, 1);
    }

    public static void handleMedal(UserInfoResult.UserRoleInfo roleInfo, UserVipInfo userVipInfo, final FlowLayout flowLayout, TextView tvVip, String titleColorStr, int bgId, boolean rtl, float ratio) {
        try {
            // Medals come first: custom titles are used only when titles is null or empty. The VIP
            // label is set only in the medal branch, and only when VIP is active, the level is
            // above 0 and tvVip is given.
            if (roleInfo.titles != null && !roleInfo.titles.isEmpty()) {
                flowLayout.addMedals(roleInfo.titles, ratio);
                flowLayout.setVisibility(View.VISIBLE);
                if (userVipInfo != null && userVipInfo.active && userVipInfo.lvl > 0 && tvVip != null) {
                    tvVip.setText("VIP " + userVipInfo.lvl);
                    tvVip.setVisibility(View.VISIBLE);
                }
            } else {
                List<String> customTitles = new ArrayList<>();
                // With neither titles nor customs, the layout's visibility is left as it was.
                if ((roleInfo.customs != null) && (roleInfo.customs.size() > 0)) {
                    customTitles.addAll(roleInfo.customs);
                    flowLayout.addTextViewsWithVipInfo(customTitles, Color.parseColor(titleColorStr),
                            bgId, rtl, userVipInfo);
                    flowLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception, for example from a malformed titleColorStr, is printed and not
            // rethrown.
            e.printStackTrace();
        }
    }
}
