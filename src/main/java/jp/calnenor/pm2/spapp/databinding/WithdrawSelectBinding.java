/*
 * Exposes the eight views of the withdraw menu layout as public final fields that callers use
 * directly, since the layout defines no variables. The constructor only stores the views it is
 * given, in parameter order, after the base class is set up. inflate produces the concrete binding
 * for R.layout.withdraw_select through the library's default component.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.R;

/**
 * View holder for the withdraw menu: caution image, logout and withdraw buttons, and the two banner areas.
 */
public abstract class WithdrawSelectBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton bannerFooter;

  @NonNull
  public final FrameLayout bannerFooterArea;

  @NonNull
  public final ImageButton bannerHeader;

  @NonNull
  public final FrameLayout bannerHeaderArea;

  @NonNull
  public final Button rtnBtn;

  @NonNull
  public final ImageView withdrawSelectCaution;

  @NonNull
  public final Button withdrawSelectLogoutBtn;

  @NonNull
  public final Button withdrawSelectTaikaiBtn;

  /**
   * Parameter order is the contract with the concrete class, which passes slots 1 to 8 in exactly
   * this order. Reordering either side can silently swap views of the same type, such as the two
   * ImageButtons, the two FrameLayouts or the three Buttons.
   */
  protected WithdrawSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton bannerFooter,
      FrameLayout bannerFooterArea,
      ImageButton bannerHeader,
      FrameLayout bannerHeaderArea,
      Button rtnBtn,
      ImageView withdrawSelectCaution,
      Button withdrawSelectLogoutBtn,
      Button withdrawSelectTaikaiBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerFooter = bannerFooter;
    this.bannerFooterArea = bannerFooterArea;
    this.bannerHeader = bannerHeader;
    this.bannerHeaderArea = bannerHeaderArea;
    this.rtnBtn = rtnBtn;
    this.withdrawSelectCaution = withdrawSelectCaution;
    this.withdrawSelectLogoutBtn = withdrawSelectLogoutBtn;
    this.withdrawSelectTaikaiBtn = withdrawSelectTaikaiBtn;
  }

  @NonNull
  public static WithdrawSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated view is
    // not added to it; the returned binding's root is the inflated layout.
    return ViewDataBinding.<WithdrawSelectBinding>inflateInternal(inflater, R.layout.withdraw_select, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
