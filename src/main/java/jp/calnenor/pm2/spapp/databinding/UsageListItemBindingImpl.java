/*
 * Binds one usage row: the root LinearLayout, a title TextView in slot 1 and the item area in slot
 * 2, which the base class exposes. setTitleText stores the string and marks bit 0x1.
 * executeBindings copies and clears the flags under the lock, then writes the stored title to the
 * text view if either bit is set.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.BR;
import jp.calnenor.pm2.spapp.R;

/**
 * Dirty bit 0x1 tracks the title text and 0x2 means rebind everything.
 */
public class UsageListItemBindingImpl extends UsageListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the item area is registered by id here; it fills slot 2 of three.
        sViewsWithIds.put(R.id.usage_item_area, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    // State
    private long mDirtyFlags = -1L;

    public UsageListItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private UsageListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The 'all' bit replaces the initial -1, so the first pass writes the title even
                // if setTitleText was never called; a null title gives an empty text view.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Any other id returns false. A non-String value for titleText throws ClassCastException
        // at the cast.
        if (BR.titleText == variableId) {
            setTitleText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitleText(@Nullable String TitleText) {
        this.mTitleText = TitleText;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property observers of titleText are notified before the pass that updates the view is
        // scheduled.
        notifyPropertyChanged(BR.titleText);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String titleText = mTitleText;

        // Example: after construction the flags are 0x2, and setTitleText("Search") makes them
        // 0x3. The next pass sees 0x3 & 0x3 != 0 and shows "Search". With flags 0 the view is left
        // alone.
        if ((dirtyFlags & 0x3L) != 0) {
                this.mboundView1.setText(titleText);
        }
    }
}
