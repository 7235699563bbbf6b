// Stand-in for the Android support library's RecyclerView (not served here): a LinearLayout holding one child per item, rebuilt on every notify, no recycling or scrolling.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        // Any layout manager other than LinearLayoutManager is ignored here, unlike the library,
        // which lays out through whichever manager is set.
        if (layout instanceof LinearLayoutManager) setOrientation(((LinearLayoutManager) layout).getOrientation());
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.recyclerView = null;
        this.adapter = adapter;
        removeAllViews();
        if (adapter != null) {
            adapter.recyclerView = this;
            adapter.rebuild();
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public abstract static class LayoutManager {}

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            rebuild();
        }

        public final void notifyItemInserted(int position) {
            rebuild();
        }

        void rebuild() {
            if (recyclerView == null) return;
            recyclerView.removeAllViews();
            // Every holder is created and bound at once, not lazily during a later layout pass as
            // in the library.
            for (int i = 0; i < getItemCount(); i++) {
                VH holder = onCreateViewHolder(recyclerView, getItemViewType(i));
                onBindViewHolder(holder, i);
                recyclerView.addView(holder.itemView);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
