/*
 * Sets the look of the search sub-menu tabs. setup registers five area views under indices 0 to 4.
 * setSelectedTab then styles the tab at the given index as chosen and every other registered tab
 * as normal.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

/**
 * サブメニューのアダプター
 *
 */
public class SearchSubTabAdapter extends AppTabAdapter {

    public SearchSubTabAdapter(View parent) {
        super(parent);
    }

    @Override
    protected void setup(View parent) {

        // These indices are what setSelectedTab compares against. Each area view must contain the
        // check, icon and text ids looked up there, or that method fails.
        bindViewToIndex(parent, 0, R.id.searchTypeMenu_picArea);              // アルバム持ち
        bindViewToIndex(parent, 1, R.id.searchTypeMenu_rookieArea);           // 新人
        bindViewToIndex(parent, 2, R.id.searchTypeMenu_loginArea);      // ログイン
        bindViewToIndex(parent, 3, R.id.searchTypeMenu_himaArea);         // フリー
        bindViewToIndex(parent, 4, R.id.searchTypeMenu_keywordArea); // キーワード

    }

    @Override
    protected void setSelectedTab(int selectedIndex) {

        // The loop runs once per registered tab and looks up each tab by its index written as a
        // string.
        for (int no = 0; no < subTabViews.size(); no++) {

            // 項目が未登録であれば終了
            View view = subTabViews.get(String.valueOf(no));
            // The first index with no view ends the loop, so tabs registered after a gap are never
            // restyled.
            if (view == null) {
                break;
            }

            ImageView check = view.findViewById(R.id.searchTypeMenu_check);

            ImageView icon = view.findViewById(R.id.searchTypeMenu_icon);
            TextView text = view.findViewById(R.id.searchTypeMenu_text);

            // An index outside the registered range, such as -1, leaves every tab in the
            // unselected style.
            if (no == selectedIndex) {

                check.setVisibility(View.VISIBLE);

                icon.setSelected(true);
                // The chosen tab's icon and text are disabled while the others are enabled again,
                // so only unselected tabs carry the enabled state.
                icon.setEnabled(false);
                text.setEnabled(false);
                text.setTypeface(Typeface.DEFAULT_BOLD);

            } else {

                check.setVisibility(View.INVISIBLE);

                icon.setSelected(false);
                icon.setEnabled(true);
                text.setEnabled(true);
                text.setTypeface(Typeface.DEFAULT);
            }
        }
    }

}
