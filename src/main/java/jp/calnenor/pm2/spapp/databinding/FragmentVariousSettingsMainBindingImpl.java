/*
 * Builds the settings menu binding from a root with a back button and six included
 * various_settings_item rows, and keeps the rows' bindings in step with its own. Mapping creates a
 * binding for each row in slots 2 to 7. The constructor hands them to the parent, registers each
 * as contained and marks everything dirty. invalidateAll, hasPendingBindings and executeBindings
 * each act on this binding's mDirtyFlags first and then on the six rows, so one rebind here also
 * refreshes the rows.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.R;

/**
 * No variables of its own; the six included item bindings run with this one.
 */
public class FragmentVariousSettingsMainBindingImpl extends FragmentVariousSettingsMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The array has 8 slots: 0 for the root, 1 for the back button, and 2 to 7 for the rows.
        // The three arrays in setIncludes run in parallel, giving each row's layout name, slot and
        // layout id.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The included rows sit directly under the root, index 0.
        sIncludes.setIncludes(0,
            new String[] {"various_settings_item", "various_settings_item", "various_settings_item", "various_settings_item", "various_settings_item", "various_settings_item"},
            new int[] {2, 3, 4, 5, 6, 7},
            new int[] {R.layout.various_settings_item, R.layout.various_settings_item, R.layout.various_settings_item, R.layout.various_settings_item, R.layout.various_settings_item, R.layout.various_settings_item});
        // Only the back button needs an id lookup. The rows are found through the include data
        // above.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rtnBtn, 1);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // State
    private long mDirtyFlags = -1L;

    public FragmentVariousSettingsMainBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 must agree with the IncludedLayouts size and cover slots 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentVariousSettingsMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots pair with fields as follows: 2 push notice, 3 mail address, 4 password, 5 pass
        // code, 6 migration, 7 guide. The parent's parameters are alphabetical, so the indexes
        // read here are not ascending.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (jp.calnenor.pm2.spapp.databinding.VariousSettingsItemBinding) bindings[7]
            , (jp.calnenor.pm2.spapp.databinding.VariousSettingsItemBinding) bindings[3]
            , (jp.calnenor.pm2.spapp.databinding.VariousSettingsItemBinding) bindings[6]
            , (jp.calnenor.pm2.spapp.databinding.VariousSettingsItemBinding) bindings[5]
            , (jp.calnenor.pm2.spapp.databinding.VariousSettingsItemBinding) bindings[4]
            , (jp.calnenor.pm2.spapp.databinding.VariousSettingsItemBinding) bindings[2]
            );
        // Registering each row as contained ties it to this binding, so a rebind that a row
        // requests is carried out through this binding rather than on its own.
        setContainedBinding(this.variousSettingsPushNoticeArea);
        setContainedBinding(this.variousSettingsMailAddressArea);
        setContainedBinding(this.variousSettingsPasswordArea);
        setContainedBinding(this.variousSettingsPassCodeArea);
        setContainedBinding(this.variousSettingsMigrationArea);
        setContainedBinding(this.variousSettingsGuideArea);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Each row is invalidated too, so the whole tree is marked dirty before this binding
        // requests a single rebind.
        variousSettingsPushNoticeArea.invalidateAll();
        variousSettingsMailAddressArea.invalidateAll();
        variousSettingsPasswordArea.invalidateAll();
        variousSettingsPassCodeArea.invalidateAll();
        variousSettingsMigrationArea.invalidateAll();
        variousSettingsGuideArea.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any row counts as pending here. The checks stop at the first row that
        // reports some.
        if (variousSettingsPushNoticeArea.hasPendingBindings()) {
            return true;
        }
        if (variousSettingsMailAddressArea.hasPendingBindings()) {
            return true;
        }
        if (variousSettingsPasswordArea.hasPendingBindings()) {
            return true;
        }
        if (variousSettingsPassCodeArea.hasPendingBindings()) {
            return true;
        }
        if (variousSettingsMigrationArea.hasPendingBindings()) {
            return true;
        }
        if (variousSettingsGuideArea.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no fields are observed (the local field count is 0). The rows are
        // linked as contained bindings instead.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The own flag is cleared first. executeBindingsOn then runs whatever each row has
        // pending, in the same order the rows were registered and invalidated.
        executeBindingsOn(variousSettingsPushNoticeArea);
        executeBindingsOn(variousSettingsMailAddressArea);
        executeBindingsOn(variousSettingsPasswordArea);
        executeBindingsOn(variousSettingsPassCodeArea);
        executeBindingsOn(variousSettingsMigrationArea);
        executeBindingsOn(variousSettingsGuideArea);
    }
}
