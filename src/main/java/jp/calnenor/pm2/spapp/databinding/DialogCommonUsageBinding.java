/*
 * Declares the typed view references of the usage dialog's binding: the title, the close button,
 * an image view and a WebView with its container. A generated subclass passes the inflated views
 * to the protected constructor, which stores each one once in a final field.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View holder for the usage dialog: its title, close button, and the web page or image it shows.
 */
public abstract class DialogCommonUsageBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClose;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView usageImage;

  @NonNull
  public final WebView webView;

  @NonNull
  public final FrameLayout webViewArea;

  protected DialogCommonUsageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClose,
      TextView title,
      ImageView usageImage,
      WebView webView,
      FrameLayout webViewArea) {
    // _localFieldCount is passed straight to ViewDataBinding, which uses it for the number of
    // observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Fields are final and set only here, so callers cannot swap a view after construction.
    this.btnClose = btnClose;
    this.title = title;
    this.usageImage = usageImage;
    this.webView = webView;
    this.webViewArea = webViewArea;
  }
}
