/*
 * Builds and refreshes the user-search condition form from the SharedPreferences file named by
 * R.string.pref_key. viewCreated binds the views through ButterKnife, picks the height list from
 * the stored gender value, and runs update once with init set, so click listeners are attached
 * only on that first pass. Later update calls only re-read the preferences and redraw spinners and
 * texts. Tapping a row either opens its spinner or asks requestCallerListener to start a selector
 * Activity. The hima switch flips a flag that setHimaSwitchSelected shows and hands to
 * SearchConditionUtils.setSwitchHima.
 */
package jp.calnenor.pm2.spapp.search_condition.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.search_condition.SearchConditionUtils;
import jp.calnenor.pm2.spapp.util.CommonUtility;

/**
 * Search condition adapter for user search
 */
public class SearchConditionUserSearchAdapter extends SearchConditionAdapter {

    @BindView(R.id.pNenrei_from)
    Spinner ageFrom;

    @BindView(R.id.pNenrei_to)
    Spinner ageTo;

    @BindView(R.id.pSintyou_from)
    Spinner heightFrom;

    @BindView(R.id.pSintyou_to)
    Spinner heightTo;

    @BindView(R.id.kitsuen_spinner)
    Spinner smoking;

    @BindView(R.id.picture_onoff_spinner)
    Spinner pictureOnOff;

    @BindView(R.id.himatime_spinner)
    Spinner leisureTime;

    @BindView(R.id.areaLayout)
    View areaLayout;

    @BindView(R.id.pAreaTxt)
    TextView areaText;

    @BindView(R.id.bodyTypeLayout)
    View bodyTypeLayout;

    @BindView(R.id.purposeLayout)
    View purposeLayout;

    @BindView(R.id.pTaikeiTxt)
    TextView bodyTypeText;

    @BindView(R.id.pRiyoumokutekiTxt)
    TextView purpose;

    @BindView(R.id.smokingLayout)
    View smokingLayout;

    @BindView(R.id.pictureOnOffLayout)
    View pictureOnOffLayout;

    @BindView(R.id.leisureTimeLayout)
    View leisureTimeLayout;

    @BindView(R.id.himaLayout)
    View himaSettingArea;

    @BindView(R.id.pHimaSwitch)
    View himaSwitch;

    @BindView(R.id.hima_switch_on)
    View himaSwitchOn;

    @BindView(R.id.hima_switch_off)
    View himaSwitchOff;

    @BindView(R.id.communityGenreLayout)
    View communityGenreLayout;

    @BindView(R.id.pCommunityGenreTxt)
    TextView communityGenre;

    @BindView(R.id.datingProcessLayout)
    View datingProcessLayout;

    @BindView(R.id.pDatingProcessTxt)
    TextView datingProcess;

    /**
     * True only while viewCreated's first update call runs; update reads it to attach listeners
     * once, and also passes it to the smoking, photo and leisure-time spinner helpers.
     */
    private boolean init = true;
    /**
     * Current switch state, reloaded from the search_picture_hima_key preference on each update
     * and flipped by the himaSwitch listener.
     */
    private boolean isSearchHimaSelected = false;
    /**
     * True when the hima_delete_time_key preference holds a non-empty string; while it is false,
     * the switch listener never turns the switch on.
     */
    private boolean isMyHimaStatus = false;
    private final String subTabNo;
    private final int searchTypeNo;
    /**
     * R.array id of the height list, set in viewCreated before update uses it for both height
     * spinners.
     */
    private int resourceIdHeight;
    private CommonUtility common;
    /**
     * When true, viewCreated hides the hima, leisure-time and purpose rows and shows the community
     * genre and dating process rows.
     */
    private boolean isFromHima;

