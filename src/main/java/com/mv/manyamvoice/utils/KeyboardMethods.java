/*
 * Keyboard helpers: one hides the first item of an adapter of layouts, the other returns a fixed
 * integer.
 */
package com.mv.manyamvoice.utils;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.mv.manyamvoice.widget.KeyboardButton;

public class KeyboardMethods{

    KeyboardButton[] HmB = new KeyboardButton[32];

    public static void hindidisableKeyboard(ArrayAdapter<RelativeLayout> array)
    {
        // Only position 0 is touched; an empty adapter makes getItem throw.
        array.getItem(0).setVisibility(View.INVISIBLE);
        array.getItem(0).setVisibility(View.INVISIBLE);

    }

    public static int getResult()
    {
        return 0x6dc2;
    }

}
