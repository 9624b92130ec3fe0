/*
 * Base for search-condition panels: addConditionView inflates a subclass's view, adds it to the
 * parent and then hands it to viewCreated so the subclass can bind and fill it. Subclasses reach
 * the host only through the two listener fields, which stay null until their setters run.
 */
package jp.calnenor.pm2.spapp.search_condition.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SearchConditionAdapter {
    /**
     * The view is added to parent before viewCreated runs. createView must return a view with no
     * parent or addView throws, and the subclasses inflate with attachToRoot false.
     */
    public void addConditionView(Context context, ViewGroup parent) {
        View view = createView(LayoutInflater.from(context), parent );
        parent.addView(view);
        viewCreated(context, view);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent);
    protected abstract void viewCreated(Context context, View v);
    public abstract void update(Context context);
    public abstract void save(Context context);

    protected RequestCallerListener requestCallerListener;
    public void setRequestCallerListener(RequestCallerListener listener) {
        this.requestCallerListener = listener;
    }

    protected HimaSelectListener himaSelectListener;
    public void setHimaSelectListener(HimaSelectListener listener) {
        this.himaSelectListener = listener;
    }

    public interface HimaSelectListener {
        void notSetHima();
    }

    public interface RequestCallerListener {
        void requestStartActivity(Intent intent);
    }
}
