/*
 * Draws a chat message cell for two birthday events: a blessing card and a discount offer.
 * onViewInit inflates the layout into the parent and keeps its image view, and onBindData needs
 * those views. onBindData picks the image from the event, the layout side and the message status,
 * then sets a click listener on the whole cell. Tapping a blessing card opens the card screen; on
 * the left side, if the card is not yet opened, it also marks the message opened through the
 * socket engine. Tapping a discount sends a React page route with the discount id added to its
 * end. A message with any other event leaves the image and listener from the previous bind
 * untouched.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.R;
import com.garteria.PLog;
import com.garteria.PicassoUtils;
import com.garteria.UIActuator;
import com.garteria.picture.ImageLoader;

import cybemex.project.chat.ConversationContext;
import cybemex.project.chat.bean.ConversationMsg;
import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.chat.bless.BlessCardActivity;
import cybemex.project.common.effect.EffectsMainFestManager;
import cybemex.project.common.effect.blesscard.BlessCardEffectManager;
import cybemex.project.common.effect.blesscard.BlessCardItem;
import cybemex.project.common.engine.GlobalSocketEngine;
import cybemex.project.common.utils.AppGotoManager;

public class ConversationBirthdayMsgViewHolder extends BaseConversationViewHolder {

    private ConversationContext conversationContext;

    protected View mContainer;
    protected ImageView mImageView;

    /**
     * Route prefix for the discount page. The discount id is joined straight onto its end with no
     * separator, so the string has to end with the parameter name: an id of "42" gives the prefix
     * followed by "42".
     */
    private String appGoto = "https://game.example/?action=openRNPage&type=1&from=native&pageName=BirthdayShop&discount_id=";
    /**
     * Path fragment of the built-in discount icon. A discount image URL that contains it is shown
     * with the local drawable instead of being downloaded.
     */
    private String iconUrl = "birthday/birthday_discount.png";
    /**
     * Event values compared against wrapper.getEvent() to choose the bless-card or discount
     * branch.
     */
    private String BIRTHDAY_BLESS = "birthday_bless";
    private String BIRTHDAY_DISCOUNT = "birthday_discount";

    private String SENDED = "sended";
    /**
     * Status value tested to decide whether a left-side card shows as opened. A tap also writes it
     * into the message params.
     */
    private String OPENED = "opened";

    public ConversationBirthdayMsgViewHolder(ViewGroup parent, Context context, int viewType) {
        super(parent, context, viewType);
        PLog.v("ConversationBirthdayMsgViewHolder", "创建");
    }

    @Override
    protected void onViewInit(ViewGroup parent) {
        conversationContext = ConversationContext.turn(mContext);
        // Inflated with attachToRoot false and then added by hand, so the layout's own params are
        // resolved against the parent before it is attached.
        mContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_msg_birthday_viewholder, parent, false);
        parent.addView(mContainer);
        mImageView = mContainer.findViewById(R.id.viewholder_hello_image);
        PLog.v("ConversationBirthdayMsgViewHolder", "onViewInit");
    }

    @Override
    protected void onBindData(ConversationMsgWrapper wrapper) {
        PLog.v("ConversationBirthdayMsgViewHolder", wrapper.getEvent());
        if (TextUtils.equals(wrapper.getEvent(), BIRTHDAY_BLESS)) {
            // Looks up the card's effect manifest entry by theme type. When it is null, the image
            // URL carried in the message is loaded instead of the prepared bitmap.
            BlessCardItem item = EffectsMainFestManager.FindBlessCardManiFestItem(wrapper.getThemeType());
            // The right side always shows the opened card whatever the status. The left side shows
            // it only when the status is OPENED, and otherwise shows the closed card drawable.
            if (isRightLayout()) {
                PLog.v("ConversationBirthdayMsgViewHolder", "BIRTHDAY_BLESS right");
                if (null != item) {
                    Bitmap bitmap = BlessCardEffectManager.INSTANCE.getBlessCardBitmap(item.opened);
                    PLog.v("ConversationBirthdayMsgViewHolder", "BIRTHDAY_BLESS setImageBitmap" + bitmap);
                    mImageView.setImageBitmap(bitmap);
                } else {
                    PLog.v("ConversationBirthdayMsgViewHolder", "BIRTHDAY_BLESS loadImage" + wrapper.getImage());
                    PicassoUtils.loadImage(wrapper.getImage(), mImageView);
                }
            } else {
                if (TextUtils.equals(wrapper.getStatus(), OPENED)) {
                    PLog.v("ConversationBirthdayMsgViewHolder", "BIRTHDAY_BLESS OPENED");
                    if (null != item) {
                        Bitmap bitmap = BlessCardEffectManager.INSTANCE.getBlessCardBitmap(item.opened);
                        PLog.v("ConversationBirthdayMsgViewHolder", "BIRTHDAY_BLESS setImageBitmap" + bitmap);
                        mImageView.setImageBitmap(bitmap);
                    } else {
                        PLog.v("ConversationBirthdayMsgViewHolder", "BIRTHDAY_BLESS loadImage" + wrapper.getImage());
                        PicassoUtils.loadImage(wrapper.getImage(), mImageView);
                    }
                } else {
                    PLog.v("ConversationBirthdayMsgViewHolder", "BIRTHDAY_BLESS setImageResource");
                    mImageView.setImageResource(R.drawable.birthday_discount_greeting_card);
                }
            }
            // The listener is set again on every bind so it captures this wrapper and not the one
            // from an earlier bind.
            mContainer.setOnClickListener((view) -> {
                // Each step of the chain is checked, so a tap on a message without card data does
                // nothing.
                if (wrapper.getRealMsg() != null && wrapper.getRealMsg().cov_data != null && wrapper.getRealMsg().cov_data.data != null) {
                    BlessCardActivity.Companion.launch(mContainer.getContext(), wrapper.getRealMsg().cov_data.data);
                    // Only an unopened card on the left side is marked. The params object is
                    // updated first, then the change is sent over the socket with the sender id
                    // and message id, and then the updated wrapper is handed to the engine.
                    if (isLeftLayout() && !TextUtils.equals(wrapper.getStatus(), OPENED)) {
                        ConversationMsg.Data.Params params = wrapper.getParams();
                        params.status = OPENED;
                        GlobalSocketEngine.INSTANCE.getChangeMsg(wrapper.getRealMsg().from_id, wrapper.getRealMsg()._id, params);
                        GlobalSocketEngine.INSTANCE.setParams(wrapper);
                    }
                }
            });
        } else if (TextUtils.equals(wrapper.getEvent(), BIRTHDAY_DISCOUNT)) {
            PLog.v("ConversationBirthdayMsgViewHolder", wrapper.getImage());
            // An empty URL, or one that points at the built-in icon, falls back to the local
            // drawable. Any other URL goes through the transparent-image cache.
            if (!TextUtils.isEmpty(wrapper.getImage()) && !wrapper.getImage().contains(iconUrl)) {
                PicassoUtils.getImageTransparentCache(mContext, wrapper.getImage(), (file) ->
                        UIActuator.postSafely(() -> {
                            if (file != null) {
                                PLog.v("ConversationBirthdayMsgViewHolder", "ImageLoader:" + file);
                                ImageLoader.load(mContext, file, mImageView);
                            } else {
                                PLog.v("ConversationBirthdayMsgViewHolder", "ImageLoader:" + wrapper.getImage());
                                ImageLoader.load(mContext, wrapper.getImage(), mImageView);
                            }
                        }));
            } else {
                PLog.v("ConversationBirthdayMsgViewHolder", "setImageResource");
                mImageView.setImageResource(R.drawable.birthday_discount);
            }
            mContainer.setOnClickListener((view) -> {
                // The route is rebuilt on each tap from the current discount id.
                PLog.debug("ConversationBirthdayMsgViewHolder: ", appGoto + wrapper.getDiscountId());
                AppGotoManager.Companion.sendAppGotoToReact(appGoto + wrapper.getDiscountId());
            });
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
