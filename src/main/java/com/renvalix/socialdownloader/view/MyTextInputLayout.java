/*
 * Extends TextInputLayout so that state and error changes keep the inner EditText's background
 * color filter. The filter is read before the parent handles the change and put back afterwards,
 * which replaces any filter the parent set there with the earlier one.
 */
package com.renvalix.socialdownloader.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

public class MyTextInputLayout extends TextInputLayout {

    public MyTextInputLayout(Context context, AttributeSet attrs ) {
        super(context, attrs);

    }

    /**
     * Returns null when there is no EditText or it has no background; applyBackgroundColorFilter
     * skips that same case.
     */
    private ColorFilter getBackgroundDefaultColorFilter() {
        return getEditText() != null && getEditText().getBackground() != null ? DrawableCompat.getColorFilter(getEditText().getBackground()) : null;
    }

    private void applyBackgroundColorFilter(ColorFilter colorFilter) {
        if(getEditText() != null && getEditText().getBackground() != null) {
            getEditText().getBackground().setColorFilter(colorFilter);
        }
    }

    @Override
    protected void drawableStateChanged() {
        ColorFilter defaultColorFilter = getBackgroundDefaultColorFilter();
        super.drawableStateChanged();
        applyBackgroundColorFilter(defaultColorFilter);
    }


    // Keeps the edit text's background color filter unchanged when the error state changes
    @Override
    public void setError(@Nullable CharSequence error) {
        ColorFilter defaultColorFilter = getBackgroundDefaultColorFilter();
        // Error display is switched on for a non-null error and off for null before the parent
        // stores the text.
        setErrorEnabled( error != null );
        super.setError(error);
        applyBackgroundColorFilter(defaultColorFilter);
    }
}
