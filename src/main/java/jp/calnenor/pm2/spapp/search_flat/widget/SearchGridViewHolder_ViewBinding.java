/*
 * Does the view lookups behind SearchGridViewHolder's ButterKnife binding. The constructor copies
 * each child of the source view into the holder's public fields and keeps the holder as its
 * target. unbind() later clears the target and nulls those fields, so each binding can be undone
 * exactly once.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class SearchGridViewHolder_ViewBinding implements Unbinder {
  private SearchGridViewHolder target;

  /**
   * The target is stored before any lookup so that unbind knows which holder to clear. The source
   * must be the cell's root view, or an ancestor of it, for the ids to resolve.
   */
  public SearchGridViewHolder_ViewBinding(SearchGridViewHolder target, View source) {
    this.target = target;

    // Every lookup is required. A missing id, or a view of another class, fails here with an
    // exception naming the field from the quoted description. This avoids leaving a null field
    // that would crash later in init().
    target.profImage = Utils.findRequiredViewAsType(source, R.id.prof_image, "field 'profImage'", ImageView.class);
    target.region = Utils.findRequiredViewAsType(source, R.id.region, "field 'region'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.badgeAlbum = Utils.findRequiredViewAsType(source, R.id.badge_album, "field 'badgeAlbum'", ImageView.class);
    target.albumNum = Utils.findRequiredViewAsType(source, R.id.album_num, "field 'albumNum'", TextView.class);
    target.bulkMailCheck = Utils.findRequiredViewAsType(source, R.id.bulk_mail_check, "field 'bulkMailCheck'", ImageView.class);
    target.iconMemberNew = Utils.findRequiredViewAsType(source, R.id.icon_member_new, "field 'iconMemberNew'", ImageView.class);
    target.iconMemberHima = Utils.findRequiredViewAsType(source, R.id.icon_member_hima, "field 'iconMemberHima'", ImageView.class);
    target.iconMemberNewHima = Utils.findRequiredViewAsType(source, R.id.icon_member_new_hima, "field 'iconMemberNewHima'", ImageView.class);
    target.apoLabel = Utils.findRequiredViewAsType(source, R.id.apo_label, "field 'apoLabel'", ImageView.class);
    target.columnSelfPr = Utils.findRequiredViewAsType(source, R.id.column_self_pr, "field 'columnSelfPr'", TextView.class);
    // The spacer is declared as a plain View, so this lookup checks only that the id exists and
    // not the view's class.
    target.spaceApoLabelTop = Utils.findRequiredView(source, R.id.space_apo_label_top, "field 'spaceApoLabelTop'");
  }

  @Override
  public void unbind() {
    SearchGridViewHolder target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that any repeat call fails at the check above.
    // The nulling below then drops the holder's references to the cell's views.
    this.target = null;

    target.profImage = null;
    target.region = null;
    target.age = null;
    target.progressBar = null;
    target.badgeAlbum = null;
    target.albumNum = null;
    target.bulkMailCheck = null;
    target.iconMemberNew = null;
    target.iconMemberHima = null;
    target.iconMemberNewHima = null;
    target.apoLabel = null;
    target.columnSelfPr = null;
    target.spaceApoLabelTop = null;
  }
}
