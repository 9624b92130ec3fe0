/*
 * Binds three sub-tab views to AppTabAdapter indexes 0 to 2, in the order from-other, mine,
 * matching. GoodTypeMainFragment maps these same indexes to its three list fragments.
 */
package jp.calnenor.pm2.spapp.goodtype;

import android.view.View;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

public class GoodTypeSubTabAdapter extends AppTabAdapter {

    public GoodTypeSubTabAdapter(View parentView) {
        super(parentView);
    }

    @Override
    protected void setup(View parentView) {
        bindViewToIndex(parentView, 0, R.id.good_type_from_other);
        bindViewToIndex(parentView, 1, R.id.good_type_mine);
        bindViewToIndex(parentView, 2, R.id.good_type_matching);
    }
}
