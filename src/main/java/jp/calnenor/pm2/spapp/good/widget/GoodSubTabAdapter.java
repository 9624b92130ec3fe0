/*
 * Binds two sub-tab views in the parent layout to AppTabAdapter indexes: 0 for the from-other tab
 * and 1 for the own tab.
 */
package jp.calnenor.pm2.spapp.good.widget;

import android.view.View;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

public class GoodSubTabAdapter extends AppTabAdapter {

    public GoodSubTabAdapter(View parentView) {
        super(parentView);
    }

    @Override
    protected void setup(View parentView) {
        bindViewToIndex(parentView, 0, R.id.sub_tab_good_from_other);
        bindViewToIndex(parentView, 1, R.id.sub_tab_good);
    }
}
