/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView: a vertical list that makes and binds one
 * row (a ViewHolder of the adapter's view type) per item whenever it gets an adapter or the
 * adapter's data changes. It scrolls by dragging and by smoothScrollToPosition, and tells its
 * scroll listeners when the scroll state changes.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2;

    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final int touchSlop;
    private Adapter adapter;
    private LayoutManager layoutManager;
    private int scrollState = SCROLL_STATE_IDLE;
    private int contentHeight;
    private int pendingScrollPosition = -1;
    private float lastY;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.views.add(this);
        }
        bindRows();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        // A null layout manager throws here, where the library accepts null.
        layout.recyclerView = this;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Scrolls just far enough to show the item's row; before the next layout it waits for it. */
    public void smoothScrollToPosition(int position) {
        if (isLayoutRequested()) {
            pendingScrollPosition = position;
        } else {
            scrollToRow(position);
        }
    }

    @SuppressWarnings("unchecked")
    void bindRows() {
        removeAllViews();
        // Unlike the library, which binds only the rows that fit on screen and recycles them, this
        // stub creates and binds a row for every item each time.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            int viewType = adapter.getItemViewType(i);
            ViewHolder holder = adapter.onCreateViewHolder(this, viewType);
            holder.itemViewType = viewType;
            adapter.onBindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }

    /** The position of the last row that shows at least in part, or -1. */
    int lastVisibleRow() {
        int top = getScrollY() + getPaddingTop(), bottom = getScrollY() + getHeight() - getPaddingBottom();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View row = getChildAt(i);
            if (row.getTop() < bottom && row.getBottom() > top) {
                return i;
            }
        }
        return -1;
    }

    private void scrollToRow(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        View row = getChildAt(position);
        int target = getScrollY();
        if (row.getBottom() > target + getHeight() - getPaddingBottom()) {
            target = row.getBottom() - getHeight() + getPaddingBottom();
        } else if (row.getTop() < target + getPaddingTop()) {
            target = row.getTop() - getPaddingTop();
        }
        if (clamp(target) != getScrollY()) {
            setScrollState(SCROLL_STATE_SETTLING);
            // The library animates a smooth scroll over several frames; this stub jumps at once,
            // reporting SETTLING and then IDLE within the same call.
            scrollTo(0, clamp(target));
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private int clamp(int scrollY) {
        return Math.max(0, Math.min(scrollY, contentHeight - getHeight()));
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = e.getY();
        }
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(e.getY() - lastY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // Any move after a down drags the list here, with no touch-slop check as in the
            // library's own touch handling.
            setScrollState(SCROLL_STATE_DRAGGING);
            scrollTo(0, clamp(getScrollY() + (int) (lastY - e.getY())));
            lastY = e.getY();
        } else {
            setScrollState(SCROLL_STATE_IDLE);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
            measureChildWithMargins(row, widthSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            height += row.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) row.getLayoutParams();
            int x = getPaddingLeft() + lp.leftMargin;
            y += lp.topMargin;
            row.layout(x, y, x + row.getMeasuredWidth(), y + row.getMeasuredHeight());
            y += row.getMeasuredHeight() + lp.bottomMargin;
        }
        contentHeight = y + getPaddingBottom();
        scrollTo(0, clamp(getScrollY()));
        if (pendingScrollPosition >= 0) {
            int position = pendingScrollPosition;
            pendingScrollPosition = -1;
            post(() -> scrollToRow(position));
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        final ArrayList<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Makes every list that shows this adapter build its rows anew. */
        public final void notifyDataSetChanged() {
            for (RecyclerView view : views) {
                // The library only marks the data stale and rebinds on its next layout; this stub
                // rebuilds every row at once.
                view.bindRows();
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return itemViewType;
        }

        /** Does nothing: this list makes every row anew and recycles none. */
        public final void setIsRecyclable(boolean recyclable) {
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    /**
     * Unlike the library's listener, this one has no onScrolled, so only scroll state changes are
     * reported.
     */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }
}
