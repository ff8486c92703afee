package cybemex.project.common.exhibition;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garteria.view.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.effect.EffectsManager;
import cybemex.project.common.exhibition.gift.ExhibitionsRecordItem;

/**
 * The gift wall of a profile: each received gift with how many; the owner sees counts up to 9999.
 */
public class ExhibitionsRecordAdapter extends BaseAdapter {

    private final Context mContext;
    private final boolean mIsSelf;
    private List<ExhibitionsRecordItem> mRecords = new ArrayList<>();

    public ExhibitionsRecordAdapter(Context context, boolean isSelf) {
        this.mContext = context;
        this.mIsSelf = isSelf;
    }

    public void updateRecord(List<ExhibitionsRecordItem> records) {
        this.mRecords = records == null ? new ArrayList<>() : records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRecords.size();
    }

    @Override
    public ExhibitionsRecordItem getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(mContext);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = ScreenUtils.dip2px(48);
            cell.addView(new ImageView(mContext), new LinearLayout.LayoutParams(size, size));
            TextView number = new TextView(mContext);
            number.setTextSize(12);
            number.setTextColor(Color.parseColor("#666666"));
            cell.addView(number);
        }
        ExhibitionsRecordItem item = getItem(position);
        EffectsManager.FillGiftImageView(item.getType(), item.getImage(), (ImageView) cell.getChildAt(0));
        TextView number = (TextView) cell.getChildAt(1);
        number.setVisibility(item.showNumber() ? View.VISIBLE : View.INVISIBLE);
        number.setText(mIsSelf ? item.getNumberForSelf() : item.getNumber());
        return cell;
    }
}
