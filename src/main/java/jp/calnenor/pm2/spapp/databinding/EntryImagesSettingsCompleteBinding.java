/*
 * Holds the three views of the photo registered screen as public final fields and provides a
 * static inflate that builds the layout together with its binding.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.R;

/**
 * View holder for the photo registered screen: the photo, its text and the button that goes on.
 */
public abstract class EntryImagesSettingsCompleteBinding extends ViewDataBinding {
  @NonNull
  public final Button btnEntryImageComplete;

  @NonNull
  public final ImageView entryImageCompleteImageView;

  @NonNull
  public final TextView entryImageCompleteText1;

  /**
   * Each view is stored as given. The order button, image, text must match what a subclass passes
   * after casting its mapped slots.
   */
  protected EntryImagesSettingsCompleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnEntryImageComplete,
      ImageView entryImageCompleteImageView,
      TextView entryImageCompleteText1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEntryImageComplete = btnEntryImageComplete;
    this.entryImageCompleteImageView = entryImageCompleteImageView;
    this.entryImageCompleteText1 = entryImageCompleteText1;
  }

  /**
   * Uses the default binding component. When root is non-null and attachToRoot is false, root only
   * supplies layout params for the inflated top view.
   */
  @NonNull
  public static EntryImagesSettingsCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<EntryImagesSettingsCompleteBinding>inflateInternal(inflater, R.layout.entry_images_settings_complete, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
