/*
 * Wires the entry_images_settings layout to its binding. The ids of the later, set and skip
 * buttons and the guide text map to slots 1 to 4. The mapped views go to the parent constructor,
 * and the root LinearLayout is kept from slot 0. With no variables, a rebind only resets
 * mDirtyFlags, which invalidateAll raises and hasPendingBindings reads.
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
 * No variables: the fragment sets the text and the click handlers.
 */
public class EntryImagesSettingsBindingImpl extends EntryImagesSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers here must match the indexes cast in the private constructor. For example,
        // btn_entry_image_skip at slot 3 becomes the parent's btnEntryImageSkip.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_entry_image_register_later, 1);
        sViewsWithIds.put(R.id.btn_entry_image_setting, 2);
        sViewsWithIds.put(R.id.btn_entry_image_skip, 3);
        sViewsWithIds.put(R.id.entry_image_set_text, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // State
    private long mDirtyFlags = -1L;

    public EntryImagesSettingsBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 5 covers slots 0 to 4: the root plus the four views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private EntryImagesSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marking the binding dirty at construction queues a first rebind through requestRebind.
        // hasPendingBindings reports true until that rebind runs.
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
        // No fields are observed, so any change notice is ignored by returning false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
