/*
 * Reads two configuration-dependent resources for column layouts: a flag for adaptive columns and
 * a target column width.
 */
package com.mivorio.dev678369.app876315;

import android.content.Context;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean useAdaptiveColumns(Context context) {
        // Resource qualifiers, such as a width bucket, can give this flag different values.
        return context.getResources().getBoolean(R.bool.use_adaptive_columns);
    }

    /**
     * The column width, in pixels, that ColumnGridLayoutManager aims for.
     */
    public static int getColumnReferenceWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.column_reference_width);
    }
}
