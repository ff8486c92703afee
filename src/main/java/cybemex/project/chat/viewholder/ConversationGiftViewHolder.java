/*
 * Draws a gift message cell. onViewInit inflates the left or right layout for the side at a 220dp
 * width. onBindData fills the gift icon and chooses between two layouts: for the GIFT and
 * CONSTELLATION main types, the main text holds the gift name and a popularity score is shown; for
 * any other main type, a separate label holds the gift name and the main text holds the type name.
 * setPetGift then fills the recipient line. A graffiti message also shows an "x" count badge.
 */
package cybemex.project.chat.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;

import cybemex.project.chat.bean.ConversationMsgWrapper;
import cybemex.project.chat.event.ConversationMainTypeContext;
import cybemex.project.chat.utils.TypefaceUtils;
import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.floatwindow.util.DensityUtil;
import cybemex.project.common.utils.MessageUtils;

public class ConversationGiftViewHolder extends BaseConversationViewHolder {

    private View mContainer;
    private ImageView mGiftIv;
    private TextView mGiftName;
    private TextView mGiftPopular;
    private ImageView mGiftPopIcon;
    private TextView mGiftPetName;
    private TextView mViewholderGiftName;

    private TextView viewholderGiftSizeShadow;
    private TextView viewholderGiftSize;

    public ConversationGiftViewHolder(ViewGroup parent, Context context, int viewType) {
        super(parent, context, viewType);
    }

    @Override
    protected void onBindData(ConversationMsgWrapper wrapper) {
        // An empty gift type returns before any view is touched, so the cell keeps whatever the
        // previous bind drew.
        String giftType = wrapper.getGiftType();
        if (TextUtils.isEmpty(wrapper.getGiftType())) {
            return;
        }
        String covMainType = wrapper.getCovMainType();
        // When the name contains '@', only the part before the first '@' is kept: "Rose@Amy" gives
        // "Rose". "@Amy" gives an empty name, which falls back to the type name below.
        String receiveName = wrapper.getGiftName();

        if (receiveName.contains("@")) {
            String[] split = receiveName.split("@");
            if (split.length > 0) {
                receiveName = split[0];
            }
        }

        EffectsManager.FillGiftImageView(giftType, wrapper.getGiftIcon(), mGiftIv);

        // A constellation name is shown as the constellation tab label, a "-", and the gift name
        // or type name.
        if (TextUtils.equals(covMainType, ConversationMainTypeContext.GIFT) || TextUtils.equals(covMainType, ConversationMainTypeContext.CONSTELLATION)) {
            mViewholderGiftName.setVisibility(View.GONE);
            if (TextUtils.equals(covMainType, ConversationMainTypeContext.CONSTELLATION)) {
                if (!TextUtils.isEmpty(receiveName)) {
                    mGiftName.setText(MessageUtils.getString(R.string.string_gift_record_tab_constellation) + "-" + receiveName);
                } else {
                    mGiftName.setText(MessageUtils.getString(R.string.string_gift_record_tab_constellation) + "-" + EffectsManager.GetSupportTypeName(giftType));
                }
            } else {
                if (!TextUtils.isEmpty(receiveName)) {
                    mGiftName.setText(receiveName);
                } else {
                    mGiftName.setText(EffectsManager.GetSupportTypeName(giftType));
                }
            }
            // The score starts from the gift's popularity and is multiplied by the send count for
            // graffiti. For example, 5 sent 3 times shows "+15", and -2 shows "-2". A score of 0
            // hides both views after they were made visible, and any exception hides them too.
            if (EffectsManager.SupportThisGift(giftType)) {
                try {
                    int selfScore = EffectsManager.GetGiftPopular(giftType);
                    mGiftPopular.setVisibility(View.VISIBLE);
                    mGiftPopIcon.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(wrapper.getCovDataGraffiti())) {
                        selfScore = selfScore * wrapper.getSovsendCount();
                    }
                    String score;
                    if (selfScore != 0) {
                        if (selfScore > 0) {
                            score = "+" + Math.abs(selfScore);
                        } else {
                            score = "-" + Math.abs(selfScore);
                        }
                    } else {
                        hidePopular();
                        score = null;
                    }
                    // The signed score is placed into the gift_popular_text template.
                    mGiftPopular.setText(mGiftPopular.getContext().getString(R.string.gift_popular_text, score));
                } catch (Exception e) {
                    e.printStackTrace();
                    hidePopular();
                }
            } else {
                hidePopular();
            }
        } else {
            // For the other main types, the name goes in the separate label and the score is
            // always hidden.
            mViewholderGiftName.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(receiveName)) {
                mViewholderGiftName.setText(receiveName);
            } else {
                mViewholderGiftName.setText(EffectsManager.GetSupportTypeName(giftType));
            }
            // Graffiti replaces the label with the type name and the count, for example a type
            // name followed by "x3".
            if (!TextUtils.isEmpty(wrapper.getCovDataGraffiti())) {
                mViewholderGiftName.setText(EffectsManager.GetSupportTypeName(giftType) + "x" + wrapper.getSovsendCount());
            }
            hidePopular();

