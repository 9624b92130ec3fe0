/*
 * Holds the views of the usage list screen: a return button in slot 1 and seven included row
 * bindings in slots 2 to 8, all under the root LinearLayout. The constructor maps the inflated
 * tree into a nine-slot array, hands the pieces to the base class and registers each row as a
 * contained binding. From then on, invalidation, pending checks and binding passes all fan out
 * from this object to the rows. Its own dirty flag carries no data; it only records that a pass is
 * owed.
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
 * No variables of its own; the seven included item bindings run with this one.
 */
public class UsageListBindingImpl extends UsageListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine slots: the root, the return button and the seven rows. The row indices 2 to 8 here
        // must match the slots the constructor casts.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The included rows sit directly under the root, index 0.
        sIncludes.setIncludes(0,
            new String[] {"usage_list_item", "usage_list_item", "usage_list_item", "usage_list_item", "usage_list_item", "usage_list_item", "usage_list_item"},
            new int[] {2, 3, 4, 5, 6, 7, 8},
            new int[] {R.layout.usage_list_item, R.layout.usage_list_item, R.layout.usage_list_item, R.layout.usage_list_item, R.layout.usage_list_item, R.layout.usage_list_item, R.layout.usage_list_item});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rtnBtn, 1);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // State
    private long mDirtyFlags = -1L;

    public UsageListBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root once and fills the array by index, which the private
        // constructor then casts into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private UsageListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (jp.calnenor.pm2.spapp.databinding.UsageListItemBinding) bindings[3]
            , (jp.calnenor.pm2.spapp.databinding.UsageListItemBinding) bindings[8]
            , (jp.calnenor.pm2.spapp.databinding.UsageListItemBinding) bindings[4]
            , (jp.calnenor.pm2.spapp.databinding.UsageListItemBinding) bindings[6]
            , (jp.calnenor.pm2.spapp.databinding.UsageListItemBinding) bindings[5]
            , (jp.calnenor.pm2.spapp.databinding.UsageListItemBinding) bindings[7]
            , (jp.calnenor.pm2.spapp.databinding.UsageListItemBinding) bindings[2]
            );
        // Registering each row as contained routes the row's own rebind requests through this
        // binding, so rows are bound inside this binding's pass.
        setContainedBinding(this.usageSearchArea);
        setContainedBinding(this.usageBbsArea);
        setContainedBinding(this.usageDiaryArea);
        setContainedBinding(this.usageFootPrintsArea);
        setContainedBinding(this.usageFavoriteArea);
        setContainedBinding(this.usageGoodTypeArea);
        setContainedBinding(this.usageCommunityArea);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout used to locate the root during mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every row field is set, because invalidateAll touches each row.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial -1 with the single 'all' bit before cascading to the rows.
                mDirtyFlags = 0x1L;
        }
        usageSearchArea.invalidateAll();
        usageBbsArea.invalidateAll();
        usageDiaryArea.invalidateAll();
        usageFootPrintsArea.invalidateAll();
        usageFavoriteArea.invalidateAll();
        usageGoodTypeArea.invalidateAll();
        usageCommunityArea.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any row counts as pending here, so a caller waiting on this binding also
        // waits on the rows.
        if (usageSearchArea.hasPendingBindings()) {
            return true;
        }
        if (usageBbsArea.hasPendingBindings()) {
            return true;
        }
        if (usageDiaryArea.hasPendingBindings()) {
            return true;
        }
        if (usageFootPrintsArea.hasPendingBindings()) {
            return true;
        }
        if (usageFavoriteArea.hasPendingBindings()) {
            return true;
        }
        if (usageGoodTypeArea.hasPendingBindings()) {
            return true;
        }
        if (usageCommunityArea.hasPendingBindings()) {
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
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flag is cleared first, under the lock, so an invalidateAll arriving during the
            // row passes sets it again instead of being lost.
            mDirtyFlags = 0;
        }
        // Rows are bound in this order, and each row skips the pass when it has nothing pending.
        executeBindingsOn(usageSearchArea);
        executeBindingsOn(usageBbsArea);
        executeBindingsOn(usageDiaryArea);
        executeBindingsOn(usageFootPrintsArea);
        executeBindingsOn(usageFavoriteArea);
        executeBindingsOn(usageGoodTypeArea);
        executeBindingsOn(usageCommunityArea);
    }
}
