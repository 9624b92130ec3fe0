/*
 * Fills OtherViewHolder's view fields from a row view and clears them again. ButterKnife.bind in
 * the holder's constructor creates one of these for that holder. Each lookup throws, naming the
 * field, if the id is missing or the view has another type. unbind may run once per binding.
 */
package jp.calnenor.pm2.spapp.diary.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class OtherViewHolder_ViewBinding implements Unbinder {
  private OtherViewHolder target;

  /**
   * Keeps the holder so unbind can clear the same object it filled.
   */
  public OtherViewHolder_ViewBinding(OtherViewHolder target, View source) {
    this.target = target;

    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.region = Utils.findRequiredViewAsType(source, R.id.region, "field 'region'", TextView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.diary_send_time, "field 'time'", TextView.class);
    target.profImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profImage'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.diary_row_title, "field 'title'", TextView.class);
    target.viewCountText = Utils.findRequiredViewAsType(source, R.id.view_count_text, "field 'viewCountText'", TextView.class);
    target.likeBtn = Utils.findRequiredViewAsType(source, R.id.diary_row_like_btn, "field 'likeBtn'", ImageButton.class);
    target.profBtn = Utils.findRequiredViewAsType(source, R.id.diary_row_prof_btn, "field 'profBtn'", ImageButton.class);
    target.menuBtn = Utils.findRequiredViewAsType(source, R.id.diary_row_menu_btn, "field 'menuBtn'", ImageButton.class);
    target.messageBtn = Utils.findRequiredViewAsType(source, R.id.diary_messageButton, "field 'messageBtn'", ImageButton.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.diary_row_body_text, "field 'body'", TextView.class);
    target.openAllViewBtn = Utils.findRequiredViewAsType(source, R.id.diary_row_view_all_btn, "field 'openAllViewBtn'", ImageButton.class);
    target.closeAllViewBtn = Utils.findRequiredViewAsType(source, R.id.diary_row_close_view_btn, "field 'closeAllViewBtn'", ImageButton.class);
    // imageArea is looked up as a plain View, so any view type passes for that id, while every
    // other field checks its class.
    target.imageArea = Utils.findRequiredView(source, R.id.diary_row_image_area, "field 'imageArea'");
  }

  @Override
  public void unbind() {
    OtherViewHolder target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the holder stops holding the row's views. The measuring listener,
    // animations and refParent are left untouched.
    target.nickName = null;
    target.region = null;
    target.city = null;
    target.time = null;
    target.profImage = null;
    target.title = null;
    target.viewCountText = null;
    target.likeBtn = null;
    target.profBtn = null;
    target.menuBtn = null;
    target.messageBtn = null;
    target.body = null;
    target.openAllViewBtn = null;
    target.closeAllViewBtn = null;
    target.imageArea = null;
  }
}
