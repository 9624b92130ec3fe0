/*
 * Shows profile setting items in a RecyclerView, using one of two row layouts depending on the
 * button form and styling each row by its selected flag. onCreateViewHolder inflates the circle
 * layout or the long layout. onBindViewHolder reads the item at that position, picks the text
 * color and a bold or normal typeface, and sends button clicks to the inherited observer with the
 * position and row view. Recycled holders are reset through init so that old text, listener and
 * selection do not carry over. The list is stored as passed, so changes the caller makes to it
 * appear after a notify.
 */
package jp.calnenor.pm2.spapp.entry.widget;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.data.ProfileSettingSelectItemData;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;
import jp.calnenor.pm2.spapp.widget.ObservableClickPositionRecyclerViewAdapter;

/**
 * プロフィール設定項目の一覧表示を扱うアダプタ
 */
public class EntryProfileSettingListViewAdapter extends ObservableClickPositionRecyclerViewAdapter<EntryProfileSettingListViewAdapter.ProfileSettingListViewHolder> {

    /** 表示に使用するデータ */
    private final List<ProfileSettingSelectItemData> dataList;
    /**
     * Fixed at construction; CIRCLE selects the circle row layout and any other value, including
     * LONG, selects the long layout.
     */
    private ItemButtonForm itemButtonForm;

    public EntryProfileSettingListViewAdapter(@NonNull List<ProfileSettingSelectItemData> dataList, @NonNull ItemButtonForm itemButtonForm) {
        super();
        this.dataList = dataList;
        this.itemButtonForm = itemButtonForm;
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public ProfileSettingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is ignored, so every row in one adapter uses the same layout.
        if (itemButtonForm == ItemButtonForm.CIRCLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_setting_list_item_circle, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_setting_list_item_long, parent, false);
        }
        return new ProfileSettingListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileSettingListViewHolder holder, final int position) {

        ProfileSettingSelectItemData data = this.dataList.get(position);

        // This one flag drives the text color, the typeface and the button's selected state, so
        // all three stay in step.
        final boolean isButtonSelected = data.getIsButtonSelected();

        @ColorRes int textColorId;
        if (isButtonSelected) {
            textColorId = R.color.color_entry_prof_item_text_on;
        } else {
            textColorId = R.color.color_entry_prof_item_text_off;
        }
        // The color resource is resolved through the text view's context, so theme-dependent
        // colors follow the row's context.
        @ColorInt int textColor = ContextCompat.getColor(holder.itemText.getContext(), textColorId);

        Typeface typeface;
        if (isButtonSelected) {
            typeface = Typeface.DEFAULT_BOLD;
        } else {
            typeface = Typeface.DEFAULT;
        }

        // The position is captured when the row is bound. The observer is checked at click time,
        // so a click before an observer is set does nothing.
        holder.itemButton.setOnClickListener( view -> NullCheckUtils.runIfNotNull(observer,observer -> observer.subscribe(position,holder.itemView)));
        //isButtonSelectedは選択されているかどうかの値
        holder.itemButton.setSelected(isButtonSelected);
        holder.itemText.setText(data.getItemText());
        holder.itemText.setTextColor(textColor);
        holder.itemText.setTypeface(typeface);
    }

    @Override
    public void onViewRecycled(ProfileSettingListViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the holder before reuse; onBindViewHolder sets all three fields again on the next
        // bind.
        holder.init();
    }

    /**
     * Caches the row's text and button views so binding does not repeat findViewById.
     */
    static class ProfileSettingListViewHolder extends RecyclerView.ViewHolder {
        TextView itemText;
        ImageButton itemButton;
        ProfileSettingListViewHolder(View itemView) {
            super(itemView);
            this.itemText   = itemView.findViewById(R.id.profile_setting_item_text);
            this.itemButton = itemView.findViewById(R.id.profile_setting_item_btn);
            this.init();
        }
        /**
         * Called from the constructor and on recycling, which leaves a blank, unselected row with
         * no click listener.
         */
        void init() {
            this.itemText.setText("");
            this.itemButton.setOnClickListener(null);
            this.itemButton.setSelected(false);
        }
    }

    public enum ItemButtonForm {
        LONG,
        CIRCLE
    }
}
