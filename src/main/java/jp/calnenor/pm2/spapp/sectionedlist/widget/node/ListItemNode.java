/*
 * Tree node holding a fixed data value and an ordered child list. Appending or inserting a child
 * points the child's parent link at this node. The export methods copy child references into a
 * caller's list, which is how SectionedListItemManager builds and expands its visible list. Child
 * lookups match by identity because equals is not overridden.
 */
package jp.calnenor.pm2.spapp.sectionedlist.widget.node;

import java.util.ArrayList;
import java.util.List;

public class ListItemNode<T> {

    private List<ListItemNode<T>> childNodes;
    private ListItemNode<T> parent;
    /**
     * Null when built with the no-argument constructor.
     */
    private final T data;

    public ListItemNode() {
        this.childNodes = new ArrayList<>();
        this.data = null;
    }

    public ListItemNode(T data) {
        this.childNodes = new ArrayList<>();
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * Only empties the list; the removed children keep their parent link.
     */
    public void clearChildNodes() {
        childNodes.clear();
    }

    public void appendChild(ListItemNode<T> child) {
        // Reassigns parent but does not remove the child from a previous parent's list, so a node
        // can end up listed under two parents.
        child.parent = this;
        childNodes.add(child);
    }

    public void appendChildNodes(List<? extends ListItemNode<T>> nodes) {
        for (ListItemNode<T> node: nodes) {
            appendChild(node);
        }
    }

    public void insertChildNode(int index, ListItemNode<T> child) {
        child.parent = this;
        childNodes.add(index, child);
    }

    public ListItemNode<T> childAt(int index) {
        return childNodes.get(index);
    }

    /**
     * Returns -1 when the node is not a direct child.
     */
    public int childIndexOf(ListItemNode<T> child) {
        return childNodes.indexOf(child);
    }

    /**
     * pos must be between 0 and dst.size(), or List.addAll throws IndexOutOfBoundsException.
     */
    public void exportChildNodesTo(List<ListItemNode<T>> dst, int pos) {
        dst.addAll(pos, childNodes);
    }

    public void exportChildNodesTo(List<ListItemNode<T>> dst) {
        dst.addAll(childNodes);
    }

    public int childCount() {
        return childNodes.size();
    }

    /**
     * The returned iterable walks the live child list rather than a snapshot.
     */
    public Iterable<ListItemNode<T>> childNodes() {
        return () -> childNodes.iterator();
    }

    public ListItemNode<T> getParent() {
        return parent;
    }
}
