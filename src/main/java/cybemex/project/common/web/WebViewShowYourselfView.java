/*
 * Lays out a shareable card with an image area on top and a footer strip below it, holding the
 * text and a background picked by game type. Every size is multiplied by the constructor's scale:
 * the image uses the given pixel size, and the footer height and text size come from fixed dp
 * values. getAllWidth and getAllHeight report the card's full scaled size, image plus footer.
 */
package cybemex.project.common.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.garteria.view.ScreenUtils;

import cybemex.project.common.share.ShareableView;

public class WebViewShowYourselfView extends ShareableView {

    private ImageView mImageView;
    private TextView mTextView;

    private View mBottomView;

    private int allWidth;
    private int allHeight;

    private int imageWidth, imageHeight;

    private float scale = 1.0f;

    public WebViewShowYourselfView(Context context, int imageWidth, int imageHeight, float scale) {
        super(context);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.scale = scale;
        init();
    }

    /**
     * Example with imageWidth 300, imageHeight 400 and scale 0.5 on a density-3 screen: the width
     * is 150, the image height is 200, and dip2px(130) = 390 becomes a footer height of 195. So
     * allWidth is 150 and allHeight is 395.
     */
    private void init() {
        View view = View.inflate(getContext(), R.layout.activity_web_showyourself_view, this);
        int width = (int) (imageWidth * scale);
        int height = (int) (imageHeight * scale);
        int bottomHeight = (int) (ScreenUtils.dip2px(130) * scale);
        int textSize = (int) (ScreenUtils.dip2px(14) * scale);

        this.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        mImageView = (ImageView) view.findViewById(R.id.imageview);
        mImageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        mTextView = (TextView) view.findViewById(R.id.text);
        // The size is already in pixels after scaling, so it is set in px units to avoid a second
        // density conversion.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        mBottomView = view.findViewById(R.id.bottom_container);
        mBottomView.setLayoutParams(new LinearLayout.LayoutParams(width, bottomHeight));

        allWidth = width;
        allHeight = height + bottomHeight;
    }

    public void updateType(String game_type) {
        // Only the exact "voice_rank" type gets the first footer background. Any other value,
        // including null, gets the second.
        if (TextUtils.equals(game_type, "voice_rank")) {
            mBottomView.setBackgroundResource(R.mipmap.ico_web_showyourself_1);
        } else {
            mBottomView.setBackgroundResource(R.mipmap.ico_web_showyourself_2);
        }
    }

    public void setImage(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setText(String text, int textColorId) {
        mTextView.setText(text);
        // A positive value is treated as a color resource id. A negative value is used as a raw
        // ARGB color, since opaque colors such as 0xFF000000 are negative ints. Zero leaves the
        // current color unchanged.
        if (textColorId > 0) {
            mTextView.setTextColor(getResources().getColor(textColorId));
        } else if (textColorId != 0) {
            mTextView.setTextColor(textColorId);
        }
    }

    public int getAllWidth() {
        return allWidth;
    }

    public int getAllHeight() {
        return allHeight;
    }
}
