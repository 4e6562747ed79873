package com.soldaro.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, used in the layouts.
 */
public class BlackCherryFont extends TextView {

    public BlackCherryFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
