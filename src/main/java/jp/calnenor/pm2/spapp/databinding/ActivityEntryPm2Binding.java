/*
 * Binding for the activity_entry_pm2 layout that gives typed access to eight views and declares no
 * bindable variables. The views are a frame, two images, two buttons and three text views. Static
 * factories either inflate the layout or bind an inflated view tree. Forms without a component
 * argument forward DataBindingUtil.getDefaultComponent() to deprecated overloads, which hand the
 * layout id to ViewDataBinding to build the concrete binding.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.R;

public abstract class ActivityEntryPm2Binding extends ViewDataBinding {
  @NonNull
  public final FrameLayout entryNomMemberTopAddBgRoot;

  @NonNull
  public final ImageView entryNomMemberTopBg1;

  @NonNull
  public final Button entryNomMemberTopBtnLogin;

  @NonNull
  public final Button entryNomMemberTopBtnStart;

  @NonNull
  public final TextView entryNomMemberTopTextContact;

  @NonNull
  public final TextView entryNomMemberTopTextRule;

  @NonNull
  public final TextView textNotes1;

  @NonNull
  public final ImageView topLogo;

  /**
   * Stores each view as given, and _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ActivityEntryPm2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout entryNomMemberTopAddBgRoot, ImageView entryNomMemberTopBg1,
      Button entryNomMemberTopBtnLogin, Button entryNomMemberTopBtnStart,
      TextView entryNomMemberTopTextContact, TextView entryNomMemberTopTextRule,
      TextView textNotes1, ImageView topLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.entryNomMemberTopAddBgRoot = entryNomMemberTopAddBgRoot;
    this.entryNomMemberTopBg1 = entryNomMemberTopBg1;
    this.entryNomMemberTopBtnLogin = entryNomMemberTopBtnLogin;
    this.entryNomMemberTopBtnStart = entryNomMemberTopBtnStart;
    this.entryNomMemberTopTextContact = entryNomMemberTopTextContact;
    this.entryNomMemberTopTextRule = entryNomMemberTopTextRule;
    this.textNotes1 = textNotes1;
    this.topLogo = topLogo;
  }

  @NonNull
  public static ActivityEntryPm2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true and a non-null root, the inflated tree joins root. A null root leaves
    // it detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEntryPm2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEntryPm2Binding>inflateInternal(inflater, R.layout.activity_entry_pm2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEntryPm2Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEntryPm2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root view gets no layout params from one.
    return ViewDataBinding.<ActivityEntryPm2Binding>inflateInternal(inflater, R.layout.activity_entry_pm2, null, false, component);
  }

  public static ActivityEntryPm2Binding bind(@NonNull View view) {
    // view must be the root of an inflated activity_entry_pm2, since the deprecated overload casts
    // the result without a check.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEntryPm2Binding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityEntryPm2Binding)bind(component, view, R.layout.activity_entry_pm2);
  }
}
