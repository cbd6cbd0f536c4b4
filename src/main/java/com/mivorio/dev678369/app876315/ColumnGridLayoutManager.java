/*
 * Grid layout manager that, once attached and laid out, picks a column count whose column width
 * comes closest to a reference width from DeviceUtils. Attaching stores a weak reference to the
 * RecyclerView and recomputes the span count. If the view has no width yet, a one-shot global
 * layout listener repeats the computation after the first layout. Detaching clears the reference,
 * so computeSpanCount returns its input unchanged while detached.
 */
package com.mivorio.dev678369.app876315;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Mirrors the last count passed to setSpanCount, so each recomputation starts from the count
     * most recently applied.
     */
    protected int spanCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);

        this.spanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);

        recyclerViewRef = new WeakReference<>(recyclerView);

        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        recyclerViewRef = new WeakReference<>(null);
    }

    /**
     * Searches upward from spanCount through at most nine counts and stops once the gap to the
     * target width grows. Example: width 2000, reference 1200 and spanCount 3 give a target of
     * 400; 3, 4, 5 and 6 columns give gaps of 266, 100, 0 and 67, so 5 is chosen. The result is
     * never below spanCount. With adaptive columns off or no view, spanCount is returned.
     */
    protected final int computeSpanCount(int spanCount) {
        int adjustedSpanCount;
        final RecyclerView recyclerView = recyclerViewRef.get();

        if (recyclerView == null) {
            adjustedSpanCount = spanCount;
        } else {
            final int viewWidth;

            if (recyclerView.getWidth() == 0) {
                // Width 0 means the view is not laid out yet; the listener retries after layout,
                // and meanwhile the count stays as given.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
                adjustedSpanCount = spanCount;
            } else {
                Context context = recyclerView.getContext();

                if (DeviceUtils.useAdaptiveColumns(context)) {
                    adjustedSpanCount = spanCount;

                    viewWidth = recyclerView.getWidth(); // This includes padding
                    int columnWidth;
                    int targetColumnWidth = DeviceUtils.getColumnReferenceWidth(context) / spanCount;
                    int colDiff;
                    int lastColDiff = Integer.MAX_VALUE;
                    int bestColDiff = Integer.MAX_VALUE;
                    int bestCols = adjustedSpanCount;

                    for (int i = 0; i < 9; i++) {
                        int adjustedColumnCount = adjustedSpanCount + i;

                        columnWidth = viewWidth / adjustedColumnCount;
                        colDiff = Math.abs(columnWidth - targetColumnWidth);

                        if (colDiff < bestColDiff) {
                            bestColDiff = colDiff;
                            bestCols = adjustedColumnCount;
                        } else if (colDiff > lastColDiff) {
                            // Once the column difference only increases, it's
                            // time to quit the search.
                            break;
                        }

                        lastColDiff = colDiff;
                    }

                    adjustedSpanCount = bestCols;
                } else {
                    adjustedSpanCount = spanCount;
                }
            }
        }

        return adjustedSpanCount;
    }

    protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public GlobalLayoutListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // Removes itself first so it fires only once; below Jelly Bean only the older method
            // name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager layoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
            layoutManager.setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(spanCount));
        }
    }
}
