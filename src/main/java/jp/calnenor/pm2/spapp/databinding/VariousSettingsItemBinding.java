package jp.calnenor.pm2.spapp.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * One row of the settings menu; its title is the titleText variable, the badge is shown by the screen.
 */
public abstract class VariousSettingsItemBinding extends ViewDataBinding {
  /**
   * Exposed by id. Nothing in this binding sets its text or visibility, so the screen decides
   * both.
   */
  @NonNull
  public final TextView variousSettingsItemBadge;

  /**
   * Read during binding passes; write it through setTitleText so the dirty bit is set.
   */
  @Bindable
  protected String mTitleText;

  protected VariousSettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView variousSettingsItemBadge) {
    super(_bindingComponent, _root, _localFieldCount);
    this.variousSettingsItemBadge = variousSettingsItemBadge;
  }

  /**
   * Implementations mark the title dirty and request a rebind; the text view shows it on the next
   * binding pass.
   */
  public abstract void setTitleText(@Nullable String titleText);
}
