/*
 * Adapts a list of simple users for an AdapterView such as a spinner. Each entry shows an avatar
 * and a text built from the string resource str_voice_item_deed with a shortened name and the uid.
 * The adapter keeps its own copy of the users. A ViewHolder is stored in each view's tag so
 * recycled views skip the view lookups. Calling destroy empties the list and redraws.
 */
package cybemex.project.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.garteria.PicassoUtils;
import com.mirezo.action.Destroyable;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.AppDecorateKt;
import cybemex.project.common.utils.MessageUtils;
import cybemex.project.voice.model.VoiceSimpleUserBean;

public class VoiceSpinnerAdapter extends BaseAdapter implements Destroyable {

    /**
     * Cached child views for one row, kept in the row view's tag.
     */
    static class ViewHolder {
        ImageView ivHead;
        TextView tvNameId;
    }

    private Context mContext;
    /**
     * Owned copy; setUsers refills it and never keeps the caller's list.
     */
    private List<VoiceSimpleUserBean> users = new ArrayList<>();

    public VoiceSpinnerAdapter(List<VoiceSimpleUserBean> users, Context mContext) {
        this.mContext = mContext;
        setUsers(users);
    }

    /**
     * Does not redraw on its own; a null list throws after the old entries are already cleared.
     */
    public void setUsers(List<VoiceSimpleUserBean> users) {
        this.users.clear();
        this.users.addAll(users);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so layout params on the layout's root are not applied.
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_item_spinner_user, null);
        }
        // A recycled view that has no holder in its tag gets one built here, so either path yields
        // cached views.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tvNameId = (TextView) convertView.findViewById(R.id.tv_name_id);
            convertView.setTag(viewHolder);
        }
        VoiceSimpleUserBean user = users.get(position);
        if (user != null) {
            PicassoUtils.loadImage(mContext, user.headUrl,
                    viewHolder.ivHead, AppDecorateKt.getDefaultUserHead());
            String userName = "";
            if (user.userName != null) {
                // Names of up to 5 characters are kept whole; longer ones keep 4 characters plus
                // "...", so "abcdef" becomes "abcd...". A null name shows as empty.
                if (user.userName.length() <= 5) {
                    userName = user.userName;
                } else {
                    userName = user.userName.substring(0, 4) + "...";
                }
            }
            // The shortened name and the uid fill the format arguments of str_voice_item_deed.
            viewHolder.tvNameId.setText(MessageUtils.getString(R.string.str_voice_item_deed, userName, user.uid));
        }
        return convertView;
    }

    @Override
    public void destroy() {
        users.clear();
        notifyDataSetChanged();
    }
}
