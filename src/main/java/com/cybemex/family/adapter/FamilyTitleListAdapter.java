/*
 * Adapter for a list of selectable title schemes, each row showing an optional opening badge, the
 * scheme's type name and its five rank names. Callers fill the adapter's shared state in steps:
 * setTitles gives the title_type values that may be chosen, refresh supplies the rows and the
 * current selection, and onItemClick registers the callback. The adapter never changes the
 * selection on a click. It builds a new item and passes it to the callback, and the caller must
 * then call setSelect or refresh before the row's marker changes.
 */
package com.cybemex.family.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garteria.PicassoUtils;
import com.garteria.ToastToolKit;
import com.cybemex.family.R;

import java.util.ArrayList;
import java.util.List;

import cybemex.project.common.family.model.FamilyInfoApiResult;
import cybemex.project.common.family.model.FamilyTitles;
import cybemex.project.common.utils.MessageUtils;

public class FamilyTitleListAdapter extends RecyclerView.Adapter<FamilyTitleListAdapter.FamilyTitleListItemViewHolder> {
    /**
     * title_type values that can be picked, checked with contains in render. Rows whose type is
     * missing here are shown as disabled.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<FamilyTitles.FamilyTitle> mAllTitles = new ArrayList<>();
    /**
     * Compared with each row by title_type only. Null means no row is marked as selected.
     */
    private FamilyInfoApiResult.FamilyInfoTitleDataItem mSelected;

    private ButtonInterface mSelect;

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old enabled state
     * until the next refresh or setSelect. Call it before those.
     */
    public void setTitles(List<String> titles) {
        mTitles = titles;
    }

    public void refresh(List<FamilyTitles.FamilyTitle> allTitles, FamilyInfoApiResult.FamilyInfoTitleDataItem selected) {
        // The list is kept by reference, so getData and getItem return this same list, and changes
        // made to it outside show up on the next bind.
        mAllTitles = allTitles;
        mSelected = selected;
        notifyDataSetChanged();
    }

    public void setSelect(FamilyInfoApiResult.FamilyInfoTitleDataItem selected) {
        mSelected = selected;
        notifyDataSetChanged();
    }

    public List<FamilyTitles.FamilyTitle> getData() {
        return mAllTitles;
    }

    public void onItemClick(ButtonInterface aSelect) {
        mSelect = aSelect;
    }

    @NonNull
    @Override
    public FamilyTitleListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_family_title_list_item, parent, false);
        return new FamilyTitleListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyTitleListItemViewHolder holder, int position) {
        FamilyTitles.FamilyTitle item = mAllTitles.get(position);
        // A null entry is skipped entirely, so a recycled holder keeps the contents of whatever
        // row it showed before.
        if (item != null) {
            holder.render(item);
        }
    }

    @Override
    public int getItemCount() {
        return mAllTitles.size();
    }

    public interface ButtonInterface {
        void onclick(FamilyInfoApiResult.FamilyInfoTitleDataItem familyTitle);
    }

    public FamilyTitles.FamilyTitle getItem(int position) {
        return mAllTitles.get(position);
    }

    class FamilyTitleListItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView from;
        private RadioButton name;
        private TextView titles;

        FamilyTitleListItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            from = itemView.findViewById(R.id.from);
            name = itemView.findViewById(R.id.name);
            titles = itemView.findViewById(R.id.titles);
        }

        public void render(FamilyTitles.FamilyTitle title) {
            if (!TextUtils.isEmpty(title.start_badge_name)) {
                PicassoUtils.loadImage(icon.getContext(), title.start_badge_img, icon);
                from.setText(MessageUtils.getString(R.string.string_family_title_open, title.start_badge_name));
                from.setBackgroundResource(R.drawable.drawable_common_99ffffff);
            } else {
                // Holders are recycled, so the badge text and background are reset here. Without
                // this, a row with no badge would show a previous row's badge.
                from.setText("");
                from.setBackgroundResource(0);
            }
            name.setText(title.title_type_name);

            // Reads title_names without a null check. For ranks A to E the text is "1.A  2.B  3.C
            // 4.D  5.E  ", including the trailing two spaces.
            String titleText = "1."+title.title_names.owner + "  2."+title.title_names.deputy + "  3."+title.title_names.elder + "  4."+title.title_names.elite + "  5."+title.title_names.memeber+"  ";
            titles.setText(titleText);


            if (mTitles.contains(title.title_type)) {
                if (mSelected != null && TextUtils.equals(mSelected.title_type, title.title_type)) {
                    name.setButtonDrawable(R.mipmap.ico_family_title_selected);
                    // The listener is cleared because this holder may carry one from an earlier
                    // bind, and tapping the row that is already selected must do nothing.
                    itemView.setOnClickListener(null);
                } else {
                    name.setButtonDrawable(R.mipmap.ico_family_title_select);
                    itemView.setOnClickListener(v -> {
                        if (mSelect != null) {
                            // The item carries only title_type and name, so the callback gets no
                            // other fields of the selection.
                            FamilyInfoApiResult.FamilyInfoTitleDataItem familyinfoTitle = new FamilyInfoApiResult.FamilyInfoTitleDataItem();
                            familyinfoTitle.title_type = title.title_type;
                            familyinfoTitle.name = title.title_type_name;
                            mSelect.onclick(familyinfoTitle);
                        }
                    });
                }
            } else {
                // A type that cannot be chosen shows the unselected drawable, and a tap only shows
                // a toast.
                name.setButtonDrawable(R.drawable.ico_voice_un_selected);
                itemView.setOnClickListener(v -> ToastToolKit.showShort(R.string.string_family_title_enable));
            }
        }
    }
}
