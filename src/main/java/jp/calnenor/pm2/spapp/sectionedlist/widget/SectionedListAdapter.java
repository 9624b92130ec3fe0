/*
 * Base RecyclerView adapter for section headers and their child items, whose visible order and
 * types come from a SectionedListItemManager. It picks which holder to create from the view type
 * and which bind method to call from the holder's class. Both choices lead to four abstract
 * methods. Every holder is reset through init when it is recycled.
 */
package jp.calnenor.pm2.spapp.sectionedlist.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * SectionedList用Adapter基底
 */
public abstract class SectionedListAdapter<T> extends RecyclerView.Adapter<SectionedListViewHolder> {

    protected final SectionedListItemManager<T> listItemManager;

    /**
     * コンストラクタ
     *
     * @param listItemManager アイテム管理クラス
     */
    public SectionedListAdapter(final SectionedListItemManager<T> listItemManager) {
        this.listItemManager = listItemManager;
    }

    @Override
    public SectionedListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 creates a section holder; any other value creates an item holder.
        return (viewType != 0)
                // アイテム
                ? onCreateItemViewHolder(parent, viewType)
                // セクション
                : onCreateSectionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SectionedListViewHolder holder, int position) {

        // A holder that is neither kind is not bound at all.
        if (holder instanceof SectionViewHolder) {
            onBindSectionViewHolder((SectionViewHolder) holder, position);

        } else if (holder instanceof ItemViewHolder) {
            onBindItemViewHolder((ItemViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {

        // Only visible nodes take positions, and visibleItemAt uses this same numbering.
        return listItemManager.visibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {

        // The manager's type value decides which holder gets created: 0 gives a section holder,
        // anything else an item holder.
        return listItemManager.typeAt(position).getValue();
    }

    @Override
    public void onViewRecycled(SectionedListViewHolder holder) {
        // Each holder's init clears what binding set before the holder is reused.
        holder.init();
    }

    /**
     * SectionViewHolder取得
     * 約束ごと Override-pattern !!
     *
     * @param parent   ViewGroup
     * @param viewType ViewTypeのint値
     * @return SectionedListViewHolder
     */
    abstract protected SectionedListViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType);

    /**
     * ItemViewHolder取得
     * 約束ごと Override-pattern !!
     *
     * @param parent   ViewGroup
     * @param viewType ViewTypeのint値
     * @return SectionedListViewHolder
     */
    abstract protected SectionedListViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Bind実装SectionViewHolder
     * 約束ごと Override-pattern !!
     *
     * @param holder Holder
     */
    abstract protected void onBindSectionViewHolder(SectionViewHolder holder, int position);

    /**
     * Bind実装ItemViewHolder
     * 約束ごと Override-pattern !!
     *
     * @param holder Holder
     */
    abstract protected void onBindItemViewHolder(ItemViewHolder holder, int position);
}
