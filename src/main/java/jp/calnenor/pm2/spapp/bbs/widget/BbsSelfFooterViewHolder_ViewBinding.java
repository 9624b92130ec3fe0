/*
 * The ButterKnife binding for BbsSelfFooterViewHolder. It assigns the required bbs_ex_text
 * TextView to exText, which fails if the view is missing or has the wrong type, and unbind nulls
 * it.
 */
package jp.calnenor.pm2.spapp.bbs.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.calnenor.pm2.spapp.R;

public class BbsSelfFooterViewHolder_ViewBinding implements Unbinder {
  private BbsSelfFooterViewHolder target;

  public BbsSelfFooterViewHolder_ViewBinding(BbsSelfFooterViewHolder target, View source) {
    this.target = target;

    target.exText = Utils.findRequiredViewAsType(source, R.id.bbs_ex_text, "field 'exText'", TextView.class);
  }

  @Override
  public void unbind() {
    BbsSelfFooterViewHolder target = this.target;
    // Unbinding twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exText = null;
  }
}
