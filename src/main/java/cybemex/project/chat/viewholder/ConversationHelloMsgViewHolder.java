/*
 * Draws a greeting message with text and an avatar. onViewInit inflates the layout, makes the text
 * selectable and fixes the avatar's target size at 160dp. onBindData sets the text and loads the
 * avatar of the left or right launch user, matching the cell's side. Tapping the avatar opens the
 * picture browser with that one image.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;

import java.util.ArrayList;

import cybemex.project.AppDecorateKt;
import cybemex.project.chat.ConversationContext;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.common.activity.PictureBrowseActivity;
import cybemex.project.common.utils.IntentDataHelper;

public class ConversationHelloMsgViewHolder extends BaseConversationViewHolder {

    protected View mContainer;
    protected TextView mTextView;
    protected ImageView mImageView;

    private ConversationContext conversationContext;

    private int mPadding1 = ScreenUtils.dip2px(10);
    private int mPadding2 = ScreenUtils.dip2px(14);

    private int viewWidth;

    public ConversationHelloMsgViewHolder(ViewGroup parent, Context context, int viewType) {
        super(parent, context, viewType);
    }

    @Override
    protected void onViewInit(ViewGroup parent) {
        conversationContext = ConversationContext.turn(mContext);
        mContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_msg_hello_viewholder, parent, false);
        parent.addView(mContainer);
        mTextView = mContainer.findViewById(R.id.viewholder_hello_text);
        mImageView = mContainer.findViewById(R.id.viewholder_hello_image);

        // Text that is clickable and selectable lets the user long-press it to copy the greeting.
        mTextView.setClickable(true);
        mTextView.setTextIsSelectable(true);
        // Used as both the target width and the target height, so the avatar is loaded as a
        // square.
        viewWidth = ScreenUtils.dip2px(160);
    }

    @Override
    protected void onBindData(ConversationMsgWrapper wrapper) {
        if (wrapper == null) return;
        mTextView.setText(wrapper.getMsgText());
        // The avatar follows the layout side: left cells use the left user's head and right cells
        // the right user's. If the default user head is set, it is used as the fallback.
        if (isLeftLayout()) {
            String userHead = conversationContext.getLaunch().leftUser.userHead;
            PicassoUtils.loadImage(null, userHead, viewWidth, viewWidth, mImageView, AppDecorateKt.getDefaultUserHead());
        } else if (isRightLayout()) {
            String userHead = conversationContext.getLaunch().rightUser.userHead;
            PicassoUtils.loadImage(null, userHead, viewWidth, viewWidth, mImageView, AppDecorateKt.getDefaultUserHead());
        }
        // The list is built at tap time from the current launch data. If the side is neither left
        // nor right, the browser gets an empty list with position 0.
        mImageView.setOnClickListener((view) -> {
            Intent intent = new Intent(mContext, PictureBrowseActivity.class);
            ArrayList<String> list = new ArrayList<>();
            if (isLeftLayout()) {
                list.add(conversationContext.getLaunch().leftUser.userHead);
            } else if (isRightLayout()) {
                list.add(conversationContext.getLaunch().rightUser.userHead);
            }
            IntentDataHelper.setImageList(intent, list);
            IntentDataHelper.setImageCurPosition(intent, 0);
            mContext.startActivity(intent);
        });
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
}
