/*
 * Concrete binding for the preview screen. It finds five views, wires the back button and the OK
 * text to click callbacks, and routes each click to the current AgeAuthPreviewActivity. Pending
 * work lives in mDirtyFlags, where 0x1 marks a new activity and 0x2 a full invalidation.
 * setActivity and invalidateAll set bits and request a rebind, and executeBindings takes and
 * clears them. Listeners are attached only on a full invalidation, because the callbacks read
 * mActivity at click time.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.generated.callback.OnClickListener;

public class ActivityAgeAuthPrevieBindingImpl extends ActivityAgeAuthPrevieBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no expressions get the fixed slots 3 and 4. Slots 0 to 2 are the
        // root, ibBack and okBtn.
        sViewsWithIds.put(R.id.header_contents, 3);
        sViewsWithIds.put(R.id.age_auth_image, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    // State
    private long mDirtyFlags = -1L;

    public ActivityAgeAuthPrevieBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 root, 1 ibBack, 2 okBtn, 3 header, 4 image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityAgeAuthPrevieBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.ibBack.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.okBtn.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new OnClickListener(this, 1);
        mCallback4 = new OnClickListener(this, 2);
        // Sets 0x2 so the first executeBindings attaches both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, so any pending 0x1 is dropped. executeBindings reads
                // only 0x2.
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
        // Only id 1 is accepted. A value of the wrong type throws ClassCastException, and any
        // other id returns false.
        if (1 == variableId) {
            setActivity((jp.calnenor.pm2.spapp.ageauthverification.AgeAuthPreviewActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable jp.calnenor.pm2.spapp.ageauthverification.AgeAuthPreviewActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers are told first, then a rebind is queued. That pass finds only 0x1 and changes
        // no view.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no observable fields are registered (local field count 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass marks
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.calnenor.pm2.spapp.ageauthverification.AgeAuthPreviewActivity activity = mActivity;
        // Example: after setActivity alone, dirtyFlags is 0x1, 0x1 & 0x2 is 0, and no listener is
        // set again.
        if ((dirtyFlags & 0x2L) != 0) {
            this.ibBack.setOnClickListener(mCallback3);
            this.okBtn.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                jp.calnenor.pm2.spapp.ageauthverification.AgeAuthPreviewActivity activity = mActivity;
                // activity != null
                boolean activityOnBackPressedJavaLangObjectNull = false;

                activityOnBackPressedJavaLangObjectNull = (activity) != (null);
                // A click before setActivity, or after it is set to null, does nothing.
                if (activityOnBackPressedJavaLangObjectNull) {
                    activity.onBackPressed();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // activity != null
                boolean activityOnCompletionButtonJavaLangObjectNull = false;
                jp.calnenor.pm2.spapp.ageauthverification.AgeAuthPreviewActivity activity = mActivity;

                activityOnCompletionButtonJavaLangObjectNull = (activity) != (null);
                if (activityOnCompletionButtonJavaLangObjectNull) {
                    activity.onCompletionButton();
                }
                break;
            }
        }
    }
}
