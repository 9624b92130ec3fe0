/*
 * Exposes the pickup profile screen's close button, footer panel, header name text, progress bar
 * and web view as public final fields assigned once in the constructor. A static inflate creates
 * the pickup_data_view tree and its binding together.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.R;

/**
 * View holder for the pickup profile page: header name, close button, web view with its progress bar and the message footer.
 */
public abstract class PickupDataViewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClose;

  @NonNull
  public final LinearLayout mailMenuPanel;

  @NonNull
  public final TextView nameHeadTxt;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  /**
   * Views are taken by position, so a subclass must pass them in exactly this order.
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected PickupDataViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClose,
      LinearLayout mailMenuPanel,
      TextView nameHeadTxt,
      ProgressBar progressBar,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.mailMenuPanel = mailMenuPanel;
    this.nameHeadTxt = nameHeadTxt;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  /**
   * Inflates with the default binding component. With attachToRoot true, the new tree is added to
   * root, as with LayoutInflater.
   */
  @NonNull
  public static PickupDataViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<PickupDataViewBinding>inflateInternal(inflater, R.layout.pickup_data_view, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
