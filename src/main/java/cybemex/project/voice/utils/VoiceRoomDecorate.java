/*
 * Scales the voice room's layout from a 375-wide design to the real screen width. decorateRoomView
 * sets the host container's top margin, resizes the host seat and four rows of four seats, and
 * sizes each seat's wave ring through decorateWaveView. The other static helpers shift effect
 * positions up by the status bar height, map a room level to an icon resource, and set DEBUG
 * fields of a LayoutInflater by reflection.
 */
package cybemex.project.voice.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.R;
import com.garteria.view.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cybemex.project.common.effect.ApkResourceManager;
import cybemex.project.common.manager.AppManager;

public class VoiceRoomDecorate {

    public static final String TAG = "VoiceRoomDecorate";

    /**
     * The design values below are in units of a UI_SCREEN_W-wide screen; each is scaled as value *
     * screenWidth / UI_SCREEN_W, and integer division rounds down.
     */
    private static final int UI_MASTER_MARGIN_TOP = 99;// 包围圈距离屏幕的距离(UI_SCREEN_W 375)

    private static final int UI_MASTER_HEAD_W = 60;// 主持人头像宽度 (UI_SCREEN_W 375)
    private static final int UI_MASTER_HEAD_H = 113;// 主持人头像高度 (UI_SCREEN_W 375)
    private static final int UI_USER_HEAD_W = 60;// 座位头像宽度 (UI_SCREEN_W 375)
    private static final int UI_USER_HEAD_H = 94;// 座位头像高度 (UI_SCREEN_W 375)
    private static final int UI_USER_HEAD_DUR = 28;// 座位头像间隔 (UI_SCREEN_W 375)
    private static final int UI_USER_HEAD_SIDE = 25;// 座位头像边距 (UI_SCREEN_W 375)


    private static final int UI_SCREEN_W = 375;// ui设定的屏幕宽度

    private static final int UI_KTV_H = 165;// ktv 高度 (UI_SCREEN_W 375)

    /**
     * 解析 room view 的位置
     */
    // 聊天特效 位置
    public static void decorateEmotionRoomViewPosition(Context context, int location[]) {
        // Turns a window location into coordinates below the status bar by subtracting its height
        // from y; location must hold at least two ints and is changed in place.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        location[1] -= statusBarHeight;
    }

