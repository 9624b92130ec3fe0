/*
 * Concrete binding for the verification screen. It finds seven views, hooks a checked-change
 * callback to the guideline switch and a click callback to the capture button, and turns the five
 * variables into visibilities and a frame size. Each setter ORs one bit into mDirtyFlags:
 * guideline 0x1, width 0x2, switch 0x4, height 0x8, activity 0x10. invalidateAll sets 0x20.
 * executeBindings takes the bits and runs only the blocks whose mask they hit. Callbacks read
 * mActivity when fired, so changing the activity alone updates no view.
 */
package jp.calnenor.pm2.spapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.generated.callback.OnCheckedChangeListener;
import jp.calnenor.pm2.spapp.generated.callback.OnClickListener;

public class ActivityAgeAuthVerificationBindingImpl extends ActivityAgeAuthVerificationBinding implements OnCheckedChangeListener.Listener, OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the PreviewView is found by id alone, in slot 6. Slots 0 to 5 hold the root and the
        // five views that carry expressions.
        sViewsWithIds.put(R.id.activityAgeConfirmationCamera_previewView, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    // State
    private long mDirtyFlags = -1L;

    public ActivityAgeAuthVerificationBindingImpl(@NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        // Seven slots: 0 root, 1 switch, 2 switch label, 3 capture button, 4 frame, 5 guideline
        // text, 6 preview.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityAgeAuthVerificationBindingImpl(DataBindingComponent bindingComponent,
            View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (androidx.camera.view.PreviewView) bindings[6]
            );
        this.activityAgeConfirmationCameraCaptureButton.setTag(null);
        this.activityAgeConfirmationCameraFramelayout.setTag(null);
        this.activityAgeConfirmationCameraGuideLineSwitch.setTag(null);
        this.activityAgeConfirmationCameraGuideLineSwitchText.setTag(null);
        this.activityAgeConfirmationCameraGuidelineText.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so it can be looked up again from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new OnCheckedChangeListener(this, 1);
        mCallback2 = new OnClickListener(this, 2);
        // Sets 0x20, which every mask in executeBindings includes, so the first pass sets all
        // visibilities, the frame size and both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR, but 0x20 alone already selects every block.
                mDirtyFlags = 0x20L;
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
        // These ids match those each setter passes to notifyPropertyChanged: 2 guideline, 6 width,
        // 4 switch, 3 height, 1 activity. A wrong type throws ClassCastException, and an unknown
        // id returns false.
        if (2 == variableId) {
            setGuidlineVisibleFlgs((java.lang.Boolean) variable);
        }
        else if (6 == variableId) {
            setWidth((java.lang.Integer) variable);
        }
        else if (4 == variableId) {
            setSwitchVisibleFlg((java.lang.Boolean) variable);
        }
        else if (3 == variableId) {
            setHeight((java.lang.Integer) variable);
        }
        else if (1 == variableId) {
            setActivity((jp.calnenor.pm2.spapp.ageauthverification.AgeAuthVerificationActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGuidlineVisibleFlgs(@Nullable Boolean GuidlineVisibleFlgs) {
        this.mGuidlineVisibleFlgs = GuidlineVisibleFlgs;
        synchronized(this) {
            // Each setter follows the same steps: store the value, OR in its bit under the lock,
            // notify observers with its id, then queue a rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setWidth(@Nullable Integer Width) {
        this.mWidth = Width;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setSwitchVisibleFlg(@Nullable Boolean SwitchVisibleFlg) {
        this.mSwitchVisibleFlg = SwitchVisibleFlg;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setHeight(@Nullable Integer Height) {
        this.mHeight = Height;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable jp.calnenor.pm2.spapp.ageauthverification.AgeAuthVerificationActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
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
            // Taking and clearing the flags under the lock lets a setter that runs mid-pass queue
            // its bit for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.Boolean guidlineVisibleFlgs = mGuidlineVisibleFlgs;
        java.lang.Integer width = mWidth;
        java.lang.Boolean switchVisibleFlg = mSwitchVisibleFlg;
        java.lang.Integer height = mHeight;
        jp.calnenor.pm2.spapp.ageauthverification.AgeAuthVerificationActivity activity = mActivity;
        int guidlineVisibleFlgsViewVISIBLEViewGONE = 0;
        int switchVisibleFlgViewVISIBLEViewGONE = 0;

        // 0x21 is the guideline bit or a full invalidation. A null flag unboxes to false and gives
        // View.GONE.
        if ((dirtyFlags & 0x21L) != 0) {
            // read safeUnbox(guidlineVisibleFlgs)
            boolean safeUnboxGuidlineVisibleFlgs = ViewDataBinding.safeUnbox(guidlineVisibleFlgs);
            if((dirtyFlags & 0x21L) != 0) {
                if(safeUnboxGuidlineVisibleFlgs) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            // read guidlineVisibleFlgs ? View.VISIBLE : View.GONE
            guidlineVisibleFlgsViewVISIBLEViewGONE = (safeUnboxGuidlineVisibleFlgs) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // 0x24 is the switch bit or a full invalidation. true gives View.VISIBLE, and false or
        // null gives View.GONE.
        if ((dirtyFlags & 0x24L) != 0) {
            // read safeUnbox(switchVisibleFlg)
            boolean safeUnboxSwitchVisibleFlg = ViewDataBinding.safeUnbox(switchVisibleFlg);
            if((dirtyFlags & 0x24L) != 0) {
                if(safeUnboxSwitchVisibleFlg) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // read switchVisibleFlg ? View.VISIBLE : View.GONE
            switchVisibleFlgViewVISIBLEViewGONE = (safeUnboxSwitchVisibleFlg) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        if ((dirtyFlags & 0x21L) != 0) {
                // Example: setGuidlineVisibleFlgs(false) sets 0x1, and 0x1 & 0x21 is nonzero, so
                // the frame and the guideline text both go GONE. The switch block (0x24) is
                // skipped.
                this.activityAgeConfirmationCameraFramelayout.setVisibility(guidlineVisibleFlgsViewVISIBLEViewGONE);
                this.activityAgeConfirmationCameraGuidelineText.setVisibility(guidlineVisibleFlgsViewVISIBLEViewGONE);
        }
        // 0x2a is width 0x2, height 0x8 or 0x20. setWidth alone still passes the current height,
        // which may be null, to the adapter.
        if ((dirtyFlags & 0x2aL) != 0) {
                    jp.calnenor.pm2.spapp.ageauthverification.AgeAuthVerificationActivity.FrameLayoutViewBindingAdapters.setLayoutParams(this.activityAgeConfirmationCameraFramelayout, width, height);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Attached only on a full invalidation. The switch listener is set through
            // CompoundButtonBindingAdapter with no inverse-binding listener, so the checked state
            // is not written back to any variable.
            this.activityAgeConfirmationCameraCaptureButton.setOnClickListener(mCallback2);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.activityAgeConfirmationCameraGuideLineSwitch, mCallback1, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x24L) != 0) {
                this.activityAgeConfirmationCameraGuideLineSwitch.setVisibility(switchVisibleFlgViewVISIBLEViewGONE);
                this.activityAgeConfirmationCameraGuideLineSwitchText.setVisibility(switchVisibleFlgViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        jp.calnenor.pm2.spapp.ageauthverification.AgeAuthVerificationActivity activity = mActivity;
        // activity != null
        boolean activityOnSwitchButtonClickListenerJavaLangObjectNull = false;

        // sourceId and the new checked state are ignored, so any toggle calls the activity's
        // handler when an activity is set.
        activityOnSwitchButtonClickListenerJavaLangObjectNull = (activity) != (null);
        if (activityOnSwitchButtonClickListenerJavaLangObjectNull) {
            activity.onSwitchButtonClickListener();
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        jp.calnenor.pm2.spapp.ageauthverification.AgeAuthVerificationActivity activity = mActivity;
        // activity != null
        boolean activityOnCaptureClickListenerJavaLangObjectNull = false;

        // Only one click callback exists here, so sourceId is not checked.
        activityOnCaptureClickListenerJavaLangObjectNull = (activity) != (null);
        if (activityOnCaptureClickListenerJavaLangObjectNull) {
            activity.onCaptureClickListener();
        }
    }
}
