/*
 * Tracks which of a row of tab views is selected and tells a listener about clicks. A subclass's
 * setup registers each tab through bindViewToIndex, which tags the view with its index as a String
 * and routes its clicks to onClickTab. onClickTab records the new index, updates every view's
 * selected state, and calls onTabChanged for a switch or onSelectedTabClick for a repeat click.
 * setCurTab selects a tab from code with the same notification, while changeTabStatus changes
 * selection without one.
 */
package jp.calnenor.pm2.spapp.widget;

import android.view.View;

import java.util.WeakHashMap;

public abstract class AppTabAdapter {

    private TabListener tabListener;
    protected WeakHashMap<String, View> subTabViews;
    /**
     * -1 means no tab selected yet, so the first setCurTab(0) reports onTabChanged(-1, 0).
     */
    protected int curTabIndex = -1;
    
    public AppTabAdapter(View container) {
        // Must be created before setup runs, because setup calls bindViewToIndex, which writes to
        // this map.
        subTabViews = new WeakHashMap<>();
        setup(container);
    }

    protected abstract void setup(View headerContainer);
    
    protected void bindViewToIndex(View container, int index, int layoutId) {
        // The index becomes both the view's tag and the map key, so a click can be turned back
        // into the index with Integer.valueOf.
        String randomIndex = String.valueOf(index);
        View tabView = container.findViewById(layoutId);
        tabView.setSelected(false); // default select false; 
        tabView.setTag(randomIndex);
        tabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clickIndex = (String) v.getTag();
                onClickTab(clickIndex);
            }
        });
        subTabViews.put(randomIndex, tabView);
    }

    public void setCurTab(int index) {
        onClickTab(String.valueOf(index));
    }

    public int getCurTab() {
        return curTabIndex;
    }

    /**
     * Only updates state and views; no listener is notified.
     */
    public void changeTabStatus(int index) {
        curTabIndex = index;
        setSelectedTab(index);
    }
    
    private void onClickTab(String randomIndex) {
        int curIndex = Integer.valueOf(randomIndex);
        // Captured before changeTabStatus overwrites curTabIndex, so the listener receives the
        // previous tab.
        int oldIndex = curTabIndex;
        changeTabStatus(curIndex);
        if (tabListener != null) {
            if (oldIndex == curIndex) {
                tabListener.onSelectedTabClick(curIndex);
            } else {
                tabListener.onTabChanged(oldIndex, curIndex);
            }
        }
    }

    protected void setSelectedTab(int index) {
        // Looks up keys 0, 1, 2 and so on, stopping at the first missing one, so indices must run
        // without gaps from 0. With tabs bound at 0, 1 and 3, the size is 3, index 2 is missing,
        // and tab 3 is never updated.
        for(int i = 0; i < subTabViews.size(); i++) {
            View target = subTabViews.get(String.valueOf(i));
            if (target == null) {
                break;
            }
            if (i == index) {
                target.setSelected(true);
            } else {
                target.setSelected(false);
            }
        }
    }

    public void setTabListener(TabListener listener) {
        tabListener = listener;
    }
    
    public interface TabListener {
        void onTabChanged(int oldIndex, int curIndex);
        void onSelectedTabClick(int curIndex);
    }
}
