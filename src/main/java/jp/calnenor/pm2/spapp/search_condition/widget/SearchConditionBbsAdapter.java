/*
 * Search-condition panel for the BBS search: it shows the stored region and body-type choices as
 * text and the from/to age spinners, all read from the app's private SharedPreferences under BBS
 * keys. viewCreated binds the views, then runs update once with init set, so the two row click
 * listeners are attached only that first time; later update calls just refresh the shown values.
 * Tapping a row asks the host, through requestCallerListener, to start a selector activity built
 * with this panel's subTabNo.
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
import jp.calnenor.pm2.spapp.util.NullCheckUtils;

public class SearchConditionBbsAdapter extends SearchConditionAdapter {
    @BindView(R.id.areaLayout)
    View areaLayout;
    @BindView(R.id.pAreaTxt)
    TextView areaText;

    @BindView(R.id.pNenrei_from)
    Spinner ageFrom;
    @BindView(R.id.pNenrei_to)
    Spinner ageTo;

    @BindView(R.id.bodyTypeLayout)
    View bodyTypeLayout;
    @BindView(R.id.pTaikeiTxt)
    TextView bodyTypeText;

    /**
     * Created in viewCreated and used by update, so update must not run before addConditionView
     * has bound the view.
     */
    private CommonUtility common;
    private final String subTabNo;
    /**
     * True only while viewCreated runs the first update; it keeps repeated update calls from
     * registering the click listeners again.
     */
    private boolean init = true;

    public SearchConditionBbsAdapter(String subTabNo) {
        super();
        this.subTabNo = subTabNo;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.search_condition_bbs, parent, false);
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

        // エリア条件
        String areas = pref.getString(context.getString(R.string.bbs_search_key_region), "");
        areaText.setText(SearchConditionUtils.getDispRegion(areas, context, common));
        if(init) {
            areaLayout.setOnClickListener(this::onClickAreaLayout);
        }

        // 年齢条件 from to
        SearchConditionUtils.setSpinnerAge(ageFrom, R.string.bbs_search_key_from_age, context, pref, true);
        SearchConditionUtils.setSpinnerAge(ageTo, R.string.bbs_search_key_to_age, context, pref, true);

        // 体型
        String bodyType = pref.getString(context.getString(R.string.bbs_search_key_body_type), "");
        // The body-type text depends on the stored gender as well as the stored body-type value;
        // both default to an empty string when unset.
        String gender = pref.getString(context.getString(R.string.gender_key), "");
        bodyTypeText.setText(SearchConditionUtils.getDispBodyType(bodyType, context, common, gender));
        if(init) {
            bodyTypeLayout.setOnClickListener(this::onClickTaikeiLayout);
        }
    }

    @Override
    public void save(Context context) {
    }

    /**
     * The intent is built from the clicked view's context, the subTabNo given to the constructor
     * and the BBS search type.
     */
    public void onClickAreaLayout(View v) {
        NullCheckUtils.runIfNotNull(requestCallerListener, listener -> {
            Intent intent = SearchConditionUtils.getAreaBbsSelectorIntent(v.getContext(), this.subTabNo, SearchRefineSub.SEARCH_TYPE_BBS);
            listener.requestStartActivity(intent);
        });
    }

    /**
     * Same pattern as the area row, but for the body-type selector.
     */
    public void onClickTaikeiLayout(View v) {
        NullCheckUtils.runIfNotNull(requestCallerListener, listener -> {
            Intent intent = SearchConditionUtils.getBodyTypeSelectorIntent(v.getContext(), this.subTabNo, SearchRefineSub.SEARCH_TYPE_BBS);
            listener.requestStartActivity(intent);
        });
    }
}
