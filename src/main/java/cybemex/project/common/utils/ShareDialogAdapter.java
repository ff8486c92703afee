/*
 * Adapts two parallel lists of resource ids, text strings and icons, into rows of a share dialog.
 * Entries at the same index make one row. The row count comes from the text list, so the image
 * list must be at least as long. A text color or trailing drawable is applied only when its id is
 * not -1.
 */
package cybemex.project.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;

import java.util.ArrayList;

/**
 * 分享弹窗的适配器
 */
public class ShareDialogAdapter extends BaseAdapter {

    /**
     * Raw lists whose elements must be Integer resource ids, because getView unboxes them with an
     * (int) cast.
     */
    private ArrayList mNewText, mNewImage;
    private final Context mContext;

    /**
     * -1 means not set; passing -1 to the four-argument constructor keeps the layout's default
     * look.
     */
    private int textColor = -1;
    private int textDrawable = -1;

    public ShareDialogAdapter(Context context, ArrayList newText, ArrayList newImage) {
        this(context, newText, newImage, -1, -1);
    }

    @SuppressWarnings("all")
    public ShareDialogAdapter(Context context, ArrayList newText, ArrayList newImage, int textColor, int textDrawbale) {
        mContext = context;
        mNewText = newText;
        mNewImage = newImage;
        this.textColor = textColor;
        this.textDrawable = textDrawbale;
    }

    @Override
    public int getCount() {
        return mNewText.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewText.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled.
        View view = View.inflate(mContext, R.layout.item_dialog_list_share, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        if (textColor != -1) {
            // textColor is a color resource id that is resolved through Resources, not a raw ARGB
            // value.
            text.setTextColor(mContext.getResources().getColor(textColor));
        }
        ImageView image = (ImageView) view.findViewById(R.id.iv_image);
        image.setBackgroundResource((int) mNewImage.get(position));
        text.setText((int) mNewText.get(position));
        if (textDrawable != -1) {
            // setBounds is needed because setCompoundDrawables draws with the drawable's current
            // bounds and would show nothing without them.
            Drawable drawable = mContext.getResources().getDrawable(textDrawable);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
            text.setCompoundDrawables(null, null, drawable, null);//画在右边
        }
        return view;
    }
}
