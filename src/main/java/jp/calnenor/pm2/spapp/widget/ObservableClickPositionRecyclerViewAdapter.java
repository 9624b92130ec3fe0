/*
 * Base RecyclerView adapter holding an optional observer that subclasses can tell the position and
 * view of a click.
 */
package jp.calnenor.pm2.spapp.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View要素のクリックイベントを監視可能にするAdapter
 */
public abstract class ObservableClickPositionRecyclerViewAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public interface ClickPositionObserver {
        void subscribe(int position, View view);
    }

    /**
     * Null until setClickPositionObserver is called.
     */
    protected ClickPositionObserver observer;

    public void setClickPositionObserver(ClickPositionObserver observer) {
        this.observer = observer;
    }
}
