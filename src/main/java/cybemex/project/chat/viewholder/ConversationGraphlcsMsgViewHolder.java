/*
 * Draws a rich message made of an optional title, text and image. onViewInit inflates the layout
 * and finds the views. onBindData fills them, hides each part whose value is empty, and makes the
 * whole cell open a web page only when the message carries a target URL.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.R;
import com.garteria.PicassoUtils;
import com.garteria.view.ScreenUtils;

import cybemex.project.chat.ConversationContext;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.common.web.WebViewActivity;

public class ConversationGraphlcsMsgViewHolder extends BaseConversationViewHolder {

    protected View mContainer;
    protected TextView mTextView;
    protected ImageView mImageView;
    protected TextView mTitleView;
    protected CardView cardViewHelloImage;

    private ConversationContext conversationContext;

    private int mPadding1 = ScreenUtils.dip2px(10);
    private int mPadding2 = ScreenUtils.dip2px(14);

    private int viewWidth;

    public ConversationGraphlcsMsgViewHolder(ViewGroup parent, Context context, int viewType) {
        super(parent, context, viewType);
    }

    @Override
    protected void onViewInit(ViewGroup parent) {
        conversationContext = ConversationContext.turn(mContext);
        mContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_msg_graphlcs_viewholder, parent, false);
        parent.addView(mContainer);
        mTextView = mContainer.findViewById(R.id.viewholder_hello_text);
        mImageView = mContainer.findViewById(R.id.viewholder_hello_image);
        mTitleView = mContainer.findViewById(R.id.viewholder_title_text);
        cardViewHelloImage = mContainer.findViewById(R.id.cardView_hello_image);
        viewWidth = ScreenUtils.dip2px(160);
    }

    @Override
    protected void onBindData(ConversationMsgWrapper wrapper) {
        // A null wrapper returns at once and leaves the previous content in place.
        if (wrapper == null) return;
        mTextView.setText(wrapper.getMsgText());
        mTitleView.setText(wrapper.getMsgTitle());
        // The load is requested even when the URL is empty. The visibility check below then hides
        // the image.
        PicassoUtils.loadImage(wrapper.getImage(), mImageView);

        if (TextUtils.isEmpty(wrapper.getMsgText())) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(wrapper.getMsgTitle())) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
        }
        // The image and its card frame are hidden together, so an empty rounded frame never shows.
        if (TextUtils.isEmpty(wrapper.getImage())) {
            mImageView.setVisibility(View.GONE);
            cardViewHelloImage.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
            cardViewHelloImage.setVisibility(View.VISIBLE);
        }

        // The listener is cleared when there is no URL. Otherwise a reused cell would keep opening
        // the link from an earlier message.
        if (!TextUtils.isEmpty(wrapper.getImageToUrl())) {
            // The URL is read again from the wrapper at tap time.
            mContainer.setOnClickListener((view) -> {
                WebViewActivity.load(mContext, wrapper.getImageToUrl());
            });
        } else {
            mContainer.setOnClickListener(null);
        }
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
