/*
 * Search-condition panel for diary search: age from/to spinners, region text and a picture on/off
 * spinner, restored from private SharedPreferences under diary keys. viewCreated binds the views
 * and runs update once with init true, which attaches the row click listeners; later update calls
 * only refresh values. The region row asks the host through requestCallerListener to open an area
 * selector.
 */
package jp.calnenor.pm2.spapp.search_condition.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.search.SearchRefineSub;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionUtils;
import jp.calnenor.pm2.spapp.util.CommonUtility;

public class SearchConditionDiaryAdapter extends SearchConditionAdapter {

    @BindView(R.id.pNenrei_from)
    Spinner ageFrom;
    @BindView(R.id.pNenrei_to)
    Spinner ageTo;
    @BindView(R.id.areaLayout)
    View areaLayout;
    @BindView(R.id.pAreaTxt)
    TextView areaText;
    @BindView(R.id.pictureOnOffLayout)
    View pictureOnOffLayout;
    @BindView(R.id.picture_onoff_spinner)
    Spinner pictureOnOff;

    private CommonUtility common;
    private boolean init = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.search_condition_diary, parent, false);
    }

    @Override
    protected void viewCreated(Context context, View v) {
        ButterKnife.bind(this, v);
        common = new CommonUtility();

        init = true;
        update(context);
        init = false;
    }

    @Override
    public void update(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);

        // 性別条件のキーを消す
        pref.edit().remove(context.getString(R.string.diary_search_key_gender)).apply();

        // 年齢条件 from to
        SearchConditionUtils.setSpinnerAge(ageFrom, R.string.diary_search_key_from_age, context, pref, true);
        SearchConditionUtils.setSpinnerAge(ageTo, R.string.diary_search_key_to_age, context, pref, true);

        // エリア条件
        String areas = pref.getString(context.getString(R.string.diary_search_key_region), "");
        areaText.setText(SearchConditionUtils.getDispRegion(areas, context, common));
        if(init) {
            areaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAreaLayout(view);
                }
            });
        }

        // 写メの有無
        SearchConditionUtils.setSpinnerRefine(pictureOnOff, R.array.picture_onoff_array, R.string.diary_search_key_picture_on_off, context, pref, init);
        if(init) {
            // Tapping anywhere on the row opens the spinner's own dropdown through performClick.
            pictureOnOffLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pictureOnOff.performClick();
                }
            });
        }
    }

    @Override
    public void save(Context context) {
    }

    private void onClickAreaLayout(View v) {
        if(requestCallerListener == null) {
            return;
        }

        // Skipped above when no listener is set. It uses the same "5" sub-tab argument as the
        // community panel, with the diary search type.
        Intent intent = SearchConditionUtils.getAreaSelectorIntent(v.getContext(), "5", SearchRefineSub.SEARCH_TYPE_DIARY);
        requestCallerListener.requestStartActivity(intent);
    }
}
