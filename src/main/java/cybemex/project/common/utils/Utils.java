/*
 * Static helpers for the app's Android UI and data code. They style windows and status bars, size
 * GridView and ListView layouts from their adapters, format and parse dates, build JSON message
 * envelopes with unique ids, and convert small strings and numbers. They also read and write
 * settings through SharePreStoreUtils, check permissions, network and foreground state, and digest
 * a package signature. The methods do not call each other much. The only shared state is two
 * static fields, the last message id and the last click time, so the id and click helpers give
 * results that depend on earlier calls.
 */
package cybemex.project.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.sytarex.support.NetworkHelpers;
import cn.sytarex.support.SharePreStoreUtils;

import com.R;
import com.garteria.GarteRia;
import com.garteria.ToastToolKit;
import com.garteria.view.ScreenUtils;
import com.nornedex.GlobalUserState;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cybemex.project.MainApplication;
import cybemex.project.common.model.EnterRoomResult;
import cybemex.project.common.model.PersonalData;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Log tag used by havePhonePermission; appOnForeground passes the same literal directly.
     */
    private static final String TAG = "Utils";
    /**
     * Time in milliseconds of the previous isFastClick call. It starts at 0, so the first call
     * always passes. It is shared by every caller in the process.
     */
    private static long lastClickTime;
    /**
     * Fills a two-element array with the view's top-left corner in screen coordinates: index 0 is
     * x and index 1 is y. The values are only meaningful once the view is laid out and attached.
     */
    public static int[] GetViewLocationInScreen(View view) {
        int[] location=new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
    /**
     * Wraps the same screen coordinates in a PointF, converting the ints to floats.
     */
    public static PointF GetViewLocationPointInScreen(View view) {
        int[] location=GetViewLocationInScreen(view);
        PointF point=new PointF(location[0],location[1]);
        return point;
    }

    /**
     * Process name that appOnForeground accepts in addition to the app's own package name.
     */
    private final static String PET_HOME = ".unity3d";

    /**
     * Formats an epoch-millisecond value with a pattern containing Chinese year, month and day
     * markers. The default locale and time zone are used. A new formatter is built on each call,
     * so no formatter is shared between threads.
     */
    public static String formatTime(long millTime) {
        Date now = new Date(millTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");// 可以方便地修改日期格式
        return dateFormat.format(now);
    }

    /**
     * Last id handed out by nextMsgId. It is read and written only inside that synchronized
     * method.
     */
    private static long lastMsgId;

    public static String createMsgId() {
        // Millisecond clock value, raised past the previous id so no two ids are equal.
        return Long.toString(nextMsgId());
    }

    /**
     * Returns the clock time unless that would not exceed the previous id. For example, with
     * lastMsgId at 1000, a clock reading of 1000 yields 1001 and a reading of 1500 yields 1500.
     * Synchronizing on the class keeps two threads from getting the same value.
     */
    private static synchronized long nextMsgId() {
        lastMsgId = Math.max(System.currentTimeMillis(), lastMsgId + 1);
        return lastMsgId;
    }

    /**
     * Builds the envelope {"type", "payload", "msg_id"} and returns it as a JSON string. With the
     * platform's org.json, putting a null value removes the key, so a null payload or id leaves
     * that field out. Any JSONException is only printed, and whatever was already added is still
     * returned.
     */
    public static String createSendMessageFromJsonToString(String type, JSONObject payload, String msg_id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            obj.put("payload", payload);
            obj.put("msg_id", msg_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /*
    * 全屏显示
    * */
    public static void fullScreenWindow(Window window) {
        // The two translucent flags are cleared first so the window does not also lay out under
        // translucent system bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window shows over the keyguard, turns the screen on, and keeps it on while visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This assigns rather than ORs the flags, so any other system UI flags previously set on
        // the decor view are replaced by immersive-sticky alone.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.setFormat(PixelFormat.TRANSLUCENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Sets the grid's own width and height to fit every item at a fixed item size. Worked example:
     * 7 items in 3 columns gives 7/3 = 2 rows, plus 1 for the remainder, so 3 rows. The height is
     * then 3*itemHeight + 4*rowSpace plus the top and bottom padding. The adapter must already be
     * set, and columnNum must be non-zero or the division throws.
     */
    public static void customGridViewHeightAndWidth(GridView gridView, int columnNum, int itemWidth, int itemHeight) {
        gridView.setNumColumns(columnNum);

        ListAdapter listAdapter = gridView.getAdapter();
        int colSpace = gridView.getHorizontalSpacing();
        int rowSpace = gridView.getVerticalSpacing();
        int totalHeight = 0;
        int totalWidth = 0;
        // Integer division counts full rows only; the next check adds one row for a partial last
        // row.
        int rows = listAdapter.getCount() / columnNum;
        /* 如果个数不是列数的整数倍，则行数加1 */
        if (listAdapter.getCount() % columnNum != 0) {
            rows = rows + 1;
        }

        // With no items the grid's layout params are left unchanged.
        if (listAdapter.getCount() > 0) {
            // Row spacing is counted rows+1 times, once above and below every row. Column spacing
            // is counted only between columns, columnNum-1 times.
            totalHeight = itemHeight * rows + (rows + 1) * rowSpace + gridView.getPaddingTop() +
                    gridView.getPaddingBottom();
            totalWidth = itemWidth * columnNum + (columnNum - 1) * colSpace + gridView.getPaddingLeft
                    () + gridView.getPaddingRight();
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            layoutParams.height = totalHeight;
            layoutParams.width = totalWidth;
            gridView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Replaces the view's layout params with plain ViewGroup.LayoutParams of the given size. Any
     * margins or parent-specific settings the old params carried are dropped.
     */
    public static void changeViewHeightAndWidth(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                                                                                 .WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置 Gridview 高宽及其 child 的高宽
     *
     * @param gridView
     */
    public static void customGridViewAndChildHeightAndWidth(GridView gridView, int columnNum, int
            itemWidth, int itemHeight) {
        // Same grid sizing as customGridViewHeightAndWidth, but it returns quietly when no adapter
        // is set. It also gives each item view an explicit itemWidth by itemHeight size before
        // sizing the grid.
        gridView.setNumColumns(columnNum);

        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) return;
        int colSpace = gridView.getHorizontalSpacing();
        int rowSpace = gridView.getVerticalSpacing();

        int totalHeight = 0;
        int totalWidth = 0;

        int rows = listAdapter.getCount() / columnNum;
        /* 如果个数不是列数的整数倍，则行数加1 */
        if (listAdapter.getCount() % columnNum != 0) {
            rows = rows + 1;
        }

        if (listAdapter.getCount() > 0) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Passing null as the convert view asks the adapter for a view without reuse.
                // These views are then given AbsListView params, the type a grid child expects.
                View view = listAdapter.getView(i, null, gridView);
                if (view != null) {
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams
                            (ViewGroup.LayoutParams
                                     .WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    view.setLayoutParams(layoutParams);
                }
            }

            totalHeight = itemHeight * rows + (rows + 1) * rowSpace + gridView.getPaddingTop() +
                    gridView.getPaddingBottom();
            totalWidth = itemWidth * columnNum + (columnNum - 1) * colSpace + gridView
                    .getPaddingLeft() + gridView.getPaddingRight();
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            layoutParams.height = totalHeight;
            layoutParams.width = totalWidth;
            gridView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置GridView高宽,按最后一个 item 的高宽计算,并设置 child 高宽
     * @param grid
     * @param columnNum
     * @param def
     * @param scale
     */
    public static void setGridViewHeightAndWidthBasedOnChildren(GridView grid, int columnNum, int
        def, float scale) {
        // Sizes grid items as squares and the grid from them. Each item is measured with no
        // constraint; a zero width or height is replaced by def. The larger side is scaled by
        // scale and truncated. Every item gets that square, and the grid uses the side of the last
        // non-null item.
        grid.setNumColumns(columnNum);

        ListAdapter listAdapter = grid.getAdapter();
        if (listAdapter == null) return;

        int colSpace = grid.getHorizontalSpacing();
        int rowSpace = grid.getVerticalSpacing();

        int totalHeight = 0;
        int totalWidth = 0;

        // fullRows is kept separately because the height below adds row spacing once per full row,
        // not per row.
        int fullRows = listAdapter.getCount() / columnNum;
        int rows = fullRows;
        /* 如果个数不是列数的整数倍，则行数加1 */
        if (listAdapter.getCount() % columnNum != 0) {
            rows = rows + 1;
        }
        if (listAdapter.getCount() > 0) {
            int oldItemWidth = 0, oldItemHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, grid);
                if (listItem != null) {
                    listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    int itemWidth = listItem.getMeasuredWidth() == 0 ? def : listItem.getMeasuredWidth();
                    int itemHeight = listItem.getMeasuredHeight() == 0 ? def : listItem.getMeasuredHeight();

                    int maxWord = itemWidth;
                    if (maxWord < itemHeight) {
                        maxWord = itemHeight;
                    }

                    // The cast truncates. For example, a measured 40x30 item with scale 1.5
                    // becomes max(40,30)*1.5 = 60, so both dimensions become 60.
                    maxWord = oldItemWidth = oldItemHeight = (int) (maxWord * scale);

                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup
                        .LayoutParams
                        .WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = oldItemWidth;
                    layoutParams.height = oldItemHeight;

                    listItem.setLayoutParams(layoutParams);
                }
            }

            // Worked example: 5 items in 2 columns with a 60 side gives rows 3 and fullRows 2. The
            // height is then 180 + 2*rowSpace, and the width is 120 + colSpace. Padding is not
            // added here.
            totalHeight = oldItemHeight * rows + fullRows * rowSpace;
            totalWidth = oldItemWidth * columnNum + (columnNum - 1) * colSpace;

            ViewGroup.LayoutParams layoutParams = grid.getLayoutParams();
            layoutParams.height = totalHeight;
            layoutParams.width = totalWidth;

            grid.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns a random version 4 UUID in its standard 36-character text form.
     */
    public static String createUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Scans the room map for the entry whose id equals the globally stored user id and returns
     * that entry's level. It returns -1 when no entry matches. If several entries match, the first
     * in the map's iteration order wins.
     */
    public static int getMyselfLevelInGame(Map<Integer, EnterRoomResult.EnterRoomUserItem> map) {
        String userId = GlobalUserState.getGlobalState().getUserId();
        for (Map.Entry<Integer, EnterRoomResult.EnterRoomUserItem> item : map.entrySet()) {
            Integer pos = item.getKey() + 1;
            EnterRoomResult.EnterRoomUserItem itemData = item.getValue();
            if (itemData != null && itemData.id.equals(userId)) {
                return itemData.level;
            }
        }
        return -1;
    }

    /**
     * Returns the one-based seat of the given user: a map key of 0 yields 1. It returns -1 when
     * the user is not in the map. Null entries are skipped, but each non-null entry must have a
     * non-null id.
     */
    public static int getMyselfPositionInGame(PersonalData data, Map<Integer,
            EnterRoomResult.EnterRoomUserItem> map) {
        String userId = data.getUserId();
        int retPosition = -1;
        for (Map.Entry<Integer, EnterRoomResult.EnterRoomUserItem> item : map.entrySet()) {
            Integer pos = item.getKey() + 1;
            EnterRoomResult.EnterRoomUserItem itemData = item.getValue();
            if (itemData != null && itemData.id.equals(userId)) {
                retPosition = pos;
                break;
            }
        }
        return retPosition;
    }


    /**
     * Builds a TextView showing the number at text size 11 in the platform's white color, with no
     * layout params set.
     */
    public static TextView createTextView(Context context, int number) {
        TextView textView = new TextView(context);
        textView.setText("" + number);
        textView.setTextSize(11);
        textView.setTextColor(context.getResources().getColor(android.R.color.white));
        return textView;
    }

    /**
     * Appends a comma and the number. For example, "1,2" with 3 gives "1,2,3", while an empty list
     * gives ",3", with a leading comma.
     */
    public static String addNumber(String numberList, int number) {
        return new StringBuilder(numberList).append(",").append(number)
                   .toString();
    }

    /**
     * Builds a fixed-width, full-height number badge for a LinearLayout row. The text is centered
     * both ways, drawn fake-bold and white over the wolf_team_background drawable. The right
     * margin of 2 is in raw pixels.
     */
    public static TextView createWolfSelectTextView(int number, Context context) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ScreenUtils.dip2px(14);
        layoutParams.rightMargin = 2;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setTextSize(ScreenUtils.sp2px(4));
        textView.getPaint().setFakeBoldText(true);
        textView.setText("" + number);
        textView.setTextColor(context.getResources().getColor(android.R.color.white));
        textView.setBackgroundResource(R.drawable.wolf_team_background);
        return textView;
    }


    /**
     * On API 23 and above, dark=true sets the light-status-bar flag, which draws dark icons for a
     * light background. dark=false clears it. The OR and AND-NOT keep every other system UI flag.
     * Older versions are left unchanged.
     */
    public static void setWindowStatusBarTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (dark) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
        }
    }

    /**
     * Same toggle as the Activity overload, applied to the dialog's window. The dialog must
     * already have a window.
     */
    public static void setWindowStatusBarTheme(Dialog dialog, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = dialog.getWindow().getDecorView();
            if (dark) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
        }
    }


    /**
     * Uses the argument directly as an ARGB color value, without resource lookup, unlike
     * setWindowStatusBarColor. The system-bar-background flag is required for setStatusBarColor to
     * take effect. Failures are printed and ignored.
     */
    public static void setWindowStatusBarColorByReal(Activity activity, int colorResId) {
        try {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves colorResId through the activity's resources before applying it, so the argument
     * must be a color resource id.
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorResId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setWindowStatusBarColor(Dialog dialog, int colorResId) {
        try {
            Window window = dialog.getWindow();
            // Dialogs can lack a window; in that case nothing is changed.
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(dialog.getContext().getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Current local time as "yyyy-MM-dd HH:mm:ss" in the default time zone.
     */
    public static String getCurTime() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 可以方便地修改日期格式
        return dateFormat.format(date);
    }

    /**
     * Formats epoch milliseconds with a caller-supplied SimpleDateFormat pattern. An invalid
     * pattern throws IllegalArgumentException to the caller.
     */
    public static String formatTimeInMillis(long millis, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * Returns true exactly when the id parses as a long, such as "12345". Null, empty, non-numeric
     * or out-of-range text all return false, because the parse exception is swallowed.
     */
    public static boolean checkUserIdIsTourist(String user_id) {
        boolean checkIsTourust = false;
        try {
            Long userId = Long.parseLong(user_id);
            checkIsTourust = true;
        } catch (Exception e) {
        }
        return checkIsTourust;
    }

    /**
     * 关闭应用程序的操作
     */
    public static void exitApp() {
        // Kills the current process by its own pid, then calls System.exit. Code after a call to
        // this method should not be expected to run.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    /**
     * The node setting lives in the "LEANCLOUD_NODE" preference file under the key
     * "LEANCLOUD_NODE_CONFIG", with "cn" as the default passed in.
     */
    public static String getLeanCloudNode(Context context) {
        return SharePreStoreUtils.getString("LEANCLOUD_NODE", context, "LEANCLOUD_NODE_CONFIG", "cn");
    }

    public static void saveLeanCloudNode(Context context, String region) {
        SharePreStoreUtils.save("LEANCLOUD_NODE", context, "LEANCLOUD_NODE_CONFIG", region);
    }

    /**
     * A null or empty URL is stored as an empty string rather than null.
     */
    public static void saveLeanCloudServerApi(Context context, String serverUrl) {
        SharePreStoreUtils.save("LEANCLOUD_NODE", context, "LEANCLOUD_SERVER_API", TextUtils.isEmpty(serverUrl) ? ("") : serverUrl);
    }

    /**
     * The getter asks for "None" as its default. A URL saved as empty comes back as the stored
     * empty string, not "None".
     */
    public static String getLeanCloudServerApi(Context context) {
        return SharePreStoreUtils.getStringWithDef("LEANCLOUD_NODE", context, "LEANCLOUD_SERVER_API", "None");
    }

    public static void saveLeanCloudServerRtm(Context context, String rtmUrl) {
        SharePreStoreUtils.save("LEANCLOUD_NODE", context, "LEANCLOUD_SERVER_RTM", TextUtils.isEmpty(rtmUrl) ? ("") : rtmUrl);
    }

    public static String getLeanCloudServerRtm(Context context) {
        return SharePreStoreUtils.getStringWithDef("LEANCLOUD_NODE", context, "LEANCLOUD_SERVER_RTM", "None");
    }

    /**
     * Flag kept in the "config_data" preference file; false is the default passed when it has
     * never been saved.
     */
    public static boolean getApplyPermissionStatus(Context context) {
        return SharePreStoreUtils.getBoolean("config_data", context, "premission_key", false);
    }

    public static void saveApplyPermissionStatus(Context context, boolean status) {
        SharePreStoreUtils.save("config_data", context, "premission_key", status);
    }

    /**
     * 获取广告配置
     *
     * @param context
     * @return
     */
    public static String getShowAdvStatus(Context context) {
        // Reads the stored string under "adv_status" in "config_data", using SharePreStoreUtils'
        // own default when absent.
        return SharePreStoreUtils.getString("config_data", context, "adv_status");
    }

    /**
     * 保存广告配置
     *
     * @param context
     * @param show_adv
     */
    public static void saveAdvStatus(Context context, String show_adv) {
        SharePreStoreUtils.save("config_data", context, "adv_status", show_adv);
    }

    /**
     * 广告拉取失败次数
     *
     * @param context
     * @return
     */
    public static int getAdvFailCount(Context context) {
        // Reads the stored count under "adv_fail_count"; saveFailCount writes the same key.
        return SharePreStoreUtils.getInt("config_data", context, "adv_fail_count");
    }

    /**
     * 保存广告拉取失败次数
     *
     * @param context
     * @param count   拉取次数
     */
    public static void saveFailCount(Context context, int count) {
        SharePreStoreUtils.save("config_data", context, "adv_fail_count", count);
    }

    /**
     * Runs the task on the calling thread. Any Exception is printed and swallowed; Errors still
     * propagate.
     */
    public static void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned without checking. From
     * API 23 it returns true only when the runtime check reports PERMISSION_GRANTED. A null
     * context or any exception gives false.
     */
    public static boolean havePhonePermission(Context context, String Permission) {
        boolean havePermission = false;
        try {
            if (context != null) {
                int buildVersion = Build.VERSION.SDK_INT;
                Log.i(TAG, "HavePhonePermission buildVersion = " + buildVersion);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permission = ContextCompat.checkSelfPermission(context,
                                                                              Permission);
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        Log.i(TAG, Permission + "---> Have permission");
                        havePermission = true;
                    } else {
                        Log.i(TAG, Permission + "---> No permission");
                        havePermission = false;
                    }
                } else {
                    havePermission = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return havePermission;
    }

    /**
     * True only for non-empty http or https URLs as judged by URLUtil.isNetworkUrl.
     */
    public static boolean isURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * True for a null list or an empty one.
     */
    public static boolean targetListIsNull(List target) {
        if (targetIsNull(target)) {
            return true;
        } else {
            return target.isEmpty();
        }
    }

    /**
     * Parses the string and compares it with i. For example, "12" matches 12, but " 12", null or
     * non-numeric text returns false instead of throwing.
     */
    public static boolean intEqualString(String str, int i) {
        boolean ret=false;
        try {
            if(Integer.parseInt(str)==i) {
                ret=true;
            } else {
                ret=false;
            }
        } catch (Exception e) {
            ret=false;
        }
        return ret;
    }

    /**
     * Adds one to a numeric string, so "41" gives "42". Text that does not parse is returned
     * unchanged. Integer overflow wraps, so "2147483647" gives "-2147483648".
     */
    public static String intStringAdd(String str) {
        String ret="";
        try {
            int i=Integer.parseInt(str);
            ret=Integer.toString(i+1);
        } catch (Exception e) {
            ret=str;
        }
        return ret;
    }

    /**
     * Delegates name shortening for display to GarteRia.getNameForShow with the given maximum
     * length.
     */
    public static String filterUserName(String name, int maxNameLength) {
        return GarteRia.getNameForShow(name, maxNameLength);
    }

    public static boolean targetIsNotNull(Object target) {
        return !targetIsNull(target);
    }

    public static boolean targetIsNull(Object target) {
        return target == null;
    }

    /**
     * Measures every row unconstrained and sums the heights. The list's layout height is set to
     * that sum plus dividers between rows, but the return value excludes dividers. For example, 3
     * rows of 50 with a 2-pixel divider sets the height to 154 and returns 150. A null adapter
     * returns 0 and leaves the list untouched.
     */
    public static int getTotalHeightOfListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
        return totalHeight;
    }

    /**
     * Replaces ASCII single and double quotes with the typographic ‘ and “ characters, and deletes
     * every backslash. The regex "\\\\" matches one literal backslash. Null or empty input yields
     * "".
     */
    public static String filterStringForJS(String filter) {
        if (TextUtils.isEmpty(filter)) {
            return "";
        } else {
            return filter.replaceAll("\'", "‘").replaceAll("\"", "“")
                           .replaceAll("\\\\", "");
        }
    }

    /**
     * Null, empty or unparseable text gives 0, with the parse exception printed.
     */
    public static int stringToInt(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Checks connectivity against the application context. When offline it shows the tip as a
     * short toast, unless the tip is empty, and returns false. The tip must be non-null, since
     * equals is called on it.
     */
    public static boolean judgeConnectStatusWithToast(String noNetTips) {
        boolean isConnected = true;
        if (!NetworkHelpers.isNetworkAvailable(MainApplication.getInstance())) {
            if (!noNetTips.equals("")) {
                ToastToolKit.showShort(noNetTips);
            }
            isConnected = false;
        }
        return isConnected;
    }

    /**
     * True when a running process named after this package, or named PET_HOME, has foreground
     * importance. A null process list gives false. Any exception is logged and treated as
     * foreground, returning true.
     */
    public static boolean appOnForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context
                                                                                    .ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                                                                               .getRunningAppProcesses();
            if (appProcesses == null) return false;

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if ((TextUtils.equals(appProcess.processName, context.getPackageName())
                        || TextUtils.equals(appProcess.processName, PET_HOME))
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo
                                                            .IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("Utils", e.getMessage());
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static void showHtmlTextView(TextView textView, String content) {
        // From API 24 the mode argument is required. FROM_HTML_MODE_LEGACY keeps the same parsing
        // as the older single-argument call used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(content));
        }

    }

    /**
     * 将2017-12-12T10:21:26.409Z 可以格式化为yyyy年 MM月 dd日 的时间格式
     *
     * @param dateTarget 带格式化的时间
     * @return format 后的时间样式
     */
    public static String sGetCoupleMarriedDateChina(String dateTarget) {
        // Replacing "Z" with " UTC" lets the pattern's Z zone field parse the UTC suffix. The
        // result is then formatted in the device's default time zone, so the displayed day can
        // differ from the UTC day. A null input is caught by the outer catch, and an unparseable
        // one by the inner catch; both return "".
        try {
            String marriedDay = dateTarget.replace("Z", " UTC");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy年MM月dd日");
            try {
                Date date = inputFormat.parse(marriedDay);
                return outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将2017-12-12T10:21:26.409Z 可以格式化为 yyyy-MM-dd 的时间格式
     *
     * @param dateTarget 带格式化的时间
     * @return format 后的时间样式
     */
    public static String sGetCoupleMarriedDateCertificate(String dateTarget) {
        // Same parsing as sGetCoupleMarriedDateChina, formatted as "yyyy-MM-dd" in the default
        // time zone. Any failure gives "".
        try {
            String marriedDay = dateTarget.replace("Z", " UTC");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = inputFormat.parse(marriedDay);
                return outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将2017-12-12T10:21:26.409Z 可以格式化为 yyyy-MM-dd 的时间格式
     *
     * @param dateTarget 带格式化的时间
     * @return format 后的时间样式
     */
    public static String sGetCoupleMarriedDate(String dateTarget) {
        // Parses the same UTC timestamp format and returns it as "yyyy-MM-dd" in the default time
        // zone, or "" on failure.
        try {
            String marriedDay = dateTarget.replace("Z", " UTC");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = inputFormat.parse(marriedDay);
                return outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将2017-12-12T10:21:26.409Z 可以格式化为 HH:mm 的时间格式
     *
     * @param dateTarget 带格式化的时间
     * @return format 后的时间样式
     */
    public static String sGetCoupleMarriedTime(String dateTarget) {
        // Returns only the local hour and minute ("HH:mm") of the UTC timestamp, converted to the
        // default time zone, or "" on failure.
        try {
            String marriedDay = dateTarget.replace("Z", " UTC");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
            try {
                Date date = inputFormat.parse(marriedDay);
                return outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Compares the class name of the top activity in the most recent running task with className.
     * A null context or empty name gives false. ActivityManager.getRunningTasks is deprecated, and
     * what it reports depends on the platform.
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context
                                                       .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 动态设置 Textview 的 Drawalbe
     * @param textView
     * @param resId
     * @param position top 0 bottom 1 left 2 right 4
     */
    public static void setDrawable(TextView textView, int resId, int position) {
        Context context = textView.getContext();
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        switch (position) {
            case 0:
                textView.setCompoundDrawables(null, drawable, null, null);
                break;
            case 1:
                textView.setCompoundDrawables(null, null, null, drawable);
                break;
            case 2:
                textView.setCompoundDrawables(drawable, null, null, null);
                break;
            case 4:
                textView.setCompoundDrawables(null, null, drawable, null);
                break;
            default:
                break;
        }
    }

    public static void hideSoftInput(View view) {
        // The view's window token identifies which window's keyboard to hide. A missing input
        // method service is a silent no-op.
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 判断时间间隔，防止短时间内多次快速点击
     *
     * @param interval
     * @return true 允许点击, false 不处理点击
     */
    public static boolean isFastClick(int interval) {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= interval) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Cuts the string to length characters and appends "...". Strings shorter than length pass
     * through. A string exactly length long still gets the suffix: "abc" with 3 gives "abc...".
     */
    public static String getLengthStr(String srcStr, int length) {
        if (TextUtils.isEmpty(srcStr)) return "";
        if (srcStr.length() < length) return srcStr;
        return srcStr.substring(0, length).concat("...");
    }

    /**
     * Returns the part before the first occurrence of indexStr: "a-b-c" with "-" gives "a". When
     * indexStr is absent the whole string is returned. Empty input on either side gives "".
     */
    public static String getIndexOfStr(String srcStr, String indexStr) {
        if (TextUtils.isEmpty(srcStr) || TextUtils.isEmpty(indexStr)) return "";
        if (srcStr.contains(indexStr)) {
            int index = srcStr.indexOf(indexStr);
            return srcStr.substring(0, index);
        } else {
            return srcStr;
        }
    }

    /**
     * Reads the debuggable bit that the manifest sets in the application flags; any failure counts
     * as not debuggable.
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void increaseHotArea(final View hotSpotView, final int extra) {
        // Posting defers the work until after layout, so getHitRect returns the view's real bounds
        // in its parent.
        hotSpotView.post(new Runnable() {
            public void run() {
                Rect rect = new Rect();
                hotSpotView.getHitRect(rect);
                // Each side grows by the dip2px of extra. The parent holds a single TouchDelegate,
                // so any delegate it already had is replaced.
                int i = ScreenUtils.dip2px(extra);
                rect.left -= i;
                rect.top -= i;
                rect.right += i;
                rect.bottom += i;
                TouchDelegate touchDelegate = new TouchDelegate(rect, hotSpotView);
                if (View.class.isInstance(hotSpotView.getParent())) {
                    ((View) hotSpotView.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * Returns the Base64 SHA-1 digest of the first signing certificate of pkg. Base64.DEFAULT
     * wraps lines and ends with a newline. It returns null when the package is not found, has no
     * signatures, or SHA-1 is unavailable.
     */
    public static String getMyHashKey(Context context, String pkg) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // The loop returns on its first pass, so only the first signature is ever
                // digested.
                MessageDigest md = MessageDigest.getInstance("sha1");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

}
