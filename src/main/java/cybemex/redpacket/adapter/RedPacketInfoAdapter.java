/*
 * Shows who received one red packet: each row has an avatar loaded through PicassoUtils, a name,
 * the amount received, a crown for the largest share and an optional robot icon. update reorders
 * the getters list in place before refreshing. The getter with the largest count is flagged best
 * and moved to the front. Then the first getter whose name equals the current user's name from
 * GlobalUserState is moved in front of it. A tap on a row passes that getter's id to the
 * OnClickedListener.
 */
package cybemex.redpacket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteria.PicassoUtils;
import com.nornedex.GlobalUserState;
import com.cybemex.redpacket.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.redpacket.model.RedPacketInfoBean;

/**
 * 红包详情列表适配器
 */

public class RedPacketInfoAdapter extends BaseAdapter {

    private Context mContext;

    private List<RedPacketInfoBean.Getter> mRedPacketInfo;

    /**
     * Set on every update call. The robot icon appears only when both this flag and the getter's
     * own robot flag are true.
     */
    private boolean robot;

    public void setItemClickedListener(OnClickedListener mItemClick) {
        this.mItemClick = mItemClick;
    }

    public interface OnClickedListener {
        void onClick(String id);
    }

    private OnClickedListener mItemClick;

    public RedPacketInfoAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        if (mRedPacketInfo != null) {
            return mRedPacketInfo.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (mRedPacketInfo != null) {
            return mRedPacketInfo.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.layout_dialog_redpacket_info_item, null);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.head_image);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.packetNum = (TextView) convertView.findViewById(R.id.packet_number);
            holder.crown = (ImageView) convertView.findViewById(R.id.crown);
            holder.robot = (ImageView) convertView.findViewById(R.id.robot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedPacketInfoBean.Getter getter = mRedPacketInfo.get(i);
        if (getter != null) {
            // The default user head is passed in as the fallback image.
            PicassoUtils.loadImage(mContext, getter.image, holder.avatar, AppDecorateKt.getDefaultUserHead());
            holder.userName.setText(getter.name);
            holder.packetNum.setText(String.format(mContext.getResources().getString(R.string.str_red_packet_diamond), getter.count));
            // Both branches set the crown visibility and the text colour, so a recycled row never
            // keeps the previous getter's look.
            if (getter.best) {
                holder.crown.setVisibility(View.VISIBLE);
                holder.packetNum.setTextColor(mContext.getResources().getColor(R.color.color_FB5858));
            } else {
                holder.crown.setVisibility(View.GONE);
                holder.packetNum.setTextColor(mContext.getResources().getColor(R.color.color_AAAEBF));
            }
            if (getter.robot && this.robot) {
                holder.robot.setVisibility(View.VISIBLE);
            } else {
                holder.robot.setVisibility(View.GONE);
            }
            if (mItemClick != null) {
                convertView.setOnClickListener(v -> {
                    mItemClick.onClick(getter.id);
                });
            }
        }
        return convertView;
    }

    public void update(RedPacketInfoBean bean, boolean robot) {
        // Stored even when the bean is null.
        this.robot = robot;
        if (bean != null) {
            // The bean's getters list is reordered in place.
            this.mRedPacketInfo = bean.getters;
            final int size = mRedPacketInfo.size();
            if (size > 0) {
                // Linear scan for the largest count. The strict < keeps the first of any tie. For
                // counts [5,9,9,2], best ends at index 1.
                int best = 0;
                for (int i = 0; i < size; i++) {
                    if (mRedPacketInfo.get(best).count < mRedPacketInfo.get(i).count) {
                        best = i;
                    }
                }
                mRedPacketInfo.get(best).best = true;
                RedPacketInfoBean.Getter getter = mRedPacketInfo.get(best);
                // remove(int) takes out by position, and add(0, …) puts the same getter at the
                // front. [5,9,9,2] becomes [9,5,9,2], and the size is unchanged.
                mRedPacketInfo.remove(best);
                mRedPacketInfo.add(0, getter);
                // Remove-then-insert keeps the size the same, so the same bound covers the whole
                // list. If the current user is at index 3 of [9,5,9,2], the list becomes [2,9,5,9]
                // and the best getter moves to second. If the user is already first, the order
                // stays as it is. break stops after the first name that matches.
                for (int i = 0; i < size; i++) {
                    if (mRedPacketInfo.get(i).name != null && mRedPacketInfo.get(i).name.equals(GlobalUserState.INSTANCE.getUserName())) {
                        RedPacketInfoBean.Getter me = mRedPacketInfo.get(i);
                        mRedPacketInfo.remove(i);
                        mRedPacketInfo.add(0, me);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        CircleImageView avatar;
        TextView userName;
        TextView packetNum;
        ImageView crown;
        ImageView robot;
    }
}