    public SearchConditionUserSearchAdapter(String subTabNo, boolean isHima) {
        this.subTabNo = subTabNo;
        // Fixed at 1 and sent with the area, body type and purpose selector intents.
        this.searchTypeNo = 1;
        this.isFromHima = isHima;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.search_condition_user_search, parent, false);
    }

    @Override
    protected void viewCreated(Context context, View view) {
        // Must run before update, which reads and changes the bound views.
        ButterKnife.bind(this, view);

        // A stored gender of "1" selects the woman height list; any other value, including a
        // missing key read as the "" default, selects the man list.
        if ((context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE)
                .getString(context.getString(R.string.gender_key), "")).equals("1")) {
            resourceIdHeight = R.array.height_woman_items_for_search;
        } else {
            resourceIdHeight = R.array.height_man_items_for_search;
        }
        common = new CommonUtility();

        // init stays true only for this call, so listeners set up inside update are attached once;
        // resetting it afterwards lets later update calls refresh values without stacking extra
        // listeners.
        init = true;
        update(context);
        init = false;

        if(isFromHima){
            himaSettingArea.setVisibility(View.GONE);
            leisureTimeLayout.setVisibility(View.GONE);
            purposeLayout.setVisibility(View.GONE);
            communityGenreLayout.setVisibility(View.VISIBLE);
            datingProcessLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void save(Context context) {
    }

    @Override
    public void update(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_key), Context.MODE_PRIVATE);

        isSearchHimaSelected = pref.getBoolean(context.getString(R.string.search_picture_hima_key), false);
        isMyHimaStatus = !TextUtils.isEmpty(pref.getString(context.getString(R.string.hima_delete_time_key), ""));
        // On the first pass a stored true is cleared when there is no hima status, and
        // setHimaSwitchSelected below passes the cleared value on; later passes skip this reset
        // and use the stored value as is.
        if (init) {
            if(!isMyHimaStatus){
                this.isSearchHimaSelected = false;
            }
            // The listener keeps the context and pref from this first call. Without hima status it
            // reports through himaSelectListener.notSetHima and leaves the switch unchanged;
            // otherwise it flips the flag and redraws.
            himaSwitch.setOnClickListener(v -> {
                if (!isMyHimaStatus) {
                    himaSelectListener.notSetHima();
                } else {
                    isSearchHimaSelected = !isSearchHimaSelected;
                    setHimaSwitchSelected(context, pref, isSearchHimaSelected);
                }
            });
        }
        setHimaSwitchSelected(context, pref, isSearchHimaSelected);
        // The age and height helpers always get true as their last argument, while the smoking,
        // photo and leisure-time helpers below get init.
        SearchConditionUtils.setSpinnerAge(ageFrom, R.string.search_picture_from_age_key, context, pref, true);
        SearchConditionUtils.setSpinnerAge(ageTo, R.string.search_picture_to_age_key, context, pref, true);
        SearchConditionUtils.setSpinnerHeight(heightFrom, resourceIdHeight, R.string.search_picture_height_from_key, context, pref, true);
        SearchConditionUtils.setSpinnerHeight(heightTo, resourceIdHeight, R.string.search_picture_height_to_key, context, pref, true);
        SearchConditionUtils.setSpinnerCommon(smoking, R.array.smoke_items_for_search,
                R.string.search_picture_smoke_key, context, pref, init);
        if(init) {
            // Tapping anywhere on the row calls performClick on the spinner, which opens its
            // dropdown, so the whole row acts as the spinner's touch target.
            smokingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    smoking.performClick();
                }
            });
        }
        SearchConditionUtils.setSpinnerRefine(pictureOnOff, R.array.picture_onoff_array,
                R.string.search_picture_photo_key, context, pref, init);
        if(init) {
            pictureOnOffLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pictureOnOff.performClick();
                }
            });
        }
        SearchConditionUtils.setSpinnerCommon(leisureTime, R.array.spare_time_for_search,
                R.string.search_picture_spare_time_key, context, pref, init);
        if(init) {
            leisureTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    leisureTime.performClick();
                }
            });
        }

        // 地域
        String prefNo = pref.getString(context.getString(R.string.search_picture_pref_no_key), "");
        // The stored prefNo value, possibly "", is turned into display text by
        // SearchConditionUtils using the shared CommonUtility.
        areaText.setText(SearchConditionUtils.getDispRegion(prefNo, context, common));

        // 地域選択
        if(init) {
            areaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAreaLayout(view);
                }
            });
        }

        // 体型
        String bodyTypeId = pref.getString(context.getString(R.string.search_picture_body_type_key), "");
        // Body type text also depends on the stored gender value, read with the same "" default as
        // in viewCreated.
        bodyTypeText.setText(SearchConditionUtils.getDispBodyType(bodyTypeId, context, common, pref.getString(context.getString(R.string.gender_key), "")));

        // 体型選択
        if(init) {
            bodyTypeLayout.setOnClickListener(this::onClickTaikeiLayout);
        }

        // 利用目的
        String purposeId = pref.getString(context.getString(R.string.search_picture_purpose_id_key), "");
        purpose.setText(SearchConditionUtils.getDispPurpose(purposeId, context, common));

        // 利用目的選択
        if(init) {
            purposeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickRiyoumokutekiLayout(view);
                }
            });
        }

        // コミュニティジャンル
        String communityGenreNo = pref.getString(context.getString(R.string.search_hima_community_genre_key), "");
        communityGenre.setText(SearchConditionUtils.getDispCommunityGenre(communityGenreNo, context, common));

        // コミュニティジャンル選択
        if (init) {
            communityGenreLayout.setOnClickListener(this::onClickCommunityGenreLayout);
        }

        // 恋愛進行度
        String datingProcessNo = pref.getString(context.getString(R.string.search_hima_dating_process_key), "");
        datingProcess.setText(SearchConditionUtils.getDispDatingProcess(datingProcessNo, context, common));

        // 恋愛進行度選択
        if (init) {
            datingProcessLayout.setOnClickListener(this::onClickDatingProcessLayout);
        }
    }

    /**
     * On click listener for area layout
     *
     * @param view       areaLayout
     */
    public void onClickAreaLayout(View view) {
        // Does nothing when no listener is set; otherwise hands the selector Intent, built from
        // subTabNo and searchTypeNo, to the listener to start. The other row handlers follow the
        // same pattern.
        if(requestCallerListener == null){ return; }
        Intent intent = SearchConditionUtils.getAreaSelectorIntent(
                view.getContext(), subTabNo, searchTypeNo);
        requestCallerListener.requestStartActivity(intent);
    }

    /**
     * On click listener for taikei layout
     *
     * @param view       bodyTypeLayout
     */
    public void onClickTaikeiLayout(View view) {
        if(requestCallerListener == null){ return; }
        Intent intent = SearchConditionUtils.getBodyTypeSelectorIntent(
                view.getContext(), subTabNo, searchTypeNo);
        requestCallerListener.requestStartActivity(intent);
    }

    /**
     * On click listener for riyoumokuteki layout
     *
     * @param view       purposeLayout
     */
    public void onClickRiyoumokutekiLayout(View view) {
        if(requestCallerListener == null){ return; }
        Intent intent = SearchConditionUtils.getPurposeSelectorIntent(
                view.getContext(), subTabNo, searchTypeNo);
        requestCallerListener.requestStartActivity(intent);
    }

    /**
     * On click listener for community genre layout
     *
     * @param view       communityGenreLayout
     */
    public void onClickCommunityGenreLayout(View view) {
        if(requestCallerListener == null){ return; }
        // Unlike the area, body type and purpose intents, this one and the dating process intent
        // are built from subTabNo only.
        Intent intent = SearchConditionUtils.getCommunityGenreIntent(
                view.getContext(), subTabNo);
        requestCallerListener.requestStartActivity(intent);
    }

    /**
     * On click listener for dating process layout
     *
     * @param view       datingProcessLayout
     */
    public void onClickDatingProcessLayout(View view) {
        if(requestCallerListener == null){ return; }
        Intent intent = SearchConditionUtils.getDatingProcessIntent(
                view.getContext(), subTabNo);
        requestCallerListener.requestStartActivity(intent);
    }

    /**
     * Shows the hima switch state and stores it
     *
     * @param context The context
     * @param pref The preferences
     * @param selected Selected or not
     */
    private void setHimaSwitchSelected(Context context, SharedPreferences pref, boolean selected) {
        // After either branch exactly one of the on and off views is visible.
        if (selected) {
            himaSwitchOn.setVisibility(View.VISIBLE);
            himaSwitchOff.setVisibility(View.GONE);
        } else {
            himaSwitchOn.setVisibility(View.GONE);
            himaSwitchOff.setVisibility(View.VISIBLE);
        }
        // Runs on every update and every toggle, so the value passed here always matches what the
        // switch shows.
        SearchConditionUtils.setSwitchHima(selected, R.string.search_picture_hima_key, context, pref);
    }
}
