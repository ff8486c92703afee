/*
 * Shows a user's avatar image full screen in a zoomable photo view, under a title bar whose back
 * action closes the screen. The image URL comes from the launching intent through
 * IntentDataHelper.
 */
package cybemex.project.common.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.R;
import com.garteria.picture.ImageLoader;
import com.photoview.PhotoView;

import cybemex.project.common.utils.IntentDataHelper;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.common.utils.Utils;
import cybemex.project.common.view.TitleView;

public class PictureActivity extends SafeActivity {
    private PhotoView photoView;
    private TitleView mTitleView;

    protected void onActivityWindowInitFinish() {

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowStatusBarColor(this, R.color.color_C283FF);
        setContentView(R.layout.layout_picture);
        photoView = (PhotoView) findViewById(R.id.photoview);
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle(MessageUtils.getString(R.string.str_personal_head));
        mTitleView.setActionBack(v -> {
            finish();
        });
        String avater = IntentDataHelper.getUserAvater(getIntent());
        // With no avatar in the intent, the screen stays open with an empty photo view.
        if (TextUtils.isEmpty(avater)) {
            return;
        }
        // The load is tied to the photo view's context and places the result into that view.
        ImageLoader.load(photoView.getContext(), avater, photoView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
