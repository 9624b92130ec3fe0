/*
 * Binds the entry screen layout, which has no variables, to its views. The static table gives
 * eight id views indexes 1 to 8, and mapBindings fills a nine-slot array whose slot 0 is the root
 * FrameLayout. The private constructor casts slots 1 to 8 in order into the superclass's typed
 * fields. The dirty flags are the only state and are guarded by this object's lock.
 * executeBindings only clears them, because there is nothing to bind.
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
 * No variables: the views with ids are mapped at 1 to 8 and nothing is ever bound.
 */
public class ActivityEntryPm2BindingImpl extends ActivityEntryPm2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each index here must match the cast at the same position in the private constructor. For
        // example, entryNomMemberTop_btnLogin maps to 3 and is cast to Button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.entryNomMemberTop_addBgRoot, 1);
        sViewsWithIds.put(R.id.entryNomMemberTop_bg1, 2);
        sViewsWithIds.put(R.id.entryNomMemberTop_btnLogin, 3);
        sViewsWithIds.put(R.id.entryNomMemberTop_btnStart, 4);
        sViewsWithIds.put(R.id.entryNomMemberTop_textContact, 5);
        sViewsWithIds.put(R.id.entryNomMemberTop_textRule, 6);
        sViewsWithIds.put(R.id.text_notes1, 7);
        sViewsWithIds.put(R.id.top_logo, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    // State
    private long mDirtyFlags = -1L;

    public ActivityEntryPm2BindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at index 0 plus the eight id views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityEntryPm2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, because the layout observes nothing. This is why onFieldChange never has
        // a field to handle.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            );
        // Slot 0 is the root view. Clearing its tag removes the layout marker that data binding
        // uses while inflating.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so the binding can be found again from that view.
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, which then runs executeBindings once to
        // clear the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // invalidateAll, hasPendingBindings and executeBindings all touch mDirtyFlags only inside
        // this lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags start at -1 and invalidateAll sets them to 1, so this is true until
            // executeBindings resets them to 0.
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
        // Returns false for every field, so no change is ever reported or triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flags; no view is updated.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
