/*
 * An occupation picker that plugs a custom adapter into the expandable sectioned list base and
 * draws sections and items with the prefecture list's row views. A section shows its arrow
 * selected when expanded and toggles on tap. Tapping an item makes it the only checked node, then
 * returns its section code, code and name to the host activity as RESULT_OK and finishes that
 * activity.
 */
package jp.calnenor.pm2.spapp.sectionedlist.occupation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.sectionedlist.ListItemData;
import jp.calnenor.pm2.spapp.sectionedlist.SectionedListConst;
import jp.calnenor.pm2.spapp.sectionedlist.fragment.SimpleExpandableSectionedListFragment;
import jp.calnenor.pm2.spapp.sectionedlist.pref_no.PrefNoItemViewHolder;
import jp.calnenor.pm2.spapp.sectionedlist.pref_no.PrefNoSectionViewHolder;
import jp.calnenor.pm2.spapp.sectionedlist.widget.ExpandableSectionedListAdapter;
import jp.calnenor.pm2.spapp.sectionedlist.widget.ItemViewHolder;
import jp.calnenor.pm2.spapp.sectionedlist.widget.SectionViewHolder;
import jp.calnenor.pm2.spapp.sectionedlist.widget.SectionedListItemManager;
import jp.calnenor.pm2.spapp.sectionedlist.widget.SectionedListViewHolder;
import jp.calnenor.pm2.spapp.sectionedlist.widget.node.ListItemNode;

/**
 * 職業選択フラグメント(エントリー画面用)
 * 行の見た目は都道府県リストと共通
 */
public class OccupationListInEntryFragment extends SimpleExpandableSectionedListFragment {

    public static OccupationListInEntryFragment newInstance(Bundle args) {
        OccupationListInEntryFragment fragment = new OccupationListInEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 選択コードをActivityResultとして返却
     *
     * @param sectionCode 選択した職業の職種コード
     * @param code        選択したコード
     * @param name        選択した値
     */
    private void finishWithSelectedCode(final String sectionCode, final String code, final String name) {
        // There is no activity when the fragment is detached, and the result is then dropped.
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra(SectionedListConst.RESULT_DATA_SECTION_CODE, sectionCode);
            intent.putExtra(SectionedListConst.RESULT_DATA_CODE, code);
            intent.putExtra(SectionedListConst.RESULT_DATA_NAME, name);
            // The result is set before finish so the caller receives it.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    protected ExpandableSectionedListAdapter<ListItemData> getAdapter(SectionedListItemManager<ListItemData> itemManager) {

        // listItemManager, expandedNode, checkedNode and eventOnExpandOrCollapse come from the
        // adapter base.
        return new ExpandableSectionedListAdapter<ListItemData>(itemManager) {

            @Override
            protected SectionedListViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sectioned_list_pref_no_row_section, parent, false);
                return new PrefNoSectionViewHolder(view);
            }

            @Override
            protected SectionedListViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sectioned_list_pref_no_row_item, parent, false);
                return new PrefNoItemViewHolder(view);
            }

            @Override
            protected void onBindSectionViewHolder(SectionViewHolder holder, int position) {
                // Holders of any other class are left unbound.
                if (holder instanceof PrefNoSectionViewHolder) {
                    PrefNoSectionViewHolder sectionHolder = (PrefNoSectionViewHolder) holder;

                    ListItemNode<ListItemData> node = listItemManager.visibleItemAt(position);
                    sectionHolder.name.setText(node.getData().getName());
                    // An expanded section shows its arrow in the selected state.
                    if (expandedNode.contains(node)) {
                        sectionHolder.arrow.setSelected(true);
                    }
                    // A tap expands or collapses this section through the base adapter.
                    holder.itemView.setOnClickListener(v -> eventOnExpandOrCollapse(holder));
                }
            }

            @Override
            protected void onBindItemViewHolder(ItemViewHolder holder, int position) {
                if (holder instanceof PrefNoItemViewHolder) {
                    PrefNoItemViewHolder itemHolder = (PrefNoItemViewHolder) holder;

                    ListItemNode<ListItemData> node = listItemManager.visibleItemAt(position);
                    itemHolder.name.setText(node.getData().getName());
                    if (checkedNode.contains(node)) {
                        itemHolder.checked.setVisibility(View.VISIBLE);
                    }

                    ListItemNode<ListItemData> parent = node.getParent();
                    holder.itemView.setOnClickListener(v -> {
                        // 常に一つのみ選択とする
                        checkedNode.clear();
                        checkedNode.add(node);
                        // Redraws so the check mark moves before the activity closes.
                        notifyDataSetChanged();

                        // The section code comes from the item's parent node, which is the section
                        // the item sits under.
                        finishWithSelectedCode(parent.getData().getCode(), node.getData().getCode(), node.getData().getName());
                    });

                    // 末尾の項目は区切り線を差し替える
                    if (parent.childIndexOf(node) == parent.childCount() - 1) {
                        itemHolder.separatorMiddle.setVisibility(View.GONE);
                        itemHolder.separatorEnd.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }
}
