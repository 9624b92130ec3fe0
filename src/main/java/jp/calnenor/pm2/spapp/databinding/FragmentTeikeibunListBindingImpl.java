/*
 * Binds the fragment_teikeibun_list layout. The constructor maps five views by id into slots 1 to
 * 5, passes them to the parent in its parameter order, keeps the root LinearLayout and marks the
 * binding dirty. With no variables or observed fields, mDirtyFlags is the only state.
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it.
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
 * No variables: the fragment fills the lists.
 */
public class FragmentTeikeibunListBindingImpl extends FragmentTeikeibunListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Header title, own list, back button, scroll view and standard list take slots 1 to 5 in
        // that order, matching the casts in the private constructor. Slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_title, 1);
        sViewsWithIds.put(R.id.original_teikeibun_list, 2);
        sViewsWithIds.put(R.id.rtnBtn, 3);
        sViewsWithIds.put(R.id.scroll_view, 4);
        sViewsWithIds.put(R.id.standard_teikeibun_list, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // State
    private long mDirtyFlags = -1L;

    public FragmentTeikeibunListBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is one past the highest slot. mapBindings fills an array of that size by walking the
        // view tree.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentTeikeibunListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order here mirrors the parent's parameter order. Swapping two indexes would cast a
        // view to the wrong type at runtime; for example, reading slot 4 as a LinearLayout fails
        // because that slot holds the ScrollView.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.ScrollView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts dirty so that the next scheduled rebind runs executeBindings once.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
