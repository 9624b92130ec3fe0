/*
 * Binding for the activity_age_auth_verification layout. It holds six views and five bindable
 * variables: two Boolean visibility flags, an Integer width and height, and the
 * AgeAuthVerificationActivity. Getters return the stored fields. Each setter is abstract and left
 * to the concrete subclass, which stores the value, marks its dirty bit and schedules a rebind.
 * Static factories either inflate the layout or bind an inflated tree, and the short forms pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.view.PreviewView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.ageauthverification.AgeAuthVerificationActivity;

public abstract class ActivityAgeAuthVerificationBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton activityAgeConfirmationCameraCaptureButton;

  @NonNull
  public final FrameLayout activityAgeConfirmationCameraFramelayout;

  @NonNull
  public final SwitchCompat activityAgeConfirmationCameraGuideLineSwitch;

  @NonNull
  public final TextView activityAgeConfirmationCameraGuideLineSwitchText;

  @NonNull
  public final TextView activityAgeConfirmationCameraGuidelineText;

  @NonNull
  public final PreviewView activityAgeConfirmationCameraPreviewView;

  /**
   * All five variables are boxed and nullable. The subclass unboxes a null flag to false, which
   * gives View.GONE.
   */
  @Bindable
  protected Boolean mGuidlineVisibleFlgs;

  /**
   * Passed together with mHeight to the FrameLayout layout-params adapter whenever either one
   * changes.
   */
  @Bindable
  protected Integer mWidth;

  @Bindable
  protected Boolean mSwitchVisibleFlg;

  @Bindable
  protected Integer mHeight;

  /**
   * Target of the switch and capture callbacks. Those calls are skipped while it is null.
   */
  @Bindable
  protected AgeAuthVerificationActivity mActivity;

  /**
   * Each view argument is stored as is. The subclass supplies them from its slots array and passes
   * 0 as _localFieldCount.
   */
  protected ActivityAgeAuthVerificationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton activityAgeConfirmationCameraCaptureButton,
      FrameLayout activityAgeConfirmationCameraFramelayout,
      SwitchCompat activityAgeConfirmationCameraGuideLineSwitch,
      TextView activityAgeConfirmationCameraGuideLineSwitchText,
      TextView activityAgeConfirmationCameraGuidelineText,
      PreviewView activityAgeConfirmationCameraPreviewView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityAgeConfirmationCameraCaptureButton = activityAgeConfirmationCameraCaptureButton;
    this.activityAgeConfirmationCameraFramelayout = activityAgeConfirmationCameraFramelayout;
    this.activityAgeConfirmationCameraGuideLineSwitch = activityAgeConfirmationCameraGuideLineSwitch;
    this.activityAgeConfirmationCameraGuideLineSwitchText = activityAgeConfirmationCameraGuideLineSwitchText;
    this.activityAgeConfirmationCameraGuidelineText = activityAgeConfirmationCameraGuidelineText;
    this.activityAgeConfirmationCameraPreviewView = activityAgeConfirmationCameraPreviewView;
  }

  @Nullable
  public Integer getWidth() {
    return mWidth;
  }

  @Nullable
  public Integer getHeight() {
    return mHeight;
  }

  /**
   * The subclass sets dirty bit 0x2 for width and 0x8 for height, so a change to either one
   * re-applies the frame's layout params.
   */
  public abstract void setWidth(@Nullable Integer width);

  public abstract void setHeight(@Nullable Integer height);

  @Nullable
  public Boolean getGuidlineVisibleFlgs() {
    return mGuidlineVisibleFlgs;
  }

  @Nullable
  public Boolean getSwitchVisibleFlg() {
    return mSwitchVisibleFlg;
  }

  /**
   * The guideline flag drives the frame and the guideline text. The switch flag drives the switch
   * and its label.
   */
  public abstract void setGuidlineVisibleFlgs(@Nullable Boolean guidlineVisibleFlgs);

  public abstract void setSwitchVisibleFlg(@Nullable Boolean switchVisibleFlg);

  public abstract void setActivity(@Nullable AgeAuthVerificationActivity activity);

  @Nullable
  public AgeAuthVerificationActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ActivityAgeAuthVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot true adds the inflated tree to root. A null root makes
    // attachToRoot moot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAgeAuthVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAgeAuthVerificationBinding>inflateInternal(inflater, R.layout.activity_age_auth_verification, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAgeAuthVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAgeAuthVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view is not attached and gets no parent layout params.
    return ViewDataBinding.<ActivityAgeAuthVerificationBinding>inflateInternal(inflater, R.layout.activity_age_auth_verification, null, false, component);
  }

  public static ActivityAgeAuthVerificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAgeAuthVerificationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Assumes view is the root of this layout, and the result is cast without a check.
    return (ActivityAgeAuthVerificationBinding)bind(component, view, R.layout.activity_age_auth_verification);
  }
}
