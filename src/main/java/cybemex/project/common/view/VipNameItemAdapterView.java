/*
 * Renders a nickname pill followed by a VIP badge made of a "V" icon and up to two digit images,
 * all built in code. The constructor adds the text, V, first-digit and second-digit views in that
 * order, with every badge hidden. setText caps the name length. handleVipInfo switches between the
 * plain and VIP backgrounds and passes the level to setVipLevel. setVipLevel splits the level into
 * decimal digits and maps each one to a drawable via setVipIcon.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.R;
import com.garteria.view.ScreenUtils;
import com.nornedex.UserVipInfo;

public class VipNameItemAdapterView extends LinearLayout {
    private TextView mTextView;
    private AppCompatImageView mIvOne, mIvTwo, mIvV;
    /**
     * This character cap is applied by setText, on top of the 180dp width limit set on the
     * TextView.
     */
    private int mNameMaxSize = 16;

    public VipNameItemAdapterView(Context context) {
        this(context, null);
    }

    public VipNameItemAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipNameItemAdapterView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Horizontal row aligned to the bottom, with 5dp side and 2dp vertical padding around the
        // name and badges.
        setPadding(ScreenUtils.dip2px(5), ScreenUtils.dip2px(2), ScreenUtils.dip2px(5), ScreenUtils.dip2px(2));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        setBackgroundResource(R.drawable.bg_voice_msg_name);

        mTextView = new TextView(context);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER;
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mTextView.setMaxLines(1);
        // This is the second truncation layer: a name that fits the character cap but is still
        // wider than 180dp is cut on one line with an end ellipsis.
        mTextView.setMaxWidth(ScreenUtils.dip2px(180));
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTextView, textLayoutParams);

        // Child order is text, V, first digit, second digit, so a level reads left to right after
        // the V.
        mIvV = new AppCompatImageView(getContext());
        LayoutParams vParams = new LayoutParams(ScreenUtils.dip2px(14), ScreenUtils.dip2px(14));
        vParams.leftMargin = ScreenUtils.dip2px(2);
        mIvV.setImageResource(R.mipmap.ic_vip_v);
        addView(mIvV, vParams);
        mIvV.setVisibility(GONE);

        mIvOne = new AppCompatImageView(getContext());
        // Each digit slot is 7×14dp, half the width of the 14×14dp V badge.
        addView(mIvOne, new LayoutParams(ScreenUtils.dip2px(7), ScreenUtils.dip2px(14)));
        mIvOne.setVisibility(GONE);

        mIvTwo = new AppCompatImageView(getContext());
        addView(mIvTwo, new LayoutParams(ScreenUtils.dip2px(7), ScreenUtils.dip2px(14)));
        mIvTwo.setVisibility(GONE);

    }

    public void setText(String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            // Example: a 20-character name becomes its first 16 characters plus "...", 19
            // characters in all; null and empty names clear the text.
            if (nickName.length() > mNameMaxSize) {
                nickName = nickName.substring(0, mNameMaxSize) + "...";
            }
            mTextView.setText(nickName);
        } else {
            mTextView.setText("");
        }
    }

    public TextView getTextView() {
        return mTextView;
    }

    /**
     * 处理VIP信息
     */
    public void handleVipInfo(UserVipInfo vipInfo) {
        handleVipInfo(vipInfo, Color.WHITE);
    }

    public void handleVipInfo(UserVipInfo vipInfo, int nameColor) {
        if (vipInfo != null) {
            // VIP styling needs both active and a positive level; an active user at level 0 gets
            // the plain branch. In the VIP branch the name is always white and nameColor is
            // ignored.
            if (vipInfo.active && vipInfo.lvl > 0) {
                //设置name颜色
                mTextView.setTextColor(Color.WHITE);
                //设置vip等级
                setVipLevel(vipInfo.lvl);
                setBackgroundResource(R.drawable.bg_voice_msg_vip_name);
            } else {//过期
                mTextView.setTextColor(nameColor);
                hideVipIcon();
                setBackgroundResource(R.drawable.bg_voice_msg_name);
            }
        } else {
            mTextView.setTextColor(nameColor);
            hideVipIcon();
            setBackgroundResource(R.drawable.bg_voice_msg_name);
        }
    }

    private void setVipLevel(int lvl) {
        if (lvl <= 0) {
            hideVipIcon();
            return;
        }
        // 99 and above are capped to show V99.
        if (lvl >= 99) {
            mIvV.setVisibility(VISIBLE);
            mIvOne.setVisibility(VISIBLE);
            mIvTwo.setVisibility(VISIBLE);
            mIvV.setImageResource(R.mipmap.ic_vip_v);
            mIvOne.setImageResource(R.mipmap.ic_vip_9);
            mIvTwo.setImageResource(R.mipmap.ic_vip_9);
            return;
        }
        mIvV.setVisibility(VISIBLE);
        mIvV.setImageResource(R.mipmap.ic_vip_v);

        mIvOne.setVisibility(VISIBLE);
        // The second digit slot is only shown for two-digit levels, 10 to 98.
        mIvTwo.setVisibility(lvl >= 10 ? VISIBLE : GONE);
        //把等级拆成单个数字
        char[] num = String.valueOf(lvl).toCharArray();
        // Example: level 37 gives '3' and '7', so mIvOne shows 3 and mIvTwo shows 7. Level 5 fills
        // only mIvOne, while mIvTwo stays hidden. Levels below 99 have at most two digits, so no
        // index past 1 occurs.
        for (int i = 0; i < num.length; i++) {
            int value = Integer.parseInt(num[i] + "");
            if (i == 0) {
                setVipIcon(mIvOne, value);
            } else if (i == 1) {
                setVipIcon(mIvTwo, value);
            }
        }
    }

    /**
     * A value outside 0–9 leaves the image unchanged.
     */
    private void setVipIcon(AppCompatImageView appCompatImageView, int value) {
        switch (value) {
            case 0: {
                appCompatImageView.setImageResource(R.mipmap.ic_vip_0);
                break;
            }
            case 1: {
                appCompatImageView.setImageResource(R.mipmap.ic_vip_1);
                break;
            }
            case 2: {
                appCompatImageView.setImageResource(R.mipmap.ic_vip_2);
                break;
            }
            case 3: {
                appCompatImageView.setImageResource(R.mipmap.ic_vip_3);
                break;
            }
            case 4: {
                appCompatImageView.setImageResource(R.mipmap.ic_vip_4);
                break;
            }
            case 5: {
                appCompatImageView.setImageResource(R.mipmap.ic_vip_5);
                break;
            }
            case 6: {
                appCompatImageView.setImageResource(R.mipmap.ic_vip_6);
                break;
            }
            case 7: {
                appCompatImageView.setImageResource(R.mipmap.ic_vip_7);
                break;
            }
            case 8: {
                appCompatImageView.setImageResource(R.mipmap.ic_vip_8);
                break;
            }
            case 9: {
                appCompatImageView.setImageResource(R.mipmap.ic_vip_9);
                break;
            }
        }
    }

    /**
     * GONE removes the badges' space, so the pill shrinks to the name.
     */
    private void hideVipIcon() {
        mIvV.setVisibility(GONE);
        mIvOne.setVisibility(GONE);
        mIvTwo.setVisibility(GONE);
    }

}
