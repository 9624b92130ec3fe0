/*
 * Adds collapsible sections to SectionedListAdapter. expandedSections records which section nodes
 * are open; it is seeded on attach from the visible items and cleared on detach. A tap on a
 * section runs eventOnExpandOrCollapse, which reads the section's state and asks the item manager
 * to expand or collapse it. On success it sends RecyclerView the matching change and insert or
 * remove notices, updates the set and tells the optional listener. Each step is a protected
 * method, so subclasses can replace any one of them.
 */
package jp.calnenor.pm2.spapp.sectionedlist.widget;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import jp.calnenor.pm2.spapp.sectionedlist.widget.node.ListItemNode;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

/**
 * 展開/収縮するSectionedListAdapter
 */
public abstract class ExpandableSectionedListAdapter<T> extends SectionedListAdapter<T> {

    /**
     * Unknown is returned only when the holder has no adapter position.
     */
    public enum SectionState {
        Expanded,
        Collapsed,
        Unknown
    }

    /**
     * Section nodes whose children are currently shown; a section not in the set counts as
     * collapsed.
     */
    protected Set<ListItemNode<T>> expandedSections = new HashSet<>();
    protected OnSectionStateChangeListener<T> changeListener;

    /**
     * コンストラクタ
     *
     * @param listItemManager アイテム管理クラス
     */
    public ExpandableSectionedListAdapter(final SectionedListItemManager<T> listItemManager) {
        super(listItemManager);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // On attach, a section counts as open when at least one of its children is visible;
        // sections with no visible child start collapsed.
        for (ListItemNode<T> node : listItemManager.visibleItems()) {

            if (listItemManager.type(node) == SectionedListItemManager.Type.Item) {
                expandedSections.add(node.getParent());
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Cleared so that a later attach rebuilds the set from whatever items are visible then.
        expandedSections.clear();
    }

    /**
     * セクションのタップイベント
     * 状態に応じて展開/収縮をトグル動作させる
     *
     * @param section セクションViewHolder
     */
    public void eventOnExpandOrCollapse(SectionViewHolder section) {

        int position = section.getAdapterPosition();

        // NO_POSITION means the holder's position cannot be resolved, for example after its row
        // was removed; the tap is then ignored.
        if (position == RecyclerView.NO_POSITION) {

            return;
        }

        switch (sectionState(section)) {

            case Expanded:
                checkCollapse(position, listItemManager.visibleItemAt(position));
                break;

            case Collapsed:
                checkExpand(position, listItemManager.visibleItemAt(position));
                break;

            default:
                break;
        }
    }

    /**
     * 展開可否の判定と展開
     * 約束ごと Override-pattern !!
     *
     * @param position 位置
     * @param node     ListItemNode
     */
    protected void checkExpand(int position, ListItemNode<T> node) {

        Pair<Integer, Integer> expand = listItemManager.expandSection(listItemManager.sectionIndexOf(node));

        // With a null pair or a null member, nothing is notified and the set and the listener are
        // left alone.
        if (expand != null && expand.first != null && expand.second != null) {

            onExpand(position, node, expand.first, expand.second);
        }
    }

    /**
     * 展開後の更新処理
     * 約束ごと Override-pattern !!
     *
     * @param position       アイテム位置
     * @param node           ListItemNode
     * @param rangeStart     開始位置
     * @param itemCount      展開アイテム数
     */
    protected void onExpand(int position, ListItemNode<T> node, int rangeStart, int itemCount) {

        // The section row is rebound to redraw its header, and the children are reported as
        // inserted starting at rangeStart. With rangeStart 5 and itemCount 3, rows 5 to 7 appear.
        notifyItemChanged(position);
        notifyItemRangeInserted(rangeStart, itemCount);

        expandedSections.add(node);

        NullCheckUtils.runIfNotNull(changeListener, l -> l.onChanged(node, SectionState.Expanded));
    }

    /**
     * 収縮可否の判定と収縮
     * 約束ごと Override-pattern !!
     *
     * @param position 位置
     * @param node     ListItemNode
     */
    protected void checkCollapse(int position, ListItemNode<T> node) {

        Pair<Integer, Integer> collapse = listItemManager.collapseSection(listItemManager.sectionIndexOf(node));

        if (collapse != null && collapse.first != null && collapse.second != null) {

            onCollapse(position, node, collapse.first, collapse.second);
        }
    }

    /**
     * 収縮後の更新処理
     * 約束ごと Override-pattern !!
     *
     * @param position       アイテム位置
     * @param node           ListItemNode
     * @param rangeStart     開始位置
     * @param itemCount      収縮アイテム数
     */
    protected void onCollapse(int position, ListItemNode<T> node, int rangeStart, int itemCount) {

        // Mirror of onExpand: itemCount rows from rangeStart are reported removed. With rangeStart
        // 5 and itemCount 3, rows 5 to 7 go away.
        notifyItemChanged(position);
        notifyItemRangeRemoved(rangeStart, itemCount);

        expandedSections.remove(node);

        NullCheckUtils.runIfNotNull(changeListener, l -> l.onChanged(node, SectionState.Collapsed));
    }

    /**
     * セクションの状態を取得
     * 約束ごと Override-pattern !!
     *
     * @param section セクションViewHolder
     * @return セクションの表示状態
     */
    protected SectionState sectionState(SectionViewHolder section) {

        int position = section.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {

            return SectionState.Unknown;
        }

        // The state depends only on whether the node at the holder's current position is in
        // expandedSections.
        ListItemNode<T> node = listItemManager.visibleItemAt(position);
        return expandedSections.contains(node)
                ? SectionState.Expanded
                : SectionState.Collapsed;
    }

    public void setOnSectionStateChangeListener(OnSectionStateChangeListener<T> listener) {

        this.changeListener = listener;
    }

    /**
     * Called after each successful expand or collapse, once RecyclerView has been notified.
     */
    public interface OnSectionStateChangeListener<T> {

        void onChanged(ListItemNode<T> node, SectionState state);
    }
}
