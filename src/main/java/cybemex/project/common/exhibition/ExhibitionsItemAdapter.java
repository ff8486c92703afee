/*
 * Binds a list of IExhibition items into grid cells. Each cell shows a name, a price or an owned
 * count, a popularity change, an icon, a level-up or faster-send badge, and up to two
 * colour-gradient tags. onBindViewHolder picks the layout from the item's exhibition type (card,
 * souvenir, or anything else) and leaves the count text to the holder's two update methods. Clicks
 * and long clicks go to an optional OnGiftItemListener together with the holder's current adapter
 * position. The constructor stores the caller's list by reference, so the caller must notify the
 * adapter after changing it.
 */
package cybemex.project.common.exhibition;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.garteria.view.ScreenUtils;
import com.mirezo.ToolKit;

import java.util.List;

import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.exhibition.gift.model.GiftManifestItem;
import cybemex.project.common.exhibition.souvenir.PetSouvenir;
import cybemex.project.common.utils.MessageUtils;

public class ExhibitionsItemAdapter extends RecyclerView.Adapter<ExhibitionsItemAdapter.ItemViewHolder> {

    private final Context context;
    private List<IExhibition> datas;
    private OnGiftItemListener listener;
    /**
     * Read only during binding, so after a change the caller must rebind the rows (for example
     * with notifyDataSetChanged) before the faster-send badges update.
     */
    private boolean isShowFasterFlag;

