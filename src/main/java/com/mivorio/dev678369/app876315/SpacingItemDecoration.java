/*
 * Converts dp to pixels once; every item reuses the result.
 */
package com.mivorio.dev678369.app876315;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Gives each item the same spacing on every side.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(Context context, int dp) {
        // The cast truncates: 3dp at density 1.5 is 4.5 and becomes 4px.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent items each add it, so inner gaps are twice the spacing while outer edges get it
        // once.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