            String name = ConversationMainTypeContext.getInstance().getGiftTypeName(covMainType);
            mGiftName.setText(name);
        }
        setPetGift(wrapper);

        // The shadow and the front text carry the same "x" count. Only the front text gets the
        // white-to-yellow gradient, using the 0.6 and 0.8 stops.
        if (!TextUtils.isEmpty(wrapper.getCovDataGraffiti())) {
            viewholderGiftSizeShadow.setVisibility(View.VISIBLE);
            viewholderGiftSize.setVisibility(View.VISIBLE);
            viewholderGiftSizeShadow.setText("x" + wrapper.getSovsendCount());
            viewholderGiftSize.setText("x" + wrapper.getSovsendCount());
            TypefaceUtils.INSTANCE.setTextColorGradient(viewholderGiftSize, Color.WHITE, Color.parseColor("#FFF287"),
                    0.6f, 0.8f);
        } else {
            viewholderGiftSize.setVisibility(View.GONE);
            viewholderGiftSizeShadow.setVisibility(View.GONE);
        }

    }

    private void setPetGift(ConversationMsgWrapper wrapper) {
        if (TextUtils.equals(wrapper.getSendType(), "pet_to_peer")) {
            mGiftPetName.setText(R.string.msg_pet_to_gift);
        } else {
            String receiveName = wrapper.getGiftName();
            if (receiveName.contains("@")) {
                String[] split = receiveName.split("@");
                if (split.length > 0) {
                    // Two parts: the text before the first '@' and the rest of the string starting
                    // at that '@'. The second part is taken, so the '@' stays in the name.
                    String[] split1 = {split[0], receiveName.substring(split[0].length())};
                    if (split1.length > 1) {
                        receiveName = split1[1];
                    }
                }
                if (!TextUtils.isEmpty(receiveName)) {
                    mGiftPetName.setText(MessageUtils.getString(R.string.msg_to_gift, receiveName));
                } else {
                    mGiftPetName.setText(MessageUtils.getString(R.string.msg_to_gift, "你"));
                }
            } else {
                if (!TextUtils.isEmpty(wrapper.getReceivedUserName())) {
                    mGiftPetName.setText(MessageUtils.getString(R.string.msg_to_gift, "@" + wrapper.getReceivedUserName()));
                } else {
                    mGiftPetName.setText(MessageUtils.getString(R.string.msg_to_gift, "你"));
                }
            }
        }
    }

    /**
     * Hides the score text and its fire icon together so neither is left showing alone.
     */
    private void hidePopular() {
        mGiftPopular.setVisibility(View.GONE);
        mGiftPopIcon.setVisibility(View.GONE);
    }

    @Override
    protected void onViewInit(ViewGroup parent) {
        // The side has to be known already when views are initialised, because it chooses which
        // layout file is inflated.
        if (isLeftLayout()) {
            mContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_msg_gift_viewholder_left, parent, false);
        } else {
            mContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_msg_gift_viewholder_right, parent, false);
        }
        // A fixed width of 220dp converted to pixels, with the height wrapping the content.
        parent.addView(mContainer, new ViewGroup.LayoutParams(DensityUtil.dip2px(parent.getContext(), 220), ViewGroup.LayoutParams.WRAP_CONTENT));

        mGiftIv = mContainer.findViewById(R.id.viewholder_gift_icon);
        mGiftName = mContainer.findViewById(R.id.viewholder_gift_text);
        mGiftPopular = mContainer.findViewById(R.id.viewholder_gift_popular);
        mGiftPopIcon = mContainer.findViewById(R.id.viewholder_gift_fire);
        mGiftPetName = mContainer.findViewById(R.id.viewholder_pet_text);
        mViewholderGiftName = mContainer.findViewById(R.id.viewholder_gift_name);

        viewholderGiftSize = mContainer.findViewById(R.id.viewholder_gift_size);
        viewholderGiftSizeShadow = mContainer.findViewById(R.id.viewholder_gift_size_shadow);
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
