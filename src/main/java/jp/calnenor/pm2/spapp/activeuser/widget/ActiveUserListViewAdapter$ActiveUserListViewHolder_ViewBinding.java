/*
 * Binds the holder's three view fields to views looked up by id in the item view, and sets them
 * back to null on unbind. findRequiredViewAsType throws when an id is missing or the view has
 * another type, so every item layout the adapter inflates must contain all three ids.
 */
package jp.calnenor.pm2.spapp.activeuser.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class ActiveUserListViewAdapter$ActiveUserListViewHolder_ViewBinding implements Unbinder {
  private ActiveUserListViewAdapter.ActiveUserListViewHolder target;

  public ActiveUserListViewAdapter$ActiveUserListViewHolder_ViewBinding(
      ActiveUserListViewAdapter.ActiveUserListViewHolder target, View source) {
    this.target = target;

    target.imgUserPic = Utils.findRequiredViewAsType(source, R.id.active_user_list_item_image, "field 'imgUserPic'", ImageView.class);
    target.ageText = Utils.findRequiredViewAsType(source, R.id.active_user_list_item_age, "field 'ageText'", TextView.class);
    target.iconMemberNew = Utils.findRequiredViewAsType(source, R.id.icon_member_new, "field 'iconMemberNew'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActiveUserListViewAdapter.ActiveUserListViewHolder target = this.target;
    // The first unbind sets target to null, so any later unbind call throws instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgUserPic = null;
    target.ageText = null;
    target.iconMemberNew = null;
  }
}
