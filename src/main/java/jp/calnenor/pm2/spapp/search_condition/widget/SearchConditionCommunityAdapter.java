/*
 * Search-condition panel for community search: it shows age and height from/to spinners plus
 * region and body-type text, all restored from private SharedPreferences under community keys.
 * viewCreated binds the views, picks the height choice array from the stored gender once, then
 * runs update with init true, so click listeners are attached only on that first pass. The region
 * and body-type rows hand a selector intent to the host through requestCallerListener.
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

public class SearchConditionCommunityAdapter extends SearchConditionAdapter {

    @BindView(R.id.pNenrei_from)
    Spinner ageFrom;
    @BindView(R.id.pNenrei_to)
    Spinner ageTo;
    @BindView(R.id.areaLayout)
    View areaLayout;
    @BindView(R.id.pAreaTxt)
    TextView areaText;
    @BindView(R.id.pSintyou_from)
    Spinner heightFrom;
    @BindView(R.id.pSintyou_to)
    Spinner heightTo;
    @BindView(R.id.bodyTypeLayout)
    View bodyTypeLayout;
    @BindView(R.id.pTaikeiTxt)
    TextView bodyTypeText;

    private CommonUtility common;
    /**
     * Array resource for the height spinners. It is fixed in viewCreated, so a gender change after
     * that does not show until the view is created again.
     */
    private int resourceIdHeight;
    private boolean init = true;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.search_condition_community, parent, false);
    }

    @Override
    protected void viewCreated(Context context, View v) {
        ButterKnife.bind(this, v);
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);

        //身長に渡す性別のリソースID
        String genderKey = pref.getString(context.getString(R.string.gender_key), "");
        // A stored gender of "1" selects the woman height items. Any other value, including the
        // empty default when unset, selects the man items.
        this.resourceIdHeight = genderKey.equals("1") ? R.array.height_woman_items_for_search : R.array.height_man_items_for_search;

        common = new CommonUtility();

        // update reads both common and resourceIdHeight, so both are set before this first call.
        init = true;
        update(context);
        init = false;
    }

    @Override
    public void update(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);

        // 年齢条件 from to
        SearchConditionUtils.setSpinnerAge(ageFrom, R.string.community_search_from_age_key, context, pref, true);
        SearchConditionUtils.setSpinnerAge(ageTo, R.string.community_search_to_age_key, context, pref, true);


        // エリア条件
        String areas = pref.getString(context.getString(R.string.community_search_region_key), "");
        areaText.setText(SearchConditionUtils.getDispRegion(areas, context, common));
        if(init) {
            areaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAreaLayout(view);
                }
            });
        }
        // 身長条件 from to
        SearchConditionUtils.setSpinnerHeight(heightFrom, this.resourceIdHeight, R.string.community_search_height_from_key, context, pref, true);
        SearchConditionUtils.setSpinnerHeight(heightTo, this.resourceIdHeight, R.string.community_search_height_to_key, context, pref, true);

        // 体型
        String bodyType = pref.getString(context.getString(R.string.community_search_body_key), "");
        // Body-type labels also depend on the stored gender, which is read fresh here on every
        // update, unlike resourceIdHeight.
        String gender = pref.getString(context.getString(R.string.gender_key), "");
        bodyTypeText.setText(SearchConditionUtils.getDispBodyType(bodyType, context, common, gender));
        if(init) {
            bodyTypeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickTaikeiLayout(view);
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

        // Returns early above when no listener is set; "5" and the community search type are
        // passed as they are to the area selector intent builder.
        Intent intent = SearchConditionUtils.getAreaSelectorIntent(v.getContext(), "5", SearchRefineSub.SEARCH_TYPE_COMMUNITY);
        requestCallerListener.requestStartActivity(intent);
    }

    private void onClickTaikeiLayout(View v) {
        if (requestCallerListener == null) {
            return;
        }

        // Same sub-tab argument and search type as the area row, but for the body-type selector.
        Intent intent = SearchConditionUtils.getBodyTypeSelectorIntent(v.getContext(), "5", SearchRefineSub.SEARCH_TYPE_COMMUNITY);
        requestCallerListener.requestStartActivity(intent);
    }
}
