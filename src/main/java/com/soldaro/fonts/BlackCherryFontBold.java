package com.soldaro.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's bold text view, used in the layouts.
 */
public class BlackCherryFontBold extends TextView {

    public BlackCherryFontBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
