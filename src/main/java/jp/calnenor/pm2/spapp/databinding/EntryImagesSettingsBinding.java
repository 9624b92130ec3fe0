/*
 * Holds the four views of the profile photo step as public final fields, set once by the
 * constructor from views a subclass has already located. It also offers an inflate helper that
 * builds the layout and its binding in one call.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.R;

/**
 * View holder for the profile photo step of registration: the guide text and the set, skip and later buttons.
 */
public abstract class EntryImagesSettingsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnEntryImageRegisterLater;

  @NonNull
  public final Button btnEntryImageSetting;

  @NonNull
  public final Button btnEntryImageSkip;

  @NonNull
  public final TextView entryImageSetText;

  /**
   * _localFieldCount is passed straight to ViewDataBinding. The four views must arrive in this
   * order, which a subclass supplies by casting its mapped slots.
   */
  protected EntryImagesSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnEntryImageRegisterLater,
      Button btnEntryImageSetting,
      Button btnEntryImageSkip,
      TextView entryImageSetText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEntryImageRegisterLater = btnEntryImageRegisterLater;
    this.btnEntryImageSetting = btnEntryImageSetting;
    this.btnEntryImageSkip = btnEntryImageSkip;
    this.entryImageSetText = entryImageSetText;
  }

  /**
   * Inflates entry_images_settings with the default binding component. root and attachToRoot
   * behave as in LayoutInflater, and a null root gives the top view no parent layout params.
   */
  @NonNull
  public static EntryImagesSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<EntryImagesSettingsBinding>inflateInternal(inflater, R.layout.entry_images_settings, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
