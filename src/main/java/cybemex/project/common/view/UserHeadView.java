/*
 * Shows a user's avatar by inflating layout_user_head into this FrameLayout and keeping its
 * circular image and sex badge. A non-empty URL is stored and loaded through PicassoUtils with the
 * default head resource passed along. An empty URL shows the default resource directly. setUserSex
 * maps an int code to a hidden, male or female badge.
 */
package cybemex.project.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.R;
import com.garteria.PicassoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import cybemex.project.AppDecorateKt;

/**
 * 用户头像
 */

public class UserHeadView extends FrameLayout {

    public static final int NONE_SEX = -1;

    private final static int MALE_SEX = 1;
    /**
     * Read once when the class loads and shared by every instance.
     */
    private final static int DEFAULT_HEAD_RESOURCE = AppDecorateKt.getDefaultUserHead();

    //head image
    protected CircleImageView mHeadImage;
    protected String mHeadUrl;
    //sex image
    protected ImageView mSexImage;

    public UserHeadView(Context context) {
        this(context, null);
    }

    public UserHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.layout_user_head, this);
        mHeadImage = findViewById(R.id.user_head_circle_image);
        mSexImage = findViewById(R.id.user_head_sex);
    }

    public void setUserHeadImageUrl(String url) {
        // The empty case does not clear mHeadUrl, so getHeadUrl keeps returning the last non-empty
        // URL.
        if (TextUtils.isEmpty(url)) {
            setUserHeadImageResource(DEFAULT_HEAD_RESOURCE);
            return;
        }
        mHeadUrl = url;
        PicassoUtils.loadImage(getContext(), url, mHeadImage, AppDecorateKt.getDefaultUserHead());
    }

    public String getHeadUrl() {
        return mHeadUrl;
    }

    /**
     * Gives callers the inner image view itself, not the FrameLayout wrapper.
     */
    public CircleImageView getRealHeadImage() {
        return mHeadImage;
    }

    public void setUserHeadImageResource(int resource) {
        mHeadImage.setImageResource(resource);
    }

    public void setUserSex(int sex) {
        // -1 hides the badge, 1 shows the male icon, and every other value (0, 2, anything) shows
        // the female icon.
        switch (sex) {
            case NONE_SEX://不是男的也不是女的
                mSexImage.setVisibility(GONE);
                break;
            case MALE_SEX:
                mSexImage.setVisibility(View.VISIBLE);
                mSexImage.setImageResource(R.mipmap.ic_male);
                break;
            default:
                mSexImage.setVisibility(View.VISIBLE);
                mSexImage.setImageResource(R.mipmap.ic_female);
                break;
        }
    }
}
