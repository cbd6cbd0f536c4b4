/*
 * RecyclerView that drops its adapter when it leaves the window, so the adapter is released
 * together with the view.
 */
package com.mivorio.dev678369.app876315;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing true removes and recycles the current child views as the adapter is swapped for
        // none.
        swapAdapter(null, true);
    }
}
