/*
 * Keeps a flat list of visible nodes drawn from a two-level tree, where the root's children are
 * sections and their children are items, for a list adapter to index by position. The list starts
 * collapsed, holding only the sections. Expanding a section inserts its children right after it,
 * and collapsing removes them. Both return (start position, count) pairs that match the changed
 * range. type() decides section or item by membership in a set built once in the constructor, so
 * sections appended to the root later are reported as Item.
 */
package jp.calnenor.pm2.spapp.sectionedlist.widget;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import jp.calnenor.pm2.spapp.sectionedlist.widget.node.ListItemNode;

public class SectionedListItemManager<T> {
    public enum Type {

        Section(0), Item(1), None(-1);

        private final int value;

        private Type(final int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static Type from(int value) {
            for (Type type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return Type.None;
        }
    }

    public static final int TYPE_SECTION = 0;
    public static final int TYPE_ITEM = 1;

    private final ListItemNode<T> root;

    /**
     * Filled only in the constructor; nothing else adds to or clears it.
     */
    private Set<ListItemNode<T>> sections;
    /**
     * Rendered order of sections and the items of expanded sections; every position-based method
     * indexes into this list.
     */
    private List<ListItemNode<T>> visibleItemList;

    /**
     * Initial state is collapsed: the visible list and the section set both receive just the
     * root's direct children.
     */
    public SectionedListItemManager(ListItemNode<T> sectionRoot) {
        sections = new HashSet<>();
        visibleItemList = new LinkedList<>();

        root = sectionRoot;
        root.exportChildNodesTo(visibleItemList);

        ArrayList<ListItemNode<T>> sectionList = new ArrayList<>();
        root.exportChildNodesTo(sectionList);
        sections.addAll(sectionList);
    }

    /**
     * Any node not in the section set, including one from outside the tree, counts as Item.
     * ListItemNode does not override equals or hashCode, so membership is by identity.
     */
    public Type type(ListItemNode<T> node) {
        if (sections.contains(node)) {
            return Type.Section;
        }
        return Type.Item;
    }

    public ListItemNode<T> visibleItemAt(int position) {
        return visibleItemList.get(position);
    }

    public int visibleItemCount() {
        return visibleItemList.size();
    }

    public Type typeAt(int position) {
        return type(visibleItemAt(position));
    }

    public Iterable<ListItemNode<T>> visibleItems() {
        return () -> visibleItemList.iterator();
    }

    public int sectionIndexOf(ListItemNode<T> node) {
        return root.childIndexOf(node);
    }

    /**
     * Gives -1 for an index outside the root's children, and also -1 if that section node is not
     * currently in the visible list.
     */
    public int sectionToVisibleIndex(int sectionIndex) {
        if (sectionIndex < 0 || root.childCount() <= sectionIndex) {
            return -1;
        }
        ListItemNode<T> secNode = root.childAt(sectionIndex);
        return visibleItemList.indexOf(secNode);
    }

    /**
     * Searches the tree rather than the visible list, so a node not under any section gives -1,
     * and so does an item whose section is collapsed, via indexOf.
     */
    public int itemToVisibleIndex(ListItemNode<T> itemNode) {
        for (ListItemNode<T> secIt : root.childNodes()) {
            for (ListItemNode<T> item : secIt.childNodes()) {
                if (itemNode.equals(item)) {
                    return visibleItemList.indexOf(item);
                }
            }
        }
        return -1;
    }

    /**
     * Rebuilds the whole visible list in section order, each section followed by all its children.
     */
    public void expandAll() {
        visibleItemList.clear();
        for (ListItemNode<T> section : root.childNodes()) {
            visibleItemList.add(section);
            section.exportChildNodesTo(visibleItemList);
        }
    }

    public void collapseAll() {
        visibleItemList.clear();
        root.exportChildNodesTo(visibleItemList);
    }

    /**
     * Returns null when the index is out of range; otherwise the single (start, count) pair.
     */
    public Pair<Integer, Integer> expandSection(int sectionIndex) {
        List<Pair<Integer, Integer>> posCountPairList = expandSections(sectionIndex);
        if (posCountPairList.isEmpty()) {
            return null;
        }
        return posCountPairList.get(0);
    }

    public Pair<Integer, Integer> collapseSection(int sectionIndex) {
        List<Pair<Integer, Integer>> posCountPairList = collapseSections(sectionIndex);
        if (posCountPairList.isEmpty()) {
            return null;
        }
        return posCountPairList.get(0);
    }

    /**
     * Each section's position is looked up after earlier insertions, so every pair is relative to
     * the list as already changed. With A (3 items) and B collapsed, expandSections(0,1) gives
     * (1,3), then B at 4 gives (5, B's count). The caller must pass only collapsed sections,
     * because nothing here checks and an expanded one would get its children inserted again.
     */
    public List<Pair<Integer, Integer>> expandSections(int... sectionIndexes) {
        List<Pair<Integer, Integer>> posCountPairList = new ArrayList<>();
        for (int secIndex : sectionIndexes) {
            int secPos = sectionToVisibleIndex(secIndex);
            if (secPos == -1) {
                continue;
            }

            ListItemNode<T> secNode = root.childAt(secIndex);

            secNode.exportChildNodesTo(visibleItemList, secPos + 1);

            int start = secPos + 1;
            int itemCount = secNode.childCount();

            posCountPairList.add(new Pair<>(start, itemCount));
        }
        return posCountPairList;
    }

    /**
     * All positions are taken before anything is removed, so later pairs refer to the list before
     * earlier ranges go. [A,a1,a2,a3,B,b1,b2] with (0,1) gives (1,3) and (5,2), leaving [A,B]. The
     * count is always the section's childCount, so the section should be expanded for the pair to
     * match.
     */
    public List<Pair<Integer, Integer>> collapseSections(int... sectionIndexes) {
        List<ListItemNode<T>> removeTargetList = new ArrayList<>();
        List<Pair<Integer, Integer>> posCountPairList = new ArrayList<>();
        for (int secIndex : sectionIndexes) {
            int secPos = sectionToVisibleIndex(secIndex);
            if (secPos == -1) {
                continue;
            }

            ListItemNode<T> secNode = root.childAt(secIndex);

            secNode.exportChildNodesTo(removeTargetList);

            int start = secPos + 1;
            int itemCount = secNode.childCount();

            posCountPairList.add(new Pair<>(start, itemCount));
        }
        // A single removeAll at the end removes every occurrence of the collected child nodes.
        visibleItemList.removeAll(removeTargetList);

        return posCountPairList;
    }
}
