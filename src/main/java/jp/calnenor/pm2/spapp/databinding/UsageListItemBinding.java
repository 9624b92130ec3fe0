package jp.calnenor.pm2.spapp.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * One row of the usage list; its title is the titleText variable.
 */
public abstract class UsageListItemBinding extends ViewDataBinding {
  /**
   * Only the container is exposed by id. The title view is not, so the title changes only through
   * setTitleText.
   */
  @NonNull
  public final LinearLayout usageItemArea;

  /**
   * Read during binding passes; write it through setTitleText so the dirty bit is set.
   */
  @Bindable
  protected String mTitleText;

  protected UsageListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout usageItemArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.usageItemArea = usageItemArea;
  }

  /**
   * Implementations mark the title dirty and request a rebind; the text view shows it on the next
   * binding pass.
   */
  public abstract void setTitleText(@Nullable String titleText);
}
