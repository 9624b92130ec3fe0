/*
 * Gives the settings menu screen typed access to its back button and to six rows. Each row is a
 * VariousSettingsItemBinding for an included layout, so callers reach a row's own views through
 * that row's binding. The constructor stores each reference once as a public final field. inflate
 * builds the whole tree, rows included, in one call.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.R;

/**
 * View holder for the settings menu: the back button and one included various_settings_item per entry.
 */
public abstract class FragmentVariousSettingsMainBinding extends ViewDataBinding {
  @NonNull
  public final Button rtnBtn;

  @NonNull
  public final VariousSettingsItemBinding variousSettingsGuideArea;

  @NonNull
  public final VariousSettingsItemBinding variousSettingsMailAddressArea;

  @NonNull
  public final VariousSettingsItemBinding variousSettingsMigrationArea;

  @NonNull
  public final VariousSettingsItemBinding variousSettingsPassCodeArea;

  @NonNull
  public final VariousSettingsItemBinding variousSettingsPasswordArea;

  @NonNull
  public final VariousSettingsItemBinding variousSettingsPushNoticeArea;

  /**
   * Rows are passed in alphabetical order of field name, which differs from their slot order in
   * the mapped array. A subclass must keep this order when it casts its mapped slots.
   */
  protected FragmentVariousSettingsMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button rtnBtn,
      VariousSettingsItemBinding variousSettingsGuideArea,
      VariousSettingsItemBinding variousSettingsMailAddressArea,
      VariousSettingsItemBinding variousSettingsMigrationArea,
      VariousSettingsItemBinding variousSettingsPassCodeArea,
      VariousSettingsItemBinding variousSettingsPasswordArea,
      VariousSettingsItemBinding variousSettingsPushNoticeArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rtnBtn = rtnBtn;
    this.variousSettingsGuideArea = variousSettingsGuideArea;
    this.variousSettingsMailAddressArea = variousSettingsMailAddressArea;
    this.variousSettingsMigrationArea = variousSettingsMigrationArea;
    this.variousSettingsPassCodeArea = variousSettingsPassCodeArea;
    this.variousSettingsPasswordArea = variousSettingsPasswordArea;
    this.variousSettingsPushNoticeArea = variousSettingsPushNoticeArea;
  }

  /**
   * Uses the default binding component. The included rows are inflated by the same call, so their
   * bindings exist once this returns.
   */
  @NonNull
  public static FragmentVariousSettingsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentVariousSettingsMainBinding>inflateInternal(inflater, R.layout.fragment_various_settings_main, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
