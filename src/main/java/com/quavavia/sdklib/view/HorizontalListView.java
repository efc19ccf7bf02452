/*
 * Horizontal AdapterView that creates one child per adapter item, lays the children side by side
 * and shifts them by a scroll offset. currentX is the offset used for layout and nextX is the
 * target. Drags set both at once, while an animated scrollToIndex moves currentX toward nextX one
 * frame at a time through the Scroller. Adapter changes clear the children so the next layout pass
 * rebuilds them, and clamp keeps the offset within the content width.
 */
package com.quavavia.sdklib.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：子项按顺序排成一行，可拖动滚动，点击子项回调其位置
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /** 当前滚动位置(px) */
    private int currentX;
    /** 滚动目标位置(px) */
    private int nextX;
    /**
     * Drives animated scrolls only; drags update the offset directly.
     */
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clearing the children matters because onLayout rebuilds only when the child count
            // differs from the adapter count; without this, a change that keeps the count would
            // leave stale views.
            removeAllViewsInLayout();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            // Each frame copies the Scroller position into currentX and lays the children out
            // again, reposting itself until the Scroller reports that it has finished.
            if (scroller.computeScrollOffset()) {
                currentX = scroller.getCurrX();
                positionChildren();
                postOnAnimation(this);
            }
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching the list stops an animated scroll; returning true lets the detector
                // receive the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging left is positive
                // and moves the content left: from an offset of 100, a 15 px drag to the left
                // gives 115, which is then clamped.
                nextX = clamp(currentX + (int) distanceX);
                currentX = nextX;
                positionChildren();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Child bounds already include the scroll offset, so the raw touch x can be
                    // compared with them; the child index equals the adapter position because the
                    // children are added in order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter starts at the left edge; onChanged then clears the old children and
        // requests a layout.
        currentX = 0;
        nextX = 0;
        dataObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        // No item can be selected, so there is never a selected view.
        return null;
    }

    @Override
    public void setSelection(int position) {
        scrollToIndex(position, false);
    }

    public int getCurrentX() {
        return currentX;
    }

    public int getNextX() {
        return nextX;
    }

    /**
     * 滚动到第 index 项为第一个显示的位置
     */
    public void scrollToIndex(int index, boolean animate) {
        // Sums the widths of the first index children: with widths 100, 120 and 80, index 2 gives
        // 220, which clamp then limits. An index past the last child sums all of them, and a
        // negative one gives 0.
        int target = 0;
        for (int i = 0; i < index && i < getChildCount(); i++) {
            target += getChildAt(i).getMeasuredWidth();
        }
        nextX = clamp(target);
        // Any running animation and any pending frame are cancelled first, so two scrolls never
        // update currentX at the same time.
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        if (animate) {
            // Animates from the current offset by the difference to the target.
            scroller.startScroll(currentX, 0, nextX - currentX, 0);
            postOnAnimation(scrollStep);
        } else {
            currentX = nextX;
            positionChildren();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Children are recreated only when the count differs, for example after onChanged has
        // cleared them; each child comes from getView with no view to reuse.
        if (getChildCount() != adapter.getCount()) {
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without layout params get the width of their content and the full
                    // height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        int heightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // A fixed layout width is enforced exactly; WRAP_CONTENT and MATCH_PARENT are negative
            // constants and get UNSPECIFIED, so such a child picks its own width.
            child.measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
        }
        // Sizes may have changed, so the kept offset is clamped again before the children are
        // placed.
        currentX = clamp(currentX);
        positionChildren();
    }

    private void positionChildren() {
        // Children are placed edge to edge starting at -currentX: with an offset of 50 and two
        // widths of 100, they span -50 to 50 and 50 to 150.
        int left = -currentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        invalidate();
    }

    /** 限制在 0 到 (总宽度 - 可见宽度) 之间 */
    private int clamp(int x) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // With 500 px of content in a 300 px view the range is 0 to 200, so 250 becomes 200;
        // content narrower than the view gives a negative upper bound, and the max pins the result
        // to 0.
        return Math.max(0, Math.min(x, total - getWidth()));
    }
}
