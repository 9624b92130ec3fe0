/*
 * Base type for section header rows; SectionedListAdapter sends holders of this type to
 * onBindSectionViewHolder.
 */
package jp.calnenor.pm2.spapp.sectionedlist.widget;

import android.view.View;

/**
 * SectionedList用セクションViewHolder基底
 */
public abstract class SectionViewHolder extends SectionedListViewHolder {

    public SectionViewHolder(View view) {
        super(view);
    }
}
