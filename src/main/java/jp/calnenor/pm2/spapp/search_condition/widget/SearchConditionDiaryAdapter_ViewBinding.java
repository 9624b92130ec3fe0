/*
 * Connects SearchConditionDiaryAdapter's six view fields to views of the inflated layout by id,
 * and clears them on unbind. A missing view, or a spinner or text view of the wrong type, makes
 * the constructor fail with the field named in the message.
 */
package jp.calnenor.pm2.spapp.search_condition.widget;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class SearchConditionDiaryAdapter_ViewBinding implements Unbinder {
  private SearchConditionDiaryAdapter target;

  public SearchConditionDiaryAdapter_ViewBinding(SearchConditionDiaryAdapter target, View source) {
    this.target = target;

    target.ageFrom = Utils.findRequiredViewAsType(source, R.id.pNenrei_from, "field 'ageFrom'", Spinner.class);
    target.ageTo = Utils.findRequiredViewAsType(source, R.id.pNenrei_to, "field 'ageTo'", Spinner.class);
    target.areaLayout = Utils.findRequiredView(source, R.id.areaLayout, "field 'areaLayout'");
    target.areaText = Utils.findRequiredViewAsType(source, R.id.pAreaTxt, "field 'areaText'", TextView.class);
    // Looked up as a plain View with no type check, since the adapter uses it only for its click
    // listener.
    target.pictureOnOffLayout = Utils.findRequiredView(source, R.id.pictureOnOffLayout, "field 'pictureOnOffLayout'");
    target.pictureOnOff = Utils.findRequiredViewAsType(source, R.id.picture_onoff_spinner, "field 'pictureOnOff'", Spinner.class);
  }

  @Override
  public void unbind() {
    SearchConditionDiaryAdapter target = this.target;
    // Guards against a second unbind: target is nulled before the fields, so the check trips on
    // any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ageFrom = null;
    target.ageTo = null;
    target.areaLayout = null;
    target.areaText = null;
    target.pictureOnOffLayout = null;
    target.pictureOnOff = null;
  }
}
