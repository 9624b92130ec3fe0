/*
 * Does the view lookups behind SearchHimaListViewHolder's ButterKnife binding. Construction
 * assigns each child of the source view to the matching public field and remembers the holder.
 * unbind() forgets the holder and nulls every field, and it may be called only once per binding.
 */
package jp.calnenor.pm2.spapp.search_flat.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class SearchHimaListViewHolder_ViewBinding implements Unbinder {
  private SearchHimaListViewHolder target;

  /**
   * The holder is recorded first so that unbind can later find it. The source must contain all
   * thirteen ids below.
   */
  public SearchHimaListViewHolder_ViewBinding(SearchHimaListViewHolder target, View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of the wrong class, throws here with the
    // quoted field description, so a bad layout fails during binding rather than in init() or the
    // adapter.
    target.profImage = Utils.findRequiredViewAsType(source, R.id.prof_image, "field 'profImage'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.region = Utils.findRequiredViewAsType(source, R.id.region, "field 'region'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    target.loginTime = Utils.findRequiredViewAsType(source, R.id.login_time, "field 'loginTime'", TextView.class);
    target.iconAlbum = Utils.findRequiredViewAsType(source, R.id.icon_album, "field 'iconAlbum'", ImageView.class);
    target.albumNum = Utils.findRequiredViewAsType(source, R.id.album_num, "field 'albumNum'", TextView.class);
    target.bulkMailCheck = Utils.findRequiredViewAsType(source, R.id.bulk_mail_check, "field 'bulkMailCheck'", ImageView.class);
    target.iconMemberNew = Utils.findRequiredViewAsType(source, R.id.icon_member_new, "field 'iconMemberNew'", ImageView.class);
    target.iconMemberHima = Utils.findRequiredViewAsType(source, R.id.icon_member_hima, "field 'iconMemberHima'", ImageView.class);
    target.iconMemberNewHima = Utils.findRequiredViewAsType(source, R.id.icon_member_new_hima, "field 'iconMemberNewHima'", ImageView.class);
    target.fukidashiRight = Utils.findRequiredViewAsType(source, R.id.fukidashi_right, "field 'fukidashiRight'", ImageView.class);
    // This is the last required lookup. The balloon is bound as a TextView because the adapter
    // sets its text and recolours its background.
    target.speechBalloon = Utils.findRequiredViewAsType(source, R.id.speech_balloon, "field 'speechBalloon'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchHimaListViewHolder target = this.target;
    // A repeated unbind throws, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later call hit the check above.
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views. Using the holder after
    // this will fail on its first field access.
    target.profImage = null;
    target.name = null;
    target.region = null;
    target.age = null;
    target.loginTime = null;
    target.iconAlbum = null;
    target.albumNum = null;
    target.bulkMailCheck = null;
    target.iconMemberNew = null;
    target.iconMemberHima = null;
    target.iconMemberNewHima = null;
    target.fukidashiRight = null;
    target.speechBalloon = null;
  }
}
