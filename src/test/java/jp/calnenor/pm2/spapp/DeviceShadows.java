package jp.calnenor.pm2.spapp;

import android.app.ActivityGroup;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Makes the Robolectric host behave as a device where the app relies on it; registered for every run in
 * robolectric.properties.
 */
public final class DeviceShadows {

    private DeviceShadows() {
    }

    /** Robolectric fakes TabHost, ActivityGroup and TabActivity (tabs are only listed); these let the framework's own code run, so MenuTab shows its tabs and starts each tab's Activity. */
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    /**
     * An empty shadow, so the framework's real TabSpec code builds each tab.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    /** A tab's Activity sees MenuTab as its parent, as the framework set it. */
    @Implements(android.app.Activity.class)
    public static class Parent extends ShadowActivity {
        @Override
        @Implementation
        protected android.app.Activity getParent() {
            // Returns the parent the framework stored, which is null for a top-level Activity.
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /**
     * These extend Parent so that the getParent override still applies to ActivityGroup and
     * TabActivity, whose own shadows these replace.
     */
    @Implements(ActivityGroup.class)
    public static class Group extends Parent {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends Group {
    }

    /** The tab's Activity is started by the framework's ActivityThread, which asks this with a system context Robolectric has not got. */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Every intent is treated as an ordinary Activity intent.
            return false;
        }
    }

    /** On a device an Activity is started with a parceled copy of the intent, taken when startActivity is called. */
    @Implements(Instrumentation.class)
    public static class ParceledIntents extends ShadowInstrumentation {
        @Override
        @Implementation
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, android.app.Activity target, Intent intent, int requestCode, Bundle options) {
            // Changes the caller makes to the Intent after startActivity are not seen by the
            // started Activity. Extras that cannot be parceled fail here, as they would on a
            // device.
            return super.execStartActivity(who, contextThread, token, target, copy(intent), requestCode, options);
        }

        @Override
        @Implementation
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
            return super.execStartActivity(who, contextThread, token, target, copy(intent), requestCode, options);
        }

        private static Intent copy(Intent intent) {
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            // Rewinds to the start so the Intent is read back from what was just written.
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return copy;
        }
    }
}
