/*
 * Concrete binding for the withdraw menu. mapBindings collects the root and eight id-registered
 * views into nine slots, the constructor casts slots 1 to 8 into the base class fields, and the
 * only remaining state is a single dirty flag. No data flows through it, so a binding pass only
 * clears that flag.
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
 * No variables: the fragment sets the image, handlers and banners.
 */
public class WithdrawSelectBindingImpl extends WithdrawSelectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids map to slots 1 to 8 in the order the constructor casts and passes them. The slot
        // numbers here and the casts below must change together, or a view lands in a field of
        // another type and the cast throws ClassCastException.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bannerFooter, 1);
        sViewsWithIds.put(R.id.bannerFooterArea, 2);
        sViewsWithIds.put(R.id.bannerHeader, 3);
        sViewsWithIds.put(R.id.bannerHeaderArea, 4);
        sViewsWithIds.put(R.id.rtnBtn, 5);
        sViewsWithIds.put(R.id.withdrawSelect_caution, 6);
        sViewsWithIds.put(R.id.withdrawSelect_logoutBtn, 7);
        sViewsWithIds.put(R.id.withdrawSelect_taikaiBtn, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // State
    private long mDirtyFlags = -1L;

    public WithdrawSelectBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine is the root plus the eight id entries above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WithdrawSelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the root's mapping tag once the root is captured.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag so a first pass is owed, even though that pass writes nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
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
        // There are no observed fields, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass only resets the flag; hasPendingBindings then reports false.
            mDirtyFlags = 0;
        }
    }
}
