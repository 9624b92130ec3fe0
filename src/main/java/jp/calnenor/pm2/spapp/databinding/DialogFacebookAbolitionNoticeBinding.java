package jp.calnenor.pm2.spapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the Facebook login abolition notice; the layout has no views with ids.
 */
public abstract class DialogFacebookAbolitionNoticeBinding extends ViewDataBinding {
  /**
   * This binding has no view fields to set, and the subclass passes a local field count of 0.
   */
  protected DialogFacebookAbolitionNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
