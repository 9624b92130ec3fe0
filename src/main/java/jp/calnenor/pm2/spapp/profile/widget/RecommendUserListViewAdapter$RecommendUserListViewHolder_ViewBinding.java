/*
 * Binds and releases the image view field of a recommended-user view holder. The constructor finds
 * the required image view in the source view and stores it on the holder. unbind later clears it
 * and the stored target, after which a second unbind fails.
 */
package jp.calnenor.pm2.spapp.profile.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class RecommendUserListViewAdapter$RecommendUserListViewHolder_ViewBinding implements Unbinder {
  private RecommendUserListViewAdapter.RecommendUserListViewHolder target;

  @UiThread
  public RecommendUserListViewAdapter$RecommendUserListViewHolder_ViewBinding(
      RecommendUserListViewAdapter.RecommendUserListViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the image view is missing from source or is not an
    // ImageView.
    target.imgUserPic = Utils.findRequiredViewAsType(source, R.id.recommend_user_list_item_image, "field 'imgUserPic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendUserListViewAdapter.RecommendUserListViewHolder target = this.target;
    // Guards against double unbinding: target is nulled on the first call, so any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgUserPic = null;
  }
}
