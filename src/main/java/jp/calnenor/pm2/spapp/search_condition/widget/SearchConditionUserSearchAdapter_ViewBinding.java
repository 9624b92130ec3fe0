/*
 * Connects each @BindView field of SearchConditionUserSearchAdapter to its view.
 * ButterKnife.bind(this, view) in the adapter's viewCreated uses this class, whose constructor
 * looks up every id in the inflated layout and assigns the found view to the matching field.
 * unbind reverses that by setting every field back to null, and may be called only once per
 * binding.
 */
package jp.calnenor.pm2.spapp.search_condition.widget;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class SearchConditionUserSearchAdapter_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a second unbind call is detected.
     */
    private SearchConditionUserSearchAdapter target;

    public SearchConditionUserSearchAdapter_ViewBinding(SearchConditionUserSearchAdapter target, View source) {
        this.target = target;

        // findRequiredView and findRequiredViewAsType throw when the id is not found under source,
        // so the layout must contain every id listed here; the quoted field name only labels that
        // error. The AsType form also casts the view to Spinner or TextView.
        target.ageFrom = Utils.findRequiredViewAsType(source, R.id.pNenrei_from, "field 'ageFrom'", Spinner.class);
        target.ageTo = Utils.findRequiredViewAsType(source, R.id.pNenrei_to, "field 'ageTo'", Spinner.class);
        target.areaLayout = Utils.findRequiredView(source, R.id.areaLayout, "field 'areaLayout'");
        target.areaText = Utils.findRequiredViewAsType(source, R.id.pAreaTxt, "field 'areaText'", TextView.class);
        target.bodyTypeLayout = Utils.findRequiredView(source, R.id.bodyTypeLayout, "field 'bodyTypeLayout'");
        target.bodyTypeText = Utils.findRequiredViewAsType(source, R.id.pTaikeiTxt, "field 'bodyTypeText'", TextView.class);
        target.heightFrom = Utils.findRequiredViewAsType(source, R.id.pSintyou_from, "field 'heightFrom'", Spinner.class);
        target.heightTo = Utils.findRequiredViewAsType(source, R.id.pSintyou_to, "field 'heightTo'", Spinner.class);
        target.smokingLayout = Utils.findRequiredView(source, R.id.smokingLayout, "field 'smokingLayout'");
        target.smoking = Utils.findRequiredViewAsType(source, R.id.kitsuen_spinner, "field 'smoking'", Spinner.class);
        target.pictureOnOffLayout = Utils.findRequiredView(source, R.id.pictureOnOffLayout, "field 'pictureOnOffLayout'");
        target.pictureOnOff = Utils.findRequiredViewAsType(source, R.id.picture_onoff_spinner, "field 'pictureOnOff'", Spinner.class);
        target.leisureTimeLayout = Utils.findRequiredView(source, R.id.leisureTimeLayout, "field 'leisureTimeLayout'");
        target.leisureTime = Utils.findRequiredViewAsType(source, R.id.himatime_spinner, "field 'leisureTime'", Spinner.class);
        target.purposeLayout = Utils.findRequiredView(source, R.id.purposeLayout, "field 'purposeLayout'");
        target.purpose = Utils.findRequiredViewAsType(source, R.id.pRiyoumokutekiTxt, "field 'purpose'", TextView.class);
        target.himaSettingArea = Utils.findRequiredView(source, R.id.himaLayout, "field 'himaSettingArea'");
        target.himaSwitch = Utils.findRequiredView(source, R.id.pHimaSwitch, "field 'himaSwitch'");
        target.himaSwitchOn = Utils.findRequiredView(source, R.id.hima_switch_on, "field 'himaSwitchOn'");
        target.himaSwitchOff = Utils.findRequiredView(source, R.id.hima_switch_off, "field 'himaSwitchOff'");
        target.communityGenreLayout = Utils.findRequiredView(source, R.id.communityGenreLayout, "field 'communityGenreLayout'");
        target.communityGenre = Utils.findRequiredViewAsType(source, R.id.pCommunityGenreTxt, "field 'communityGenre'", TextView.class);
        target.datingProcessLayout = Utils.findRequiredView(source, R.id.datingProcessLayout, "field 'datingProcessLayout'");
        target.datingProcess = Utils.findRequiredViewAsType(source, R.id.pDatingProcessTxt, "field 'datingProcess'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field cleared before the views are released, so
        // a second unbind reaches the check and throws instead of passing silently.
        SearchConditionUserSearchAdapter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the views be collected while the adapter lives on; any
        // adapter method that touches views, such as update, needs a fresh bind after this.
        target.ageFrom = null;
        target.ageTo = null;
        target.areaLayout = null;
        target.areaText = null;
        target.bodyTypeLayout = null;
        target.bodyTypeText = null;
        target.heightFrom = null;
        target.heightTo = null;
        target.smokingLayout = null;
        target.smoking = null;
        target.pictureOnOffLayout = null;
        target.pictureOnOff = null;
        target.leisureTimeLayout = null;
        target.leisureTime = null;
        target.purposeLayout = null;
        target.purpose = null;
        target.himaSettingArea = null;
        target.himaSwitch = null;
        target.himaSwitchOn = null;
        target.himaSwitchOff = null;
        target.communityGenreLayout = null;
        target.communityGenre = null;
        target.datingProcessLayout = null;
        target.datingProcess = null;
    }
}
