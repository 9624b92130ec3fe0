/*
 * Binding for the activity_age_auth_previe layout. It holds the four views the layout exposes and
 * one bindable AgeAuthPreviewActivity variable. Static factories either inflate the layout or bind
 * a view tree that is already inflated. Factories without a component argument pass
 * DataBindingUtil.getDefaultComponent() to their deprecated twins, which give the layout id to
 * ViewDataBinding so it builds the concrete binding. setActivity is left to that subclass.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.ageauthverification.AgeAuthPreviewActivity;

public abstract class ActivityAgeAuthPrevieBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ageAuthImage;

  @NonNull
  public final RelativeLayout headerContents;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final TextView okBtn;

  /**
   * Read by getActivity and by the subclass's click callbacks, and null until setActivity runs.
   */
  @Bindable
  protected AgeAuthPreviewActivity mActivity;

  protected ActivityAgeAuthPrevieBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ageAuthImage, RelativeLayout headerContents, ImageButton ibBack, TextView okBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ageAuthImage = ageAuthImage;
    this.headerContents = headerContents;
    this.ibBack = ibBack;
    this.okBtn = okBtn;
  }

  /**
   * The subclass stores the value, marks dirty bit 0x1, notifies observers with id 1 and queues a
   * rebind.
   */
  public abstract void setActivity(@Nullable AgeAuthPreviewActivity activity);

  @Nullable
  public AgeAuthPreviewActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ActivityAgeAuthPrevieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true and a non-null root, the inflated tree is added to root. With a null
    // root, attachToRoot has no effect.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAgeAuthPrevieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAgeAuthPrevieBinding>inflateInternal(inflater, R.layout.activity_age_auth_previe, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAgeAuthPrevieBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAgeAuthPrevieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is neither attached nor given layout params from a
    // parent.
    return ViewDataBinding.<ActivityAgeAuthPrevieBinding>inflateInternal(inflater, R.layout.activity_age_auth_previe, null, false, component);
  }

  public static ActivityAgeAuthPrevieBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAgeAuthPrevieBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of activity_age_auth_previe. A view from another layout
    // yields a binding of a different type.
    return (ActivityAgeAuthPrevieBinding)bind(component, view, R.layout.activity_age_auth_previe);
  }
}
