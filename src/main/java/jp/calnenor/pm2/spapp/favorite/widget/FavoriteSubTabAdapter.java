/*
 * Binds the two favorite sub-tab views in the given layout to indexes 0 and 1 of the inherited tab
 * adapter.
 */
package jp.calnenor.pm2.spapp.favorite.widget;

import android.view.View;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

/**
 * お気に入りのサブタブ
 */
public class FavoriteSubTabAdapter extends AppTabAdapter {

    public FavoriteSubTabAdapter(View v) {
        super(v);
    }

    @Override
    protected void setup(View v) {
        bindViewToIndex(v, 0, R.id.sub_tab_favorite);
        bindViewToIndex(v, 1, R.id.sub_tab_favorite_from_other);
    }
}
