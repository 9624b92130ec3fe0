/*
 * Prefecture picker list for the entry screen, built on SimpleExpandableSectionedListFragment.
 * newInstance takes the activity's extras as its arguments. getAdapter supplies an adapter that
 * inflates the prefecture header and row layouts and binds names, arrow, check mark and
 * separators. Tapping a header toggles it through eventOnExpandOrCollapse. Tapping a row, or the
 * unset choice, ends the activity with the chosen code and name as a RESULT_OK result.
 */
package jp.calnenor.pm2.spapp.sectionedlist.pref_no.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.sectionedlist.ListItemData;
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
 * フラグメント(エントリー画面用)
 */
public class PrefNoListInEntryFragment extends SimpleExpandableSectionedListFragment {

    /**
     * 都道府県コードのフラグメントを作成
     *
     * @param args 引数Bundle
     * @return PrefNoListInEntryFragment
     */
    public static PrefNoListInEntryFragment newInstance(Bundle args) {

        PrefNoListInEntryFragment fragment = new PrefNoListInEntryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 選択コードをActivityResultとして返却
     *
     * @param code 選択したコード
     * @param name 選択した値
     */
    private void finishWithSelectedCode(final String code, final String name) {

        // Does nothing once the fragment is detached from its activity. Otherwise the result
        // extras are keyed "code" and "name", and the hosting activity closes.
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("name", name);

            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    protected ExpandableSectionedListAdapter<ListItemData> getAdapter(SectionedListItemManager<ListItemData> itemManager) {

        // Section rows and item rows get separate layouts; the base adapter picks which create
        // method to call from the view type.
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

                // A holder of any other type is left exactly as init made it.
                if (holder instanceof PrefNoSectionViewHolder) {
                    PrefNoSectionViewHolder sectionHolder = (PrefNoSectionViewHolder) holder;

                    ListItemNode<ListItemData> node = listItemManager.visibleItemAt(position);
                    ListItemData data = node.getData();
                    sectionHolder.name.setText(data.getName());

                    // The arrow is only set here, never cleared; a recycled holder starts from
                    // init's unselected state.
                    if (expandedNode.contains(node)) {
                        sectionHolder.arrow.setSelected(true);
                    }

                    // eventOnExpandOrCollapse reads the holder's adapter position at tap time, so
                    // the toggle stays correct after rows above it are inserted or removed.
                    holder.itemView.setOnClickListener(v -> eventOnExpandOrCollapse(holder));
                }
            }

            @Override
            protected void onBindItemViewHolder(ItemViewHolder holder, int position) {

                if (holder instanceof PrefNoItemViewHolder) {
                    PrefNoItemViewHolder itemHolder = (PrefNoItemViewHolder) holder;

                    ListItemNode<ListItemData> node = listItemManager.visibleItemAt(position);
                    ListItemData data = node.getData();
                    itemHolder.name.setText(data.getName());

                    // Only the checked node shows the mark; every other row relies on init having
                    // hidden it.
                    if (checkedNode.contains(node)) {
                        itemHolder.checked.setVisibility(View.VISIBLE);
                    }

                    holder.itemView.setOnClickListener(v -> {
                        // 常に一つのみ選択とする
                        checkedNode.clear();
                        checkedNode.add(node);

                        // The redraw shows the new mark in the moment before
                        // finishWithSelectedCode closes the screen.
                        notifyDataSetChanged();

                        finishWithSelectedCode(node.getData().getCode(), node.getData().getName());
                    });

                    // 末尾の項目にRecyclerView中の区切り線消去対応
                    ListItemNode<ListItemData> parent = node.getParent();

                    // Counts down once per sibling, up to and including this node, so zero means
                    // it is the last child. With three children, the third node gives 3→2→1→0,
                    // while the second stops at 1.
                    int childCount = parent.childCount();
                    for (ListItemNode<ListItemData> item : parent.childNodes()) {
                        childCount--;
                        if (item == node) {
                            break;
                        }
                    }
                    if (childCount == 0) {
                        itemHolder.separatorMiddle.setVisibility(View.GONE);
                        itemHolder.separatorEnd.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    /**
     * Uses the same RESULT_OK path as a real pick, with an empty code and the not-selected label
     * as the name.
     */
    @Override
    protected void onClickUnset() {

        // 未指定を0byte文字列で返却
        finishWithSelectedCode("", getString(R.string.entry_profile_not_select));
    }
}