    // 座位动画特效 位置
    public static void decorateAnimRoomViewPosition(Context context, int location[]) {
        // Only corrects y when AppManager.GreaterLollipop() returns false; otherwise location is
        // left as it was.
        boolean isGreater = AppManager.GreaterLollipop();
        if (!isGreater) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
            location[1] -= statusBarHeight;
        }
    }

    // 匿名卡片特效 位置
    public static void decorateAnonymousAnimRoomViewPosition(Context context, int location[]) {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        location[1] -= statusBarHeight;
    }

    public static int getRoomLevelIcon(int level) {
        // Levels above 20 are capped, so level 25 looks up "ic_room_lv20"; lower values, including
        // 0 or negatives, are appended as they are.
        return ApkResourceManager.GetApkResourceFromMipMapAndDrawable("ic_room_lv" + (level > 20 ? 20 : level));
    }

    /**
     * room view 可能用到适配的地方
     * 1. 主持人位置
     * 2. 主持人大小
     * 3. 座位头像间隔 大小
     */
    public static int decorateRoomView(View view) {
        // Needs view to contain voice_container with FrameLayout params, voice_member0, and four
        // LinearLayout rows, or the lookups and casts fail; returns the computed top margin to the
        // caller.
        long time = System.currentTimeMillis();
        int screenWidth = ScreenUtils.getScreenWidth();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(view.getContext());

        // 更新主持人位置 和 大小
        View voiceContainerView = view.findViewById(R.id.voice_container);
        // On a 1080-wide screen 1080 * 99 / 375 = 285, then the status bar height is subtracted.
        int masterMarginTop = screenWidth * UI_MASTER_MARGIN_TOP / UI_SCREEN_W - statusBarHeight;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) voiceContainerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = masterMarginTop;
        }
        // 设置包围圈的大小
        View voiceMasterView = view.findViewById(R.id.voice_member0);
        // On 1080 width the host seat becomes 1080 * 60 / 375 = 172 wide and 1080 * 113 / 375 =
        // 325 high.
        decorateMasterView(voiceMasterView, screenWidth * UI_MASTER_HEAD_W / UI_SCREEN_W, screenWidth * UI_MASTER_HEAD_H / UI_SCREEN_W);

        // 设置 座位头像 的宽度 和 间隔
        decorateVoiceRoomMemberRoll((LinearLayout) view.findViewById(R.id.ll_first_row), screenWidth);
        decorateVoiceRoomMemberRoll((LinearLayout) view.findViewById(R.id.ll_second_row), screenWidth);
        decorateVoiceRoomMemberRoll((LinearLayout) view.findViewById(R.id.ll_third_row), screenWidth);
        decorateVoiceRoomMemberRoll((LinearLayout) view.findViewById(R.id.ll_four_row), screenWidth);

        Log.i(TAG, "decorateRoomView: cost " + (System.currentTimeMillis() - time));
        return masterMarginTop;
    }

    private static void decorateVoiceRoomMemberRoll(LinearLayout layout, int screenWidth) {
        // 动态获取座位头像的 宽度 和 高度
        int userHeadDuration = UI_USER_HEAD_DUR * screenWidth / UI_SCREEN_W;
        int userHeadSide = screenWidth * UI_USER_HEAD_SIDE / UI_SCREEN_W;
        int userHeadWidth = (screenWidth - userHeadSide * 2 - userHeadDuration * 3) / 4;
        int userHeadHeight = userHeadWidth * UI_USER_HEAD_H / UI_USER_HEAD_W;
        // The row height is set before the child count is checked, so a row without exactly four
        // children is resized and then throws IllegalArgumentException.
        decorateLayoutParamsHeight(layout.getLayoutParams(),userHeadHeight);
        int childCount = layout.getChildCount();
        if (childCount != 4) {
            throw new IllegalArgumentException();
        }
        // 设置 第一个 座位头像的 宽度和高度
        View child0 = layout.getChildAt(0);
        decorateMemberView(child0, userHeadWidth, userHeadHeight);
        // The first seat is pushed in by the side margin and the next three by the gap, so the
        // right side margin is whatever width is left.
        decorateLayoutParamsMemberMarginLeft((LinearLayout.LayoutParams) child0.getLayoutParams(), userHeadSide);

        // 设置 第二个 座位头像的 宽度和高度
        View child1 = layout.getChildAt(1);
        decorateMemberView(child1, userHeadWidth, userHeadHeight);
        decorateLayoutParamsMemberMarginLeft((LinearLayout.LayoutParams) child1.getLayoutParams(), userHeadDuration);

        // 设置 第三个 座位头像的 宽度和高度
        View child2 = layout.getChildAt(2);
        decorateMemberView(child2, userHeadWidth, userHeadHeight);
        decorateLayoutParamsMemberMarginLeft((LinearLayout.LayoutParams) child2.getLayoutParams(), userHeadDuration);

        // 设置 第四个 座位头像的 宽度和高度
        View child3 = layout.getChildAt(3);
        decorateMemberView(child3, userHeadWidth, userHeadHeight);
        decorateLayoutParamsMemberMarginLeft((LinearLayout.LayoutParams) child3.getLayoutParams(), userHeadDuration);
    }

    /**
     * Null params are skipped, but the wave ring is still sized and placed.
     */
    private static void decorateMasterView(View view, int masterHeadWith, int masterHeadHeight) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = masterHeadWith;
            layoutParams.height = masterHeadHeight;
        }
        decorateWaveView(view, masterHeadWith, masterHeadHeight);
    }

    private static void decorateMemberView(View view, int headWidth, int headHeight) {
        LinearLayout.LayoutParams memberLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (memberLayoutParams != null) {
            memberLayoutParams.width = headWidth;
            memberLayoutParams.height = headHeight;
        }
        decorateWaveView(view, headWidth, headHeight);
    }

    private static void decorateWaveView(View view, int headWidth, int headHeight) {
        // 围绕宽度加宽 1.2 倍
        int waveWidth = (int) (headWidth * 1.2F);
        // Every seat view must contain an iv_music_wave child for the calls below.
        View waveView = view.findViewById(R.id.iv_music_wave);
        ViewGroup.LayoutParams waveLayoutParams = waveView.getLayoutParams();
        if (waveLayoutParams != null) {
            waveLayoutParams.width = waveWidth;
            waveLayoutParams.height = waveLayoutParams.width;
        }
        // Subtraction binds tighter than >>, so this is half the extra width: (208 - 174) >> 1 =
        // 17, giving -17 on both axes so the ring sticks out equally past the head's left and top
        // edges.
        waveView.setX(-(waveWidth - headWidth >> 1));
        waveView.setY(-(waveWidth - headWidth >> 1));
    }

    private static void decorateLayoutParamsMemberMarginLeft(LinearLayout.LayoutParams params, int marginLeft) {
        if (params != null) {
            params.leftMargin = marginLeft;
        }
    }

    private static void decorateLayoutParamsMemberMarginRight(LinearLayout.LayoutParams params, int marginLeft) {
        if (params != null) {
            params.rightMargin = marginLeft;
        }
    }

    private static void decorateLayoutParamsWidth(ViewGroup.LayoutParams params, int position) {
        if (params != null) {
            params.width = position;
        }
    }

    private static void decorateLayoutParamsHeight(ViewGroup.LayoutParams params, int position) {
        if (params != null) {
            params.height = position;
        }
    }

    public static void debugLayoutInflate(LayoutInflater inflater) {
        try {
            List<Field> fieldList = new ArrayList<>();
            // Walks from the concrete class up through every superclass, collecting the declared
            // fields of each level, private ones included.
            for (Class clazz = inflater.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
                fieldList.addAll(Arrays.asList(clazz.getDeclaredFields()));
            }
            for (Field field : fieldList) {
                Log.d("getAllFields", "getFields---" + field.getName());
                // Each field named DEBUG, at any level, is made accessible and set to true; a
                // field of that name that is not boolean makes setBoolean throw.
                if (TextUtils.equals(field.getName(), "DEBUG")) {
                    field.setAccessible(true);
                    field.setBoolean(inflater, true);
                    Log.d("getAllFields", "set " + field.getName() + " true");
                }
            }
        } catch (Exception e) {
            // Any reflection failure is printed and swallowed, and fields after the failing one
            // are not visited.
            e.printStackTrace();
        }

    }

}
