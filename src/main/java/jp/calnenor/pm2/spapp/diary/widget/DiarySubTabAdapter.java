/*
 * Binds three sub-tab views, found under the given view, to indexes 0, 1 and 2 of the
 * AppTabAdapter base, in the order new, favorite, self.
 */
package jp.calnenor.pm2.spapp.diary.widget;

import android.view.View;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

public class DiarySubTabAdapter extends AppTabAdapter {

    public DiarySubTabAdapter(View view) {
        super(view);
    }

    @Override
    protected void setup(View view) {
        bindViewToIndex(view, 0, R.id.diary_sub_tab_new);
        bindViewToIndex(view, 1, R.id.diary_sub_tab_favorite);
        bindViewToIndex(view, 2, R.id.diary_sub_tab_self);
    }

}
