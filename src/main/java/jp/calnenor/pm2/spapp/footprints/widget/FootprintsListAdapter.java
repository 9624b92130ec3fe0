/*
 * Adapts a list of AppData items by passing the context and the list to CommonListAdapter and
 * overriding its per-row view method.
 */
package jp.calnenor.pm2.spapp.footprints.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.calnenor.pm2.spapp.data.AppData;
import jp.calnenor.pm2.spapp.widget.CommonListAdapter;

public class FootprintsListAdapter extends CommonListAdapter {

	public FootprintsListAdapter(Context context, List<AppData> dataList) {
		super(context, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
