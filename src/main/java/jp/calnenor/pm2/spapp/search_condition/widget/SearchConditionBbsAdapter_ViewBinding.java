/*
 * Connects SearchConditionBbsAdapter's view fields to the views of an inflated layout, and clears
 * them again. The constructor looks up each id in source and fails if a required view is missing
 * or has the wrong type. unbind nulls every field and may run only once.
 */
package jp.calnenor.pm2.spapp.search_condition.widget;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class SearchConditionBbsAdapter_ViewBinding implements Unbinder {
  private SearchConditionBbsAdapter target;

  public SearchConditionBbsAdapter_ViewBinding(SearchConditionBbsAdapter target, View source) {
    this.target = target;

    target.areaLayout = Utils.findRequiredView(source, R.id.areaLayout, "field 'areaLayout'");
    target.areaText = Utils.findRequiredViewAsType(source, R.id.pAreaTxt, "field 'areaText'", TextView.class);
    target.ageFrom = Utils.findRequiredViewAsType(source, R.id.pNenrei_from, "field 'ageFrom'", Spinner.class);
    target.ageTo = Utils.findRequiredViewAsType(source, R.id.pNenrei_to, "field 'ageTo'", Spinner.class);
    target.bodyTypeLayout = Utils.findRequiredView(source, R.id.bodyTypeLayout, "field 'bodyTypeLayout'");
    target.bodyTypeText = Utils.findRequiredViewAsType(source, R.id.pTaikeiTxt, "field 'bodyTypeText'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchConditionBbsAdapter target = this.target;
    // A second unbind call throws instead of silently doing nothing, because target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.areaLayout = null;
    target.areaText = null;
    target.ageFrom = null;
    target.ageTo = null;
    target.bodyTypeLayout = null;
    target.bodyTypeText = null;
  }
}
