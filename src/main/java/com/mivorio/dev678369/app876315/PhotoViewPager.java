/*
 * A ViewPager with both standard constructors, for code or XML inflation, and selectItem
 * forwarding to setCurrentItem.
 */
package com.mivorio.dev678369.app876315;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {

    /**
     * Package-private and not assigned in this class.
     */
    View activeView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void selectItem(int item, boolean smooth) {
        setCurrentItem(item, smooth);
    }
}
