/*
 * Stand-in for androidx.recyclerview.widget.LinearLayoutManager: the vertical list layout of a
 * RecyclerView (which lays its rows out itself), telling which row is the last one on screen.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    public int findLastVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.lastVisibleRow();
    }
}
