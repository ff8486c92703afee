/*
 * Feeds a list view with a user's red packets, one row per package, showing the sender name cut by
 * Utils.getLengthStr to 5 plus a suffix, a remaining/total count and a status button. The button's
 * text and background depend on the package's grabbed flag, its left count and its status string.
 * update replaces the whole list and posts a RedPacketNewEvent(false) on the default EventBus. add
 * appends to the list already held, so update must have run first. A tap on a row's status button
 * goes to the PacketStatusClickListener with that package and whether it can still be claimed.
 */
package cybemex.redpacket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cybemex.redpacket.R;

import java.util.List;

import cybemex.project.common.event.RedpacketEvent;
import cybemex.project.common.utils.Utils;
import cybemex.redpacket.model.RedPacketListBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 红包历史列表适配器
 */

public class RedPacketHistoryAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Stays null until update runs. update stores the bean's own packages list by reference, so
     * add and the bean share one list.
     */
    private List<RedPacketListBean.Package> mRedPacketList;

    private PacketStatusClickListener mPacketStatusClickListener;

    public interface PacketStatusClickListener {
        /**
         * showHint carries the isFound value that getView computed for that row.
         */
        void onClick(RedPacketListBean.Package aPackage, boolean showHint);
    }

    public void setPacketStatusClickListener(PacketStatusClickListener listener) {
        this.mPacketStatusClickListener = listener;
    }

    public RedPacketHistoryAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter shows no rows before the first update.
        if (mRedPacketList != null) {
            return mRedPacketList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (mRedPacketList != null) {
            return mRedPacketList.get(i);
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
        // Rows are recycled: a new row is inflated only when there is none to reuse, and its
        // looked-up views are kept in the tag for later binds.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_dialog_redpacket_history_list_item, null);
            holder = new ViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.user);
            holder.packetNum = (TextView) convertView.findViewById(R.id.packet_number);
            holder.packetStatus = (TextView) convertView.findViewById(R.id.packet_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RedPacketListBean.Package aPackage = mRedPacketList.get(i);
        if (aPackage != null) {
            holder.userName.setText(Utils.getLengthStr(aPackage.sender.name, 5).concat(mContext.getString(R.string.str_red_packet)));
            // A packet is claimable only when all three hold. For example, grabbed=false, left=3
            // and status "new" give true, while the same packet with grabbed=true gives false.
            final boolean isFound = !aPackage.grabbed && (aPackage.left > 0) && aPackage.status.equals("new");
            if (isFound) {
                holder.packetStatus.setText(R.string.str_red_packet_receive);
                holder.packetStatus.setBackgroundResource(R.drawable.drawable_redpacket_check_button);
            } else {
                // Rows that are not claimable are split two ways. left>0 with a status other than
                // "new" shows the finished text. Every other case, such as grabbed with left>0, or
                // left=0, shows the find text.
                if (aPackage.left > 0 && !aPackage.status.equals("new")) {
                    holder.packetStatus.setText(R.string.str_red_packet_finished);
                    holder.packetStatus.setBackgroundResource(R.drawable.drawable_redpacket_info_button);
                } else {
                    holder.packetStatus.setText(R.string.str_red_packet_find);
                    holder.packetStatus.setBackgroundResource(R.drawable.drawable_redpacket_info_button);
                }
            }

            // With left=0 the row shows the received text in grey. Otherwise the format string
            // gets left and count, so left=2 and count=5 fill in 2 and 5, shown in red.
            if (aPackage.left == 0) {
                holder.packetNum.setText(R.string.str_red_packet_received);
                holder.packetNum.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_AAAEBF));
            } else {
                holder.packetNum.setText(String.format(mContext.getResources().getString(R.string.str_red_packet_number), aPackage.left, aPackage.count));
                holder.packetNum.setTextColor(ContextCompat.getColor(this.mContext, R.color.color_FB5858));
            }
            // The handler is attached only if a listener exists at bind time, so rows bound before
            // setPacketStatusClickListener get one only when they are bound again.
            if (mPacketStatusClickListener != null) {
                holder.packetStatus.setOnClickListener(v -> {
                    mPacketStatusClickListener.onClick(aPackage, isFound);
                });
            }
        }

        return convertView;
    }

    /**
     * A null bean is ignored. The list is refreshed first, and then the event is posted.
     */
    public void update(RedPacketListBean bean) {
        if (bean != null) {
            this.mRedPacketList = bean.packages;
            notifyDataSetChanged();
            EventBus.getDefault().post(new RedpacketEvent.RedPacketNewEvent(false));
        }
    }

    public void add(RedPacketListBean bean) {
        if (bean != null) {
            // Appends in place to the list that update stored.
            this.mRedPacketList.addAll(bean.packages);
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        TextView userName;
        TextView packetNum;
        TextView packetStatus;
    }
}
