/*
 * Exposes the template list screen's header title, back button and scroll view as public final
 * fields. It also exposes the two LinearLayout containers for the user's own templates and the
 * standard ones. The constructor fills each field once, and an inflate helper builds the
 * fragment_teikeibun_list layout with its binding.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.R;

/**
 * View holder for the template list: header, the user's own template and the list of standard ones.
 */
public abstract class FragmentTeikeibunListBinding extends ViewDataBinding {
  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final LinearLayout originalTeikeibunList;

  @NonNull
  public final Button rtnBtn;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout standardTeikeibunList;

  /**
   * The five views are taken by position, so a subclass must pass them in this exact order.
   * _localFieldCount goes straight to ViewDataBinding.
   */
  protected FragmentTeikeibunListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView headerTitle,
      LinearLayout originalTeikeibunList,
      Button rtnBtn,
      ScrollView scrollView,
      LinearLayout standardTeikeibunList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerTitle = headerTitle;
    this.originalTeikeibunList = originalTeikeibunList;
    this.rtnBtn = rtnBtn;
    this.scrollView = scrollView;
    this.standardTeikeibunList = standardTeikeibunList;
  }

  /**
   * Builds the view tree and its binding together with the default component. A null root inflates
   * the tree without parent layout params.
   */
  @NonNull
  public static FragmentTeikeibunListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentTeikeibunListBinding>inflateInternal(inflater, R.layout.fragment_teikeibun_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
