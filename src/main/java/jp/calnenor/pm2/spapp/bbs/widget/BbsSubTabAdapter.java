/*
 * Links each sub-tab view of the recruitment list to a fixed integer index by calling the base
 * class's bindViewToIndex on the given root view inside setup.
 */
package jp.calnenor.pm2.spapp.bbs.widget;

import android.view.View;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

/**
 * 募集一覧タブスイッチャ
 */
public class BbsSubTabAdapter extends AppTabAdapter {

    public BbsSubTabAdapter(View view) {
        super(view);
    }

    @Override
    protected void setup(View view) {
        // Calls are not in index order: "all" is index 0, talking is 4 and encountering is 3, so
        // look up a tab by its index, not by its position in this method.
        bindViewToIndex(view, 1, R.id.Bbs_sub_tab_eating);
        bindViewToIndex(view, 2, R.id.Bbs_sub_tab_playing);
        bindViewToIndex(view, 4, R.id.Bbs_sub_tab_talking);
        bindViewToIndex(view, 3, R.id.Bbs_sub_tab_encountering);
        bindViewToIndex(view, 0, R.id.bbs_sub_tab_all);
        bindViewToIndex(view, 5, R.id.Bbs_sub_tab_hobby);
        bindViewToIndex(view, 6, R.id.Bbs_sub_tab_other);
    }
}
