/*
 * Shows a nickname on a ShimmerTextView, keeping a base name color and an optional effect color.
 * handleVipInfo sets the base color from an active VIP's hex nameColor or from the caller's color.
 * It then stops the shimmer and restarts it only if an effect color is set. setNameEffect stores
 * the effect color and starts the shimmer with whatever base color is current. So calling
 * handleVipInfo later restarts the shimmer with the new base. A flag makes every requestLayout
 * also re-measure and lay out the view at its current size.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.garteria.view.ScreenUtils;
import com.nornedex.NameEffect;
import com.nornedex.UserVipInfo;

/**
 * 昵称
 */

@SuppressWarnings("all")
public class VipNameView extends ShimmerTextView {

    private int mNameColor = Color.WHITE;
    /**
     * 0 doubles as "no effect": handleVipInfo only restarts the shimmer when this is non-zero.
     */
    private int mNameEffectColor = 0;
    private boolean isForRn = false;

    public VipNameView(Context context) {
        this(context, null);
    }

    public VipNameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 处理VIP信息
     */
    public void handleVipInfo(UserVipInfo vipInfo) {
        handleVipInfo(vipInfo, Color.WHITE);
    }

    @SuppressWarnings("all")
    public void handleVipInfo(UserVipInfo vipInfo, int nNameColor) {
        if (vipInfo != null) {
            if (vipInfo.active) {
                try {
                    // nameColor is stored without the "#", so e.g. "FF0000" becomes "#FF0000". If
                    // parsing fails, both mNameColor and the shown color keep their previous
                    // values.
                    mNameColor = Color.parseColor("#" + vipInfo.nameColor);
                    //设置name颜色
                    setTextColor(mNameColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {//过期
                mNameColor = nNameColor;
                setTextColor(nNameColor);
            }
        } else {
            mNameColor = nNameColor;
            setTextColor(nNameColor);
        }
        // The last argument scales with screen width: a 1080px-wide screen gives 1080 / 100 = 10
        // by integer division.
        stopShimmerEffect();
        if (mNameEffectColor != 0) {
            startShimmerEffect(mNameColor, mNameEffectColor, 100, 0, 50, ScreenUtils.getScreenWidth() / 100);
        }
    }

    /**
     * position is not used; only the text and color are reset, and the shimmer is left as it is.
     */
    public void clearWithPosition(int position) {
        setText("");
        setTextColor(Color.WHITE);
    }

    public void setForRn(boolean forRn) {
        isForRn = forRn;
    }

    /**
     * When the flag is set, a posted task measures with the current width and height as exact
     * sizes and lays out at the current bounds, so the view updates at its existing size without
     * waiting for a parent layout pass.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        if (isForRn) {
            this.post(() -> {
                int width = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
                int height = View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY);
                measure(width, height);
                layout(getLeft(), getTop(), getRight(), getBottom());
            });
        }
    }

    /**
     * 装饰名字效果
     *
     * @param nameEffect
     */
    public void setNameEffect(NameEffect nameEffect) {
        // A null effect or empty decor_type clears the effect. A string that fails to parse leaves
        // the previous effect color and shimmer untouched.
        if (nameEffect != null && !TextUtils.isEmpty(nameEffect.decor_type)) {
            try {
                mNameEffectColor = Color.parseColor("#" + nameEffect.decor_type);
                startShimmerEffect(mNameColor, mNameEffectColor, 100, 0, 50, ScreenUtils.getScreenWidth() / 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            clearNameEffect();
        }
    }


    /**
     * 装饰名字效果
     *
     * @param colorString
     */
    public void setNameEffect(String colorString) {
        // Same as the NameEffect overload but takes the hex digits directly.
        if (!TextUtils.isEmpty(colorString)) {
            try {
                mNameEffectColor = Color.parseColor("#" + colorString);
                startShimmerEffect(mNameColor, mNameEffectColor, 100, 0, 50, ScreenUtils.getScreenWidth() / 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            clearNameEffect();
        }
    }

    public void clearNameEffect() {
        mNameEffectColor = 0;
        stopShimmerEffect();
    }
}
