package jp.calnenor.pm2.spapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the withdraw reason layout; its fragment inflates the layout plainly and looks views up by id.
 */
public abstract class WithdrawReasonBinding extends ViewDataBinding {
  /**
   * There are no view fields; only the root is kept, by the base class.
   */
  protected WithdrawReasonBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
