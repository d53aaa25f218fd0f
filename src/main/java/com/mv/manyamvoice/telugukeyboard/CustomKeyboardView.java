/*
 * Keyboard view that can be revealed through an animation and is made visible when that animation
 * ends.
 */
package com.mv.manyamvoice.telugukeyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.animation.Animation;

public class CustomKeyboardView extends KeyboardView {

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showWithAnimation(Animation animation) {
        // This replaces any listener the animation already had.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(VISIBLE);
            }
        });
        // setAnimation schedules the animation rather than starting it, so it plays when the view
        // is next drawn.
        setAnimation(animation);
    }
}
