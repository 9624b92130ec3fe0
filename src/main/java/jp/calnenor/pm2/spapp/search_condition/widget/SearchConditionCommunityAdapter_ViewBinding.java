/*
 * Connects SearchConditionCommunityAdapter's eight view fields to the views of the inflated
 * layout, looked up by id in source, and later clears them. Each lookup fails with an error naming
 * the field if the view is missing or, for the spinners and text views, not of the expected type.
 */
package jp.calnenor.pm2.spapp.search_condition.widget;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class SearchConditionCommunityAdapter_ViewBinding implements Unbinder {
  private SearchConditionCommunityAdapter target;

  public SearchConditionCommunityAdapter_ViewBinding(SearchConditionCommunityAdapter target,
      View source) {
    this.target = target;

    target.ageFrom = Utils.findRequiredViewAsType(source, R.id.pNenrei_from, "field 'ageFrom'", Spinner.class);
    target.ageTo = Utils.findRequiredViewAsType(source, R.id.pNenrei_to, "field 'ageTo'", Spinner.class);
    target.areaLayout = Utils.findRequiredView(source, R.id.areaLayout, "field 'areaLayout'");
    target.areaText = Utils.findRequiredViewAsType(source, R.id.pAreaTxt, "field 'areaText'", TextView.class);
    target.heightFrom = Utils.findRequiredViewAsType(source, R.id.pSintyou_from, "field 'heightFrom'", Spinner.class);
    target.heightTo = Utils.findRequiredViewAsType(source, R.id.pSintyou_to, "field 'heightTo'", Spinner.class);
    target.bodyTypeLayout = Utils.findRequiredView(source, R.id.bodyTypeLayout, "field 'bodyTypeLayout'");
    target.bodyTypeText = Utils.findRequiredViewAsType(source, R.id.pTaikeiTxt, "field 'bodyTypeText'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchConditionCommunityAdapter target = this.target;
    // unbind can run only once: target is cleared first, so a second call throws here instead of
    // nulling fields on nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the adapter's views are null, so calling update on it would fail.
    target.ageFrom = null;
    target.ageTo = null;
    target.areaLayout = null;
    target.areaText = null;
    target.heightFrom = null;
    target.heightTo = null;
    target.bodyTypeLayout = null;
    target.bodyTypeText = null;
  }
}
