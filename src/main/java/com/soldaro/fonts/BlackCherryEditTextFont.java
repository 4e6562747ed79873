package com.soldaro.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's input field view, used in the layouts.
 */
public class BlackCherryEditTextFont extends EditText {

    public BlackCherryEditTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
