package com.mv.manyamvoice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with its own style attribute (textFieldStyle), so Calligraphy can give it a font of
 * its own.
 */
public class TextField extends TextView {

    public TextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
