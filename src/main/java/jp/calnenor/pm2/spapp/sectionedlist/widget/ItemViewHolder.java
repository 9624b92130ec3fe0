/*
 * Base type for child rows; SectionedListAdapter sends holders of this type to
 * onBindItemViewHolder.
 */
package jp.calnenor.pm2.spapp.sectionedlist.widget;

import android.view.View;

/**
 * SectionedList用アイテムViewHolder基底
 */
public abstract class ItemViewHolder extends SectionedListViewHolder {

    public ItemViewHolder(View view) {
        super(view);
    }
}
