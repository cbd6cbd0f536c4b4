/*
 * Checkbox preference whose title can wrap onto several lines instead of being cut to one.
 */
package com.mivorio.dev678369.app876315;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomCheckboxPreference extends CheckBoxPreference {

    public CustomCheckboxPreference(Context context) {
        super(context);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The title is looked up on every bind because holders are reused. A layout without
        // android.R.id.title is left untouched.
        TextView titleOutput = (TextView) holder.findViewById(android.R.id.title);

        if (titleOutput != null) {
            titleOutput.setSingleLine(false);
        }
    }
}
