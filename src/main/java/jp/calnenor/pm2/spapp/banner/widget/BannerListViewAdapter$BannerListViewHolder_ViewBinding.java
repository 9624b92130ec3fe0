/*
 * ButterKnife binding for BannerListViewHolder. The constructor finds the banner image view in the
 * item view and stores it in the holder's field; unbind clears that field and refuses a second
 * call.
 */
package jp.calnenor.pm2.spapp.banner.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class BannerListViewAdapter$BannerListViewHolder_ViewBinding implements Unbinder {
  private BannerListViewAdapter.BannerListViewHolder target;

  @UiThread
  public BannerListViewAdapter$BannerListViewHolder_ViewBinding(BannerListViewAdapter.BannerListViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not an ImageView; the quoted string names the
    // field in that error.
    target.imgBannerPic = Utils.findRequiredViewAsType(source, R.id.banner_list_item_image, "field 'imgBannerPic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerListViewAdapter.BannerListViewHolder target = this.target;
    // A second unbind throws, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBannerPic = null;
  }
}
