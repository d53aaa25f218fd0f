package com.mv.manyamvoice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * One key of the Telugu keyboard tables in KeyboardStrings and KeyboardMethods.
 */
public class KeyboardButton extends Button {

    public KeyboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
