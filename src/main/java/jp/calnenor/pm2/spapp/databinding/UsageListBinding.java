/*
 * Gives the usage list screen typed access to its back button and to seven rows, one per topic.
 * Each row is a UsageListItemBinding for an included layout. The constructor stores every
 * reference once as a public final field and passes the binding component, root and observed-field
 * count to ViewDataBinding. The class is abstract, so instances come from a subclass that supplies
 * the mapped views.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View holder for the usage list screen: the back button and one included usage_list_item per topic.
 */
public abstract class UsageListBinding extends ViewDataBinding {
  @NonNull
  public final Button rtnBtn;

  @NonNull
  public final UsageListItemBinding usageBbsArea;

  @NonNull
  public final UsageListItemBinding usageCommunityArea;

  @NonNull
  public final UsageListItemBinding usageDiaryArea;

  @NonNull
  public final UsageListItemBinding usageFavoriteArea;

  @NonNull
  public final UsageListItemBinding usageFootPrintsArea;

  @NonNull
  public final UsageListItemBinding usageGoodTypeArea;

  @NonNull
  public final UsageListItemBinding usageSearchArea;

  /**
   * The seven rows are taken in alphabetical order of field name, from usageBbsArea to
   * usageSearchArea. A subclass must pass its mapped row bindings in that order.
   */
  protected UsageListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button rtnBtn,
      UsageListItemBinding usageBbsArea,
      UsageListItemBinding usageCommunityArea,
      UsageListItemBinding usageDiaryArea,
      UsageListItemBinding usageFavoriteArea,
      UsageListItemBinding usageFootPrintsArea,
      UsageListItemBinding usageGoodTypeArea,
      UsageListItemBinding usageSearchArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rtnBtn = rtnBtn;
    this.usageBbsArea = usageBbsArea;
    this.usageCommunityArea = usageCommunityArea;
    this.usageDiaryArea = usageDiaryArea;
    this.usageFavoriteArea = usageFavoriteArea;
    this.usageFootPrintsArea = usageFootPrintsArea;
    this.usageGoodTypeArea = usageGoodTypeArea;
    this.usageSearchArea = usageSearchArea;
  }
}
