/*
 * Maps the app's layout resources to their generated binding classes for the data binding library.
 * getDataBinder turns a layout resource id into a private index through INTERNAL_LAYOUT_ID_LOOKUP.
 * It then checks the root view's tag against the exact string expected for that layout and
 * constructs the matching binding implementation. getLayoutId goes the other way, from tag string
 * to resource id, through InnerLayoutIdLookup, and convertBrIdToString maps bindable property ids
 * to names through InnerBrLookup. All three tables are filled once in static initializers and only
 * read afterwards, and collectDependencies hands back the library's base adapters mapper.
 */
package jp.calnenor.pm2.spapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.calnenor.pm2.spapp.databinding.ActivityAgeAuthPrevieBindingImpl;
import jp.calnenor.pm2.spapp.databinding.ActivityAgeAuthVerificationBindingImpl;
import jp.calnenor.pm2.spapp.databinding.ActivityEntryPm2BindingImpl;
import jp.calnenor.pm2.spapp.databinding.DialogCommonUsageBindingImpl;
import jp.calnenor.pm2.spapp.databinding.DialogFacebookAbolitionNoticeBindingImpl;
import jp.calnenor.pm2.spapp.databinding.EntryImagesSettingsBindingImpl;
import jp.calnenor.pm2.spapp.databinding.EntryImagesSettingsCompleteBindingImpl;
import jp.calnenor.pm2.spapp.databinding.FragmentTeikeibunListBindingImpl;
import jp.calnenor.pm2.spapp.databinding.FragmentVariousSettingsMainBindingImpl;
import jp.calnenor.pm2.spapp.databinding.PickupDataViewBindingImpl;
import jp.calnenor.pm2.spapp.databinding.UsageListBindingImpl;
import jp.calnenor.pm2.spapp.databinding.UsageListItemBindingImpl;
import jp.calnenor.pm2.spapp.databinding.VariousSettingsItemBindingImpl;
import jp.calnenor.pm2.spapp.databinding.WithdrawConfirmBindingImpl;
import jp.calnenor.pm2.spapp.databinding.WithdrawReasonBindingImpl;
import jp.calnenor.pm2.spapp.databinding.WithdrawSelectBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The private indexes for the 16 known layouts run from 1 to 16, and none of them is 0.
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder treats 0 as an unknown
   * layout.
   */
  private static final int LAYOUT_ACTIVITYAGEAUTHPREVIE = 1;

  private static final int LAYOUT_ACTIVITYAGEAUTHVERIFICATION = 2;

  private static final int LAYOUT_ACTIVITYENTRYPM2 = 3;

  private static final int LAYOUT_DIALOGCOMMONUSAGE = 4;

  private static final int LAYOUT_DIALOGFACEBOOKABOLITIONNOTICE = 5;

  private static final int LAYOUT_ENTRYIMAGESSETTINGS = 6;

  private static final int LAYOUT_ENTRYIMAGESSETTINGSCOMPLETE = 7;

  private static final int LAYOUT_FRAGMENTTEIKEIBUNLIST = 8;

  private static final int LAYOUT_FRAGMENTVARIOUSSETTINGSMAIN = 9;

  private static final int LAYOUT_PICKUPDATAVIEW = 10;

  private static final int LAYOUT_USAGELIST = 11;

  private static final int LAYOUT_USAGELISTITEM = 12;

  private static final int LAYOUT_VARIOUSSETTINGSITEM = 13;

  private static final int LAYOUT_WITHDRAWCONFIRM = 14;

  private static final int LAYOUT_WITHDRAWREASON = 15;

  private static final int LAYOUT_WITHDRAWSELECT = 16;

  /**
   * Maps a layout resource id to its private index. It is sized for the 16 entries put in the
   * static block below. Supporting another layout here takes a new constant, a put in that block,
   * a case in getDataBinder and an entry in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

  static {
    // This block runs once, when the class is initialized, so the table is complete before any
    // getDataBinder call can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_age_auth_previe, LAYOUT_ACTIVITYAGEAUTHPREVIE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_age_auth_verification, LAYOUT_ACTIVITYAGEAUTHVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_entry_pm2, LAYOUT_ACTIVITYENTRYPM2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_common_usage, LAYOUT_DIALOGCOMMONUSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_facebook_abolition_notice, LAYOUT_DIALOGFACEBOOKABOLITIONNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.entry_images_settings, LAYOUT_ENTRYIMAGESSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.entry_images_settings_complete, LAYOUT_ENTRYIMAGESSETTINGSCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_teikeibun_list, LAYOUT_FRAGMENTTEIKEIBUNLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_various_settings_main, LAYOUT_FRAGMENTVARIOUSSETTINGSMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pickup_data_view, LAYOUT_PICKUPDATAVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.usage_list, LAYOUT_USAGELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.usage_list_item, LAYOUT_USAGELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.various_settings_item, LAYOUT_VARIOUSSETTINGSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.withdraw_confirm, LAYOUT_WITHDRAWCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.withdraw_reason, LAYOUT_WITHDRAWREASON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.withdraw_select, LAYOUT_WITHDRAWSELECT);
  }

  /**
   * For example, R.layout.usage_list looks up to 11. The root tag must then equal
   * "layout/usage_list_0", and a UsageListBindingImpl is built on that view. An id missing from
   * the table skips the tag read entirely and returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here instead of throwing, and that 0 fails the test below.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A missing tag throws RuntimeException for all of
      // them. A non-null tag with the wrong value reaches its case and throws
      // IllegalArgumentException naming the layout.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has a case for each of the 16 indexes, so every value above 0 from the lookup
      // is matched.
      switch(localizedLayoutId) {
        // Every case has the same shape: one exact tag string is accepted and any other tag is
        // rejected with an exception. No case returns null.
        case  LAYOUT_ACTIVITYAGEAUTHPREVIE: {
          // The literal sits on the left of equals, so a tag of another type, or a different
          // string, falls through to the exception instead of failing with a cast error.
          if ("layout/activity_age_auth_previe_0".equals(tag)) {
            return new ActivityAgeAuthPrevieBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_age_auth_previe is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAGEAUTHVERIFICATION: {
          if ("layout/activity_age_auth_verification_0".equals(tag)) {
            return new ActivityAgeAuthVerificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_age_auth_verification is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYENTRYPM2: {
          if ("layout/activity_entry_pm2_0".equals(tag)) {
            return new ActivityEntryPm2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_entry_pm2 is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMMONUSAGE: {
          if ("layout/dialog_common_usage_0".equals(tag)) {
            return new DialogCommonUsageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_common_usage is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFACEBOOKABOLITIONNOTICE: {
          if ("layout/dialog_facebook_abolition_notice_0".equals(tag)) {
            return new DialogFacebookAbolitionNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_facebook_abolition_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_ENTRYIMAGESSETTINGS: {
          if ("layout/entry_images_settings_0".equals(tag)) {
            return new EntryImagesSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for entry_images_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ENTRYIMAGESSETTINGSCOMPLETE: {
          if ("layout/entry_images_settings_complete_0".equals(tag)) {
            return new EntryImagesSettingsCompleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for entry_images_settings_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTEIKEIBUNLIST: {
          if ("layout/fragment_teikeibun_list_0".equals(tag)) {
            return new FragmentTeikeibunListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_teikeibun_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVARIOUSSETTINGSMAIN: {
          if ("layout/fragment_various_settings_main_0".equals(tag)) {
            return new FragmentVariousSettingsMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_various_settings_main is invalid. Received: " + tag);
        }
        case  LAYOUT_PICKUPDATAVIEW: {
          if ("layout/pickup_data_view_0".equals(tag)) {
            return new PickupDataViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pickup_data_view is invalid. Received: " + tag);
        }
        case  LAYOUT_USAGELIST: {
          if ("layout/usage_list_0".equals(tag)) {
            return new UsageListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for usage_list is invalid. Received: " + tag);
        }
        case  LAYOUT_USAGELISTITEM: {
          if ("layout/usage_list_item_0".equals(tag)) {
            return new UsageListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for usage_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VARIOUSSETTINGSITEM: {
          if ("layout/various_settings_item_0".equals(tag)) {
            return new VariousSettingsItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for various_settings_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WITHDRAWCONFIRM: {
          if ("layout/withdraw_confirm_0".equals(tag)) {
            return new WithdrawConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for withdraw_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_WITHDRAWREASON: {
          if ("layout/withdraw_reason_0".equals(tag)) {
            return new WithdrawReasonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for withdraw_reason is invalid. Received: " + tag);
        }
        case  LAYOUT_WITHDRAWSELECT: {
          if ("layout/withdraw_select_0".equals(tag)) {
            return new WithdrawSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for withdraw_select is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from INTERNAL_LAYOUT_ID_LOOKUP, because every case
    // either returns a binding or throws.
    return null;
  }

  /**
   * Variant for a layout bound over several root views. Only the first view's tag is examined.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases. Once the tag check passes, the method returns null for every
      // layout, including the 16 known ones.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value as an unknown tag, without touching the map.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/withdraw_select_0" gives R.layout.withdraw_select. Any tag not in the
    // map gives null, which is turned into 0 before unboxing, so no NullPointerException can occur
    // here.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 6, so callers get null for an unknown
    // property id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class, its static block runs the first time convertBrIdToString reads
   * sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    /**
     * Holds property ids 0 to 6 and their names. The 7 puts below fill it exactly.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "guidlineVisibleFlgs");
      sKeys.put(3, "height");
      sKeys.put(4, "switchVisibleFlg");
      sKeys.put(5, "titleText");
      sKeys.put(6, "width");
    }
  }

  /**
   * Also loaded lazily: it is first initialized when getLayoutId reads sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings that getDataBinder compares against. Each is mapped back
     * to the layout id whose case accepts it.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      sKeys.put("layout/activity_age_auth_previe_0", jp.calnenor.pm2.spapp.R.layout.activity_age_auth_previe);
      sKeys.put("layout/activity_age_auth_verification_0", jp.calnenor.pm2.spapp.R.layout.activity_age_auth_verification);
      sKeys.put("layout/activity_entry_pm2_0", jp.calnenor.pm2.spapp.R.layout.activity_entry_pm2);
      sKeys.put("layout/dialog_common_usage_0", jp.calnenor.pm2.spapp.R.layout.dialog_common_usage);
      sKeys.put("layout/dialog_facebook_abolition_notice_0", jp.calnenor.pm2.spapp.R.layout.dialog_facebook_abolition_notice);
      sKeys.put("layout/entry_images_settings_0", jp.calnenor.pm2.spapp.R.layout.entry_images_settings);
      sKeys.put("layout/entry_images_settings_complete_0", jp.calnenor.pm2.spapp.R.layout.entry_images_settings_complete);
      sKeys.put("layout/fragment_teikeibun_list_0", jp.calnenor.pm2.spapp.R.layout.fragment_teikeibun_list);
      sKeys.put("layout/fragment_various_settings_main_0", jp.calnenor.pm2.spapp.R.layout.fragment_various_settings_main);
      sKeys.put("layout/pickup_data_view_0", jp.calnenor.pm2.spapp.R.layout.pickup_data_view);
      sKeys.put("layout/usage_list_0", jp.calnenor.pm2.spapp.R.layout.usage_list);
      sKeys.put("layout/usage_list_item_0", jp.calnenor.pm2.spapp.R.layout.usage_list_item);
      sKeys.put("layout/various_settings_item_0", jp.calnenor.pm2.spapp.R.layout.various_settings_item);
      sKeys.put("layout/withdraw_confirm_0", jp.calnenor.pm2.spapp.R.layout.withdraw_confirm);
      sKeys.put("layout/withdraw_reason_0", jp.calnenor.pm2.spapp.R.layout.withdraw_reason);
      sKeys.put("layout/withdraw_select_0", jp.calnenor.pm2.spapp.R.layout.withdraw_select);
    }
  }
}