    public ExhibitionsItemAdapter(Context context, List<IExhibition> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setShowFasterFlag(boolean isShowFasterFlag) {
        this.isShowFasterFlag = isShowFasterFlag;
    }

    public void setOnGiftItemListener(OnGiftItemListener listener) {
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_gift_viewpage_item_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {
        // The item is looked up by getAdapterPosition() rather than the position argument.
        final IExhibition item = datas.get(holder.getAdapterPosition());
        holder.name.setText(item.getExhibitionName());
        holder.price.setText(item.getExhibitionPrice() + "");
        // Zero hides the label with INVISIBLE, so the cell keeps its space. A positive value gets
        // a plus sign (5 shows "+5"), and a negative value already carries its minus sign (-3
        // shows "-3").
        if (0 != item.getPopularValue()) {
            holder.popular.setVisibility(View.VISIBLE);
            if (item.getPopularValue() > 0) {
                holder.popular.setText("+" + item.getPopularValue());
            } else {
                holder.popular.setText(String.valueOf(item.getPopularValue()));
            }
        } else {
            holder.popular.setVisibility(View.INVISIBLE);
        }
        // Only the gold and diamond checks set the price icon and colour. A price type matching
        // neither leaves whatever the reused holder showed last.
        if (ExhibitionsUtils.priceTypeIsGold(item.getExhibitionPriceType())) {
            holder.priceType.setImageResource(R.mipmap.icon_coin);
            holder.price.setTextColor(context.getResources().getColor(R.color.color_FFB72F));
        }
        if (ExhibitionsUtils.priceTypeIsDiamond(item.getExhibitionPriceType())) {
            holder.priceType.setImageResource(R.mipmap.icon_common_dim);
            holder.price.setTextColor(context.getResources().getColor(R.color.color_54AFFF));
        }

        // Holders are reused, so the souvenir background and padding from an earlier binding are
        // cleared before the branch decides whether to add them back.
        holder.icon.setBackgroundColor(0);
        holder.icon.setPadding(0, 0, 0, 0);
        // Cards hide the price and always show the owned count. Souvenirs start with the price
        // visible, and updateSouvenirCount then decides which of the two stays.
        if (TextUtils.equals(item.getExhibitionType(), ExhibitionsConstant.EXHIBITIONS_TYPE_CARD)) {
            holder.priceType.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.ownCount.setVisibility(View.VISIBLE);
            holder.updatePropCount(item.getCount());
        } else if (TextUtils.equals(item.getExhibitionType(), ExhibitionsConstant.EXHIBITIONS_TYPE_SOUVENIR)) {
            holder.priceType.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.ownCount.setVisibility(View.GONE);
            if (item instanceof PetSouvenir) {
                holder.icon.setBackgroundColor(0);
                holder.icon.setPadding(0, 0, 0, 0);
            } else {
                // Every souvenir that is not a PetSouvenir gets a framed background and 8dp
                // padding on all sides, converted to pixels.
                holder.icon.setBackgroundResource(R.mipmap.souvenir_bg);
                holder.icon.setPadding(ScreenUtils.dip2px(8), ScreenUtils.dip2px(8), ScreenUtils.dip2px(8), ScreenUtils.dip2px(8));
            }
            holder.updateSouvenirCount(item.getCount());
        } else {
            holder.priceType.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.ownCount.setVisibility(View.GONE);
        }
        EffectsManager.FillGiftImageView(item.getRealType(), item.getImageNetUrl(), holder.icon);

        // The level-up badge takes priority: an item that is both levelled up and faster-send
        // capable shows only the level background with empty text.
        if (item.isLevelUp()) {
            holder.tvFasterSendFlag.setVisibility(View.VISIBLE);
            holder.tvFasterSendFlag.setText("");
            holder.tvFasterSendFlag.setBackgroundResource(R.mipmap.level_bg);
        } else if (isShowFasterFlag && item.isSupportFasterSend()) {
            holder.tvFasterSendFlag.setVisibility(View.VISIBLE);
            holder.tvFasterSendFlag.setText(R.string.string_gift_faster);
            holder.tvFasterSendFlag.setBackgroundResource(R.mipmap.faster_bg);

        } else {
            holder.tvFasterSendFlag.setVisibility(View.INVISIBLE);
        }
        item.isGraffitiFasterSend();

        // Both tags are hidden first, so a row with fewer tags than the previous binding does not
        // show stale ones.
        holder.tag1.setVisibility(View.GONE);
        holder.tag2.setVisibility(View.GONE);
        try {
            List<GiftManifestItem.GiftManifestItemTag> tags = item.getTags();
            if (tags != null && tags.size() > 0) {
                float radius = ScreenUtils.dip2px(5);
                float corner = ScreenUtils.dip2px(2);
                // The colours are stored without a leading '#', so one is added before parsing.
                // Color.parseColor throws IllegalArgumentException on a bad value, which the catch
                // below swallows, leaving that tag in whatever state it had reached.
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{Color.parseColor("#" + tags.get(0).startColor),//此处相当于设置了渐变开始的颜色
                                Color.parseColor("#" + tags.get(0).endColor)});//此处相当于设置了渐变结束的颜色

                // GradientDrawable reads these as x/y pairs for the top-left, top-right,
                // bottom-right and bottom-left corners. That gives 2dp at top-left and
                // bottom-right, and 5dp at top-right and bottom-left.
                gd.setCornerRadii(new float[]{corner, corner, radius, radius, corner, corner, radius, radius});

                holder.tag1.setBackground(gd);
                // Shows name.j when ToolKit.isSimplified() is true, otherwise name.f.
                holder.tag1.setText(ToolKit.isSimplified() ? tags.get(0).name.j : tags.get(0).name.f);
                holder.tag1.setVisibility(View.VISIBLE);

                if (tags.size() > 1) {
                    GradientDrawable gd2 = new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            new int[]{Color.parseColor("#" + tags.get(1).startColor),//此处相当于设置了渐变开始的颜色
                                    Color.parseColor("#" + tags.get(1).endColor)});//此处相当于设置了渐变结束的颜色

                    gd2.setCornerRadii(new float[]{corner, corner, radius, radius, corner, corner, radius, radius});
                    holder.tag2.setBackground(gd2);
                    holder.tag2.setText(ToolKit.isSimplified() ? tags.get(1).name.j : tags.get(1).name.f);
                    holder.tag2.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The position is read at click time, not bind time, so the listener gets the row's
        // current place. It can be RecyclerView.NO_POSITION (-1) if the row is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                // Returning the listener's result lets it consume the long click. Without a
                // listener the event is not consumed.
                return listener.onLongClick(holder.itemView, holder.getAdapterPosition());
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return datas == null ? 0 : datas.size();
    }

    public interface OnGiftItemListener {
        void onClick(int position);

        boolean onLongClick(View view, int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView name;
        private final TextView price;
        private final ImageView priceType;
        private final TextView popular;
        private final TextView ownCount;

        private final TextView tvFasterSendFlag;
        private final TextView tag1;
        private final TextView tag2;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.gift_image);
            name = (TextView) itemView.findViewById(R.id.gift_name);
            price = (TextView) itemView.findViewById(R.id.gift_price);
            priceType = (ImageView) itemView.findViewById(R.id.gift_price_type);
            popular = (TextView) itemView.findViewById(R.id.gift_popular);
            ownCount = (TextView) itemView.findViewById(R.id.gift_own_count);
            tvFasterSendFlag = itemView.findViewById(R.id.tv_faster_send_flag);
            tag1 = itemView.findViewById(R.id.tag1);
            tag2 = itemView.findViewById(R.id.tag2);
        }

        /**
         * For example, -1 shows the price, 0 shows an owned count of "0", 999 shows "999", and
         * 1000 shows "999+".
         */
        public void updateSouvenirCount(int count) {
            if (count < 0) {
                price.setVisibility(View.VISIBLE);
                priceType.setVisibility(View.VISIBLE);
                ownCount.setVisibility(View.GONE);
                ownCount.setText("");
            } else if (count >= 0 && count <= 999) {
                price.setVisibility(View.GONE);
                priceType.setVisibility(View.GONE);
                ownCount.setVisibility(View.VISIBLE);
                ownCount.setText(MessageUtils.getString(R.string.string_gift_own_count, Integer.toString(count)));
            } else {
                price.setVisibility(View.GONE);
                priceType.setVisibility(View.GONE);
                ownCount.setVisibility(View.VISIBLE);
                ownCount.setText(MessageUtils.getString(R.string.string_gift_own_count, "999+"));
            }
        }

        public void updatePropCount(int count) {
            // The cut-off is exclusive: 998 shows "998", but 999 and anything above use the
            // max-number string resource. Negative counts are printed as they are.
            String value = count < 999 ? Integer.toString(count) : MessageUtils.getString(R.string.gifts_record_item_number_max_string);
            ownCount.setText(MessageUtils.getString(R.string.string_gift_own_count, value));
        }
    }
}
