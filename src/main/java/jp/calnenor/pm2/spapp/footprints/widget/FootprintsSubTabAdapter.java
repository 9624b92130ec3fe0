/*
 * Binds two tab views under the given root view to AppTabAdapter tab indexes: index 0 is the view
 * with id sub_tab_footprints_others and index 1 is sub_tab_footprints_mine.
 */
package jp.calnenor.pm2.spapp.footprints.widget;

import android.view.View;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.widget.AppTabAdapter;

public class FootprintsSubTabAdapter extends AppTabAdapter{

	@Override
	protected void setup(View v) {
		bindViewToIndex(v, 0, R.id.sub_tab_footprints_others);
		bindViewToIndex(v, 1, R.id.sub_tab_footprints_mine);
	}

	public FootprintsSubTabAdapter(View v) {
		super(v);
	}

}
