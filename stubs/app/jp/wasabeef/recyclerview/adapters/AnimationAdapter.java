// Stand-in for recyclerview-animators' AnimationAdapter: wraps an adapter, hands every call on, and animates each row in on its first showing.
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike the library, it has no setters for duration, interpolator or first-only, and it never
 * passes onViewRecycled on to the wrapped adapter.
 */
public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;
    private int lastAnimated = -1;

    @SuppressWarnings("unchecked")
    public AnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        setHasStableIds(inner.hasStableIds());
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { notifyDataSetChanged(); }
            @Override public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start, count); }
            @Override public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(start, count, payload); }
            @Override public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start, count); }
            @Override public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start, count); }
            @Override public void onItemRangeMoved(int from, int to, int count) { notifyItemMoved(from, to); }
        });
    }

    /** The animation (about 300 ms) that brings the row's view in; started on its first showing. */
    protected abstract Animator animator(View view);

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, position);
        // A row that is not animated keeps its view as it is, where the library resets the view's
        // alpha, scale and the like.
        if (position > lastAnimated) {
            lastAnimated = position;
            Animator a = animator(holder.itemView);
            a.setDuration(300);
            a.start();
        }
    }

    @Override public int getItemCount() { return inner.getItemCount(); }

    @Override public int getItemViewType(int position) { return inner.getItemViewType(position); }

    @Override public long getItemId(int position) { return inner.getItemId(position); }
}
