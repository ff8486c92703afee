/*
 * Shows an image message inside a chat bubble and opens a full-screen viewer when it is tapped.
 * onViewInit inflates the image view into the bubble container and makes this holder its click
 * listener. onBindData loads either the message file's path or its URL into that view, and onClick
 * hands both the path and the URL to ConversationImageActivity.
 */
package cybemex.project.chat.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.R;
import com.garteria.PicassoUtils;
import com.safedk.android.utils.Logger;

import cybemex.project.chat.ConversationImageActivity;
import cybemex.project.chat.bean.ConversationMsgWrapper;

public class ConversationImageViewHolder extends BaseConversationViewHolder implements View.OnClickListener {

    /**
     * Set in onViewInit and read by onBindData and onClick, so onViewInit has to run before either
     * of them.
     */
    private ImageView imageView;

    public ConversationImageViewHolder(ViewGroup parent, Context context, int viewType) {
        super(parent, context, viewType);
    }

    @Override
    protected void onBindData(ConversationMsgWrapper msgWrapper) {
        // The file path is used for messages from this client, or for any message with a non-empty
        // local file path. Every other message loads from the remote URL.
        if (((msgWrapper.isClient() || !TextUtils.isEmpty(msgWrapper.getFileLocalPath())))) {
            // The view's minimum width and height are passed as the requested image size.
            PicassoUtils.loadImage(null, msgWrapper.getRealMsg().cov_data.data.file.path, imageView.getMinimumWidth(), imageView.getMinimumHeight(), imageView);
        } else {
            PicassoUtils.loadImage(null, msgWrapper.getRealMsg().cov_data.data.file.url, imageView.getMinimumWidth(), imageView.getMinimumHeight(), imageView);
        }
    }

    @Override
    protected void onViewInit(ViewGroup mContainer) {
        View view = View.inflate(mContainer.getContext(), R.layout.layout_conversation_msg_image_viewholder, null);
        imageView = view.findViewById(R.id.imageview);
        // This holder is the listener, so onClick checks which view was tapped before acting.
        imageView.setOnClickListener(this);
        mContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onRecycled() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == imageView) {
            // If no activity resolves the intent, the ActivityNotFoundException is caught and the
            // tap does nothing.
            try {
                Intent intent = new Intent(imageView.getContext(), ConversationImageActivity.class);
                // Limits the intent to this app's own package.
                intent.setPackage(imageView.getContext().getPackageName());
                intent.putExtra("IMAGE_LOCAL_PATH", getMsgWrapper().getRealMsg().cov_data.data.file.path);
                intent.putExtra("IMAGE_URL", getMsgWrapper().getRealMsg().cov_data.data.file.url);
                safedk_Context_startActivity(imageView.getContext(), intent);
            } catch (ActivityNotFoundException e) {

            }
        }
    }

    /**
     * Logs the call through Logger, then starts the activity from the given context. A null intent
     * returns before anything is started.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
