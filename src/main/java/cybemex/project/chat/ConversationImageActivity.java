/*
 * Shows one chat image on its own screen. The picture comes from the IMAGE_LOCAL_PATH extra when
 * that is non-empty, and otherwise from IMAGE_URL. The back view closes the activity.
 */
package cybemex.project.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.R;
import com.garteria.picture.ImageLoader;

import cybemex.project.common.activity.SafeActivity;

public class ConversationImageActivity extends SafeActivity {

    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_conversation_image_activity);
        imageView = (ImageView) findViewById(R.id.imageView);
        Intent intent = getIntent();
        String localPath = intent.getStringExtra("IMAGE_LOCAL_PATH");
        String imageUrl = intent.getStringExtra("IMAGE_URL");
        // A local path always wins over the URL. If both extras are missing or empty, the image
        // view is left blank.
        if (TextUtils.isEmpty(localPath)) {
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.noneLoad(ConversationImageActivity.this, imageUrl, imageView);
            }
        } else {
            ImageLoader.noneLoad(ConversationImageActivity.this, localPath, imageView);
        }
        findViewById(R.id.back).setOnClickListener((v) -> {
            finish();
        });
    }

    @Override
    protected void onActivityWindowInitFinish() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a garbage collection once the screen is gone; the runtime may treat
        // this only as a hint.
        System.gc();
    }
}
