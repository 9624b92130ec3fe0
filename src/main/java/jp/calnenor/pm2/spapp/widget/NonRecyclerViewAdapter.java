/*
 * Shows every item of a RecyclerView.Adapter as child views of a plain LinearLayout, with no
 * recycling. The constructor tags the layout with this wrapper so getAdapterFrom can recover the
 * adapter later. A full data-change notice rebuilds all children.
 */
package jp.calnenor.pm2.spapp.widget;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通常のレイアウトにRecyclerView.Adapterからの表示を設定するためのアダプター
 */
public class NonRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> {

    private LinearLayout base;

    private RecyclerView.Adapter<VH> adapter;

    public NonRecyclerViewAdapter(final LinearLayout base, RecyclerView.Adapter<VH> adapter) {
        this.base = base;
        this.base.setTag(this);
        setAdapter(adapter);
    }

    private void setAdapter(final RecyclerView.Adapter<VH> adapter) {
        this.adapter = adapter;
        // Only onChanged is overridden, so range notices such as notifyItemInserted do not rebuild
        // the layout.
        this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loadItemViews();
            }
        });
        loadItemViews();
    }

    public RecyclerView.Adapter<VH> getAdapter() {
        return adapter;
    }

    /**
     * @see RecyclerView.Adapter#createViewHolder(ViewGroup, int)
     * @see RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)
     *
     * ItemViewからlayoutを作成
     */
    private void loadItemViews() {
        // All children are removed and every item is recreated; view type 0 is passed for every
        // row, so the adapter's item view types are not used.
        base.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            VH holder = adapter.createViewHolder(base, 0);
            adapter.onBindViewHolder(holder, i);
            base.addView(holder.itemView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns null when the layout's tag is not a NonRecyclerViewAdapter.
     */
    public static RecyclerView.Adapter getAdapterFrom(LinearLayout base) {
        Object tag = base.getTag();
        return tag instanceof NonRecyclerViewAdapter ?
                ((NonRecyclerViewAdapter) tag).getAdapter() : null;
    }
}
