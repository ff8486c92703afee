/*
 * Static helpers validate user-entered family fields and map member titles to display names,
 * colors and edit rights. They also resolve level badges into image views. Each validator shows a
 * localized toast through ToastToolKit before returning false, so callers only need the boolean.
 * Title lookups read custom title names from FamilyMemo.iMemo when present and fall back to
 * localized strings. Badge filling tries a bundled mipmap by level first and loads the server
 * image only when none exists.
 */
package cybemex.project.common.family;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;

import java.lang.reflect.Field;

import cybemex.project.common.family.model.FamilyInfo;
import cybemex.project.common.family.model.FamilyInfoApiResult;
import cybemex.project.common.utils.MessageUtils;

public class FamilyTools {
    public static final String PINYIN2 = "[a-zA-Z]{4,16}";
    public static final String PINYIN = "/^[\\u4e00-\\u9fa5]{2,8}$/";
    public static final String TYPE = "/^(?:[a-z\\d_]{4,16}|[\\u4E00-\\u9FA5]{2,8})$/";

    /**
     * 处理家族名
     *
     * @param str 内容
     * @return true 可以过滤 false 未过滤
     */
    public static boolean FamilyNameFilter(String str) {
        // The null or empty check runs on the raw string. Whitespace-only input such as "   "
        // passes it, then trims to length 0 and is rejected by the range check below.
        if (TextUtils.isEmpty(str)) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_name_filter_error));
            return false;
        }
        try {
            // Accepts trimmed lengths 2 to 16 inclusive. For example, " ab " trims to 2 and
            // passes, while " a " trims to 1 and shows the same error toast.
            int length = str.trim().length();
            if (length >= 2 && length <= 16) {
                return true;
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_name_filter_error));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 家族简称
     *
     * @param str 内容
     * @return true 可以过滤 false 未过滤
     */
    public static boolean FamilyShortNameFilter(String str) {
        if (TextUtils.isEmpty(str)) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_short_name_filter_error));
            return false;
        } else {
            // String.matches needs the whole string to match, so the short name must be exactly
            // two characters in the U+4E00 to U+9FA5 range. One character, three characters, or
            // any Latin letter fails.
            if (str.matches("[\\u4E00-\\u9FA5]{2}")) {
                return true;
            } else {
                ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_short_name_filter_error));
                return false;
            }
        }
    }

    /**
     * 过滤家族简介
     *
     * @param str 家族简介
     * @return true 可以过滤 false 不可以过滤
     */
    public static boolean FamilyDescFilter(String str) {
        if (TextUtils.isEmpty(str)) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_desc_filter_error2));
            return false;
        } else {
            // The length is counted untrimmed and the limit is inclusive: 200 characters pass, 201
            // fail. Empty input gets its own toast (error2), separate from the too-long message.
            if (str.length() > 200) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_desc_filter_error));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 过滤家族广播
     *
     * @param str 家族内容
     * @return true 可以过滤 false 不可以过滤
     */
    public static boolean FamilyBroadCastFilter(String str) {
        if (TextUtils.isEmpty(str)) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_broadcast_filter_error2));
            return false;
        } else {
            // Same rule and limits as FamilyDescFilter, with broadcast-specific messages.
            if (str.length() > 200) {
                ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_broadcast_filter_error));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 过滤图片类型
     *
     * @param path 图片地址
     * @return 是否是图片类型
     */
    public static boolean FamilyImageFilter(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastToolKit.showShort(MessageUtils.getString(R.string.string_family_image_filter_error));
            return false;
        } else {
            // The suffix check is case-sensitive, so ".PNG" returns false. The extension branch
            // returns false without a toast, unlike the empty branch.
            return (path.endsWith(".png") || path.endsWith(".jpeg") || path.endsWith(".jpg") || path.endsWith("bmp"));
        }
    }

    /**
     * 是不是家族消息
     *
     * @param type 消息类型
     */
    public static boolean IsFamilyMsg(String type) {
        // Exact, case-sensitive match. null or "family" gives false.
        return TextUtils.equals(type, "FAMILY");
    }

    /**
     * 获取家族职位名字
     *
     * @param title 家族职位代码
     */
    public static String GetFamilyMemberTitle(String title) {
        // Each branch prefers the custom name stored by FamilyMemo.updateFamilyTitle. It uses the
        // localized default only when no custom title set is stored. The custom field is returned
        // as is, even if that field is itself null.
        if (TextUtils.equals(title, FamilyConstant.FAMILY_OWNER)) {
            return FamilyMemo.iMemo.getMyFamilyTitleName() != null ? FamilyMemo.iMemo.getMyFamilyTitleName().owner : MessageUtils.getString(R.string.string_family_boss);
        } else if (TextUtils.equals(title, FamilyConstant.FAMILY_DEPUTY)) {
            return FamilyMemo.iMemo.getMyFamilyTitleName() != null ? FamilyMemo.iMemo.getMyFamilyTitleName().deputy : MessageUtils.getString(R.string.string_family_deputy);
        } else if (TextUtils.equals(title, FamilyConstant.FAMILY_ELDER)) {
            return FamilyMemo.iMemo.getMyFamilyTitleName() != null ? FamilyMemo.iMemo.getMyFamilyTitleName().elder : MessageUtils.getString(R.string.string_family_elder);
        } else if (TextUtils.equals(title, FamilyConstant.FAMILY_ELITE)) {
            return FamilyMemo.iMemo.getMyFamilyTitleName() != null ? FamilyMemo.iMemo.getMyFamilyTitleName().elite : MessageUtils.getString(R.string.string_family_elite);
        } else {
            // Reached for FAMILY_MEMBER, null and any unrecognised title alike.
            return FamilyMemo.iMemo.getMyFamilyTitleName() != null ? FamilyMemo.iMemo.getMyFamilyTitleName().memeber : MessageUtils.getString(R.string.string_family_members_slave);
        }
    }

    /**
     * 是不是可以编辑家族广播
     *
     * @param title 家族职位
     * @return 是否可以编辑家族广播
     */

    public static boolean CanEditFamilyBroadCast(String title) {
        // Owner, deputy, elder and elite may edit. Unlike the photo flag in FamilyMemo, elite is
        // included here. Any other title, including null, returns false.
        if (TextUtils.equals(title, FamilyConstant.FAMILY_OWNER)) {
            return true;
        } else if (TextUtils.equals(title, FamilyConstant.FAMILY_DEPUTY)) {
            return true;
        } else if (TextUtils.equals(title, FamilyConstant.FAMILY_ELDER)) {
            return true;
        } else if (TextUtils.equals(title, FamilyConstant.FAMILY_ELITE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取家族成员颜色
     *
     * @param title 家族职位代码
     */
    public static int GetFamilyMemberColor(String title) {
        // Each of the four known roles gets its own fixed color. Every other title, null included,
        // gets the same fallback color.
        if (TextUtils.equals(title, FamilyConstant.FAMILY_OWNER)) {
            return Color.parseColor("#BE2E2E");
        } else if (TextUtils.equals(title, FamilyConstant.FAMILY_DEPUTY)) {
            return Color.parseColor("#F5A623");
        } else if (TextUtils.equals(title, FamilyConstant.FAMILY_ELDER)) {
            return Color.parseColor("#C874F8");
        } else if (TextUtils.equals(title, FamilyConstant.FAMILY_ELITE)) {
            return Color.parseColor("#4A90E2");
        } else {
            return Color.parseColor("#4A4A4A");
        }
    }

    /**
     * 获取家族的徽章
     *
     * @param level 家族等级
     * @return 家族等级徽章icon
     */
    public static int GetFamilyLevelBadgeBgResource(int level) {
        try {
            Class<R.mipmap> cls = R.mipmap.class;
            // Looks up the mipmap id by building the field name from the level, so level 3 reads
            // R.mipmap.ico_family_level_3 through reflection. getInt(null) works because R fields
            // are static.
            Field field = cls.getDeclaredField("ico_family_level_" + level);
            return field.getInt(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Reached when no drawable exists for that level. -1 is the sentinel that the badge
        // fillers test with defaultResource > 0.
        return -1;
    }

    /**
     * 填充徽章数据
     *
     * @param context context
     * @param result  http result
     * @param imageView 显示等级的image view
     */
    public static void FillFamilyBadge(Context context, FamilyInfoApiResult result, ImageView imageView) {
        try {
            String imageUrl = result.group.level_image;
            int defaultResource = FamilyTools.GetFamilyLevelBadgeBgResource(result.group.level_val);
            // Uses a bundled drawable when one exists for level_val. Otherwise it loads
            // level_image from the network, with the level-1 drawable as placeholder. The view is
            // made visible on both paths.
            if (defaultResource > 0) {
                imageView.setImageResource(defaultResource);
                imageView.setVisibility(View.VISIBLE);
            } else {
                //使用一级徽章作为默认占位图
                PicassoUtils.loadImage(context, imageUrl, imageView, R.mipmap.ico_family_level_1);
                imageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充徽章数据
     *
     * @param context context
     * @param result  家族信息
     * @param imageView 显示等级的image view
     */
    public static void FillFamilyBadge(Context context, FamilyInfo result, ImageView imageView) {
        // Same flow as the overload above but without a try block, so a null result or view throws
        // to the caller.
        String imageUrl = result.level_image;
        int defaultResource = FamilyTools.GetFamilyLevelBadgeBgResource(result.level_val);
        if (defaultResource > 0) {
            imageView.setImageResource(defaultResource);
            imageView.setVisibility(View.VISIBLE);
        } else {
            //使用一级徽章作为默认占位图
            PicassoUtils.loadImage(context, imageUrl, imageView, R.mipmap.ico_family_level_1);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充家族等级
     *
     * @param system   家族信息
     * @param textView 显示等级的text view
     */
    public static void FillFamilyLevelButton(FamilyInfoApiResult.FamilyInfoApiResultGroup system, TextView textView) {
        String level = system.level;
        // A null or empty level string shows the localized default level text instead of a blank
        // label.
        if (TextUtils.isEmpty(level)) {
            textView.setText(MessageUtils.getString(R.string.string_family_default_level));
        } else {
            textView.setText(level);
        }
    }
}
