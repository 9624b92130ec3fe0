/*
 * Base for screens that show a two-level list of sections with items beneath, where sections
 * expand and collapse and items can be checked. onCreate builds a ListItemNode tree from a
 * string-array resource and a list of initially selected codes, putting each matched item into
 * checkedNode and its section into expandedNode. onViewCreated wraps the tree in a
 * SectionedListItemManager, expands the recorded sections, gets the adapter from the subclass and
 * scrolls to the highest checked item. The two sets are shared with subclasses and kept in step as
 * the user opens and closes sections. Subclasses must supply getAdapter and may override
 * onClickUnset, whose button appears only when ARGS_ENABLED_UNSET is true.
 */
package jp.calnenor.pm2.spapp.sectionedlist.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.calnenor.pm2.spapp.Pm2BaseFragment;
import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.sectionedlist.ListItemData;
import jp.calnenor.pm2.spapp.sectionedlist.SectionedListUtils;
import jp.calnenor.pm2.spapp.sectionedlist.widget.ExpandableSectionedListAdapter;
import jp.calnenor.pm2.spapp.sectionedlist.widget.SectionedListItemManager;
import jp.calnenor.pm2.spapp.sectionedlist.widget.node.ListItemNode;
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public abstract class SimpleExpandableSectionedListFragment extends Pm2BaseFragment {

    public static final String ARGS_TITLE = "args_title";
    public static final String ARGS_SECTIONED_LIST_ID = "args_sectioned_list_id";
    public static final String ARGS_INIT_CODES = "args_init_codes";
    public static final String ARGS_ENABLED_UNSET = "args_enabled_unset";

    private String title = "";
    private boolean enabledUnset = false;
    protected ListItemNode<ListItemData> root;

    protected Set<ListItemNode<ListItemData>> expandedNode;
    protected Set<ListItemNode<ListItemData>> checkedNode;

    public SimpleExpandableSectionedListFragment() {
        layoutId = R.layout.fragment_sectioned_list;

        expandedNode = new HashSet<>();
        checkedNode = new HashSet<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tree is rebuilt below, so nodes left over from an earlier tree would no longer
        // belong to it.
        expandedNode.clear();
        checkedNode.clear();

        NullCheckUtils.runIfNotNull(getArguments(), arguments -> {
            title = arguments.getString(ARGS_TITLE, "");
            enabledUnset = arguments.getBoolean(ARGS_ENABLED_UNSET, false);

            final ArrayList<String> initCodes = arguments.getStringArrayList(ARGS_INIT_CODES);
            // An absent list id reads as 0, and absent init codes become an empty list, so nothing
            // starts checked.
            root = makeListItemNodeFrom(
                    arguments.getInt(ARGS_SECTIONED_LIST_ID),
                    initCodes != null ? initCodes : new ArrayList<>()
            );
        });

        // 上記のArgsから生成できなかった場合の対応
        if (root == null) {
            // Without arguments the root has no children, and the list shows nothing.
            root = makeListItemNode(new ArrayList<>(), new ArrayList<>());
        }
    }

    @Override
    protected void onPauseInnerProcess() {}

    @Override
    protected void onResumeInnerProcess() {}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView titleTextView = view.findViewById(R.id.header_title);
         titleTextView.setText(title);

        final View backButton = view.findViewById(R.id.rtnBtn);
        backButton.setOnClickListener((v) -> handleBackKey());

        final RecyclerView recyclerView = view.findViewById(R.id.list);
        setupListView(recyclerView);

        final ImageButton unsetButton = view.findViewById(R.id.btnUnset);
        // The visibility is set on the button's parent, so the whole container around the unset
        // button is shown or hidden.
        if (enabledUnset) {
            ((View) unsetButton.getParent()).setVisibility(View.VISIBLE);
            unsetButton.setOnClickListener((v) -> onClickUnset());
        } else {
            ((View) unsetButton.getParent()).setVisibility(View.GONE);
        }
    }

    protected void onClickUnset() {
        // 選択解除処理から呼び出すオーバーライド前提メソット
    }

    @Override
    public boolean handleBackKey() {
        if(getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
        return true;
    }

    protected ListItemNode<ListItemData> makeListItemNodeFrom(
            @ArrayRes int resId, final List<String> initCodes) {
        final Context context = getContext();
        // Without an attached context the list is empty, and the tree holds only its root.
        final List<ListItemData> items = context == null
                ? new ArrayList<>()
                : SectionedListUtils.makeListItemData(context, resId);

        return makeListItemNode(items, initCodes);
    }

    /**
     * 1~2階層のみでこのシンプルなタイプ用のNode生成処理
     * @param items 列挙項とTypeの判断
     * @param initCodes 初期選択状態
     * @return ルートノード
     */
    protected ListItemNode<ListItemData> makeListItemNode(
            final List<ListItemData> items, final List<String> initCodes) {
        // Each init code has the form "sectionCode:itemCode", and split with -1 keeps empty
        // fields. For example, ":05" gives ("", "05"), which matches item 05 in any section;
        // "A:05" matches it only in section A; "05" has no second field, so it throws, is caught
        // and is ignored. Duplicate codes collapse into one entry because androidx Pair compares
        // its contents.
        final Set<Pair<String, String>> initKeyValue = new HashSet<>();
        for (final String initCode : initCodes) {
            final String[] split = initCode.split(":", -1);
            try {
                initKeyValue.add(new Pair<>(split[0], split[1]));
            } catch (Exception ignore) {}
        }

        final ListItemNode<ListItemData> root = new ListItemNode<>();
        ListItemNode<ListItemData> currentSection = null;
        // Items that come before the first Section row have no section to join and are dropped.
        for (ListItemData item: items) {
            switch (item.getType()) {
                case Item:
                    if (currentSection != null) {
                        final ListItemNode<ListItemData> child = new ListItemNode<>(item);
                        currentSection.appendChild(child);

                        final String currentSectionCode
                                = currentSection.getData().getCode();

                        Pair<String, String> fitInitValue = null;
                        // The first matching pair is removed from the set afterwards, so each init
                        // code checks at most one item. For example, ":05" with two sections that
                        // both contain 05 checks only the first.
                        for (final Pair<String, String> initValue : initKeyValue) {
                            final String key = initValue.first;
                            if (TextUtils.equals(initValue.second, item.getCode())
                                    && (TextUtils.isEmpty(key)
                                    || TextUtils.equals(key, currentSectionCode))) {
                                fitInitValue = initValue;
                                // A section that holds a checked item starts expanded, so the
                                // checked item is visible.
                                expandedNode.add(currentSection);
                                checkedNode.add(child);
                                break;
                            }
                        }

                        if (fitInitValue != null) {
                            initKeyValue.remove(fitInitValue);
                        }
                    }
                    break;
                case Section:
                    // Every following Item row is attached under this section until the next
                    // Section row.
                    currentSection = new ListItemNode<>(item);
                    root.appendChild(currentSection);
                    break;
            }
        }

        return root;
    }

    protected abstract ExpandableSectionedListAdapter<ListItemData> getAdapter(
            final SectionedListItemManager<ListItemData> itemManager);

    protected void setupListView(final RecyclerView recyclerView) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        final SectionedListItemManager<ListItemData> itemManager
                = new SectionedListItemManager<>(root);
        // The recorded sections are expanded on the manager before the adapter is built from it.
        initExpandSections(itemManager);

        final ExpandableSectionedListAdapter<ListItemData> adapter = getAdapter(itemManager);
        // Keeping expandedNode in step means a later setupListView on the same tree, for example
        // when the view is recreated, reopens the sections the user left open.
        adapter.setOnSectionStateChangeListener((currentSection, type) -> {
            switch (type) {
                case Expanded: expandedNode.add(currentSection); break;
                case Collapsed: expandedNode.remove(currentSection); break;
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // getInitPos runs after layout, once the sections expanded above are part of the visible
        // rows.
        recyclerView.post(() -> layoutManager.scrollToPositionWithOffset(
                getInitPos(itemManager), 0));
    }

    protected int getInitPos(final SectionedListItemManager<ListItemData> itemManager) {
        // 選択済み項目のうち最も上に表示されるものの位置
        final List<Integer> positions = new ArrayList<>();
        for (final ListItemNode<ListItemData> node : checkedNode) {
            // A checked node whose position is -1, for example one not among the visible rows, is
            // skipped. Visible indices 7 and 3 sort to [3, 7], so the result is 3; with no visible
            // checked item the result is 0.
            final int visibleIndex = itemManager.itemToVisibleIndex(node);
            if (visibleIndex != -1) {
                positions.add(visibleIndex);
            }
        }
        Collections.sort(positions);
        return !positions.isEmpty() ? positions.get(0) : 0;
    }

    protected void initExpandSections(final SectionedListItemManager<ListItemData> itemManager) {
        final List<Integer> sectionIndices = new ArrayList<>();
        for (final ListItemNode<ListItemData> node : expandedNode) {
            // Nodes the manager does not know as sections give -1 and are skipped.
            final int sectionIndex = itemManager.sectionIndexOf(node);
            if (sectionIndex != -1) {
                sectionIndices.add(sectionIndex);
            }
        }

        // The indices are copied into an int[] for expandSections, in HashSet iteration order.
        final int size = sectionIndices.size();
        final int[] indices = new int[size];
        for (int i = 0; i < size; i++) {
            indices[i] = sectionIndices.get(i);
        }
        itemManager.expandSections(indices);
    }
}
