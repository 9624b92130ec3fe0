/*
 * The ButterKnife binding for BbsSearchListViewHolder. The constructor looks up each annotated id
 * in source and assigns the view to the holder's matching public field, requiring each view to
 * exist and to have the declared type. unbind nulls those fields once and then refuses further
 * calls.
 */
package jp.calnenor.pm2.spapp.bbs.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class BbsSearchListViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private BbsSearchListViewHolder target;

  /**
   * findRequiredViewAsType throws IllegalStateException if a view is missing or has a different
   * type. The quoted field description names the failing field in that error.
   */
  public BbsSearchListViewHolder_ViewBinding(BbsSearchListViewHolder target, View source) {
    this.target = target;

    target.profImage = Utils.findRequiredViewAsType(source, R.id.profImage, "field 'profImage'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    target.region = Utils.findRequiredViewAsType(source, R.id.region, "field 'region'", TextView.class);
    target.cityName = Utils.findRequiredViewAsType(source, R.id.cityName, "field 'cityName'", TextView.class);
    target.categoryLabel = Utils.findRequiredViewAsType(source, R.id.bbs_category_label, "field 'categoryLabel'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.bbs_title, "field 'title'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.view_count_text, "field 'viewCount'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'time'", TextView.class);
    target.iconMemberNew = Utils.findRequiredViewAsType(source, R.id.icon_member_new, "field 'iconMemberNew'", ImageView.class);
  }

  @Override
  public void unbind() {
    BbsSearchListViewHolder target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so even a partly finished
    // unbind counts as cleared.
    this.target = null;

    target.profImage = null;
    target.name = null;
    target.age = null;
    target.region = null;
    target.cityName = null;
    target.categoryLabel = null;
    target.title = null;
    target.viewCount = null;
    target.time = null;
    target.iconMemberNew = null;
  }
}
