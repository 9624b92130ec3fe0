/*
 * Forwards each checked-state change of a CompoundButton to a shared Listener. Each change is
 * tagged with the source id fixed at construction, so one listener can serve many widgets and tell
 * them apart by that id.
 */
package jp.calnenor.pm2.spapp.generated.callback;

public final class OnCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final Listener mListener;
    final int mSourceId;

    public OnCheckedChangeListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton widget,boolean checked) {
        mListener._internalCallbackOnCheckedChanged(mSourceId, widget, checked);
    }

    public interface Listener {
        void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton widget, boolean checked);
    }
}
