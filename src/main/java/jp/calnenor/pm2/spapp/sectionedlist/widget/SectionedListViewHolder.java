/*
 * Base RecyclerView view holder for the sectioned list; each subclass sets up its views in init().
 */
package jp.calnenor.pm2.spapp.sectionedlist.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedListViewHolder extends RecyclerView.ViewHolder {
    public SectionedListViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void init();
}
