/*
 * Handles key actions from a CustomKeyboardView for one EditText inside an activity. Delete and
 * enter become key-down events dispatched to the activity, and a few negative codes swap the
 * layout shown on the keyboard view. Text keys are spliced into the EditText at the cursor, and a
 * single-line field hides the keyboard container when enter is pressed. The four references are
 * fixed at construction and shared by all the callbacks.
 */
package com.mv.manyamvoice.telugukeyboard;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mv.manyamvoice.R;

public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener
{
    //Store the activity that the keyboard is going to be used in so key actions can be sent to the activity
    private Activity mTargetActivity;
    EditText editText;
    LinearLayout keyboardContainer;
    CustomKeyboardView displayKeyboardView;


    public BasicOnKeyboardActionListener(Activity targetActivity,LinearLayout keyboardContainer,EditText editText,CustomKeyboardView customKeyboardView)
    {
        mTargetActivity = targetActivity;
        this.editText=editText;
        this.keyboardContainer=keyboardContainer;
        displayKeyboardView=customKeyboardView;
    }
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Log.e("onKey", "onKey: "+primaryCode );
        // Only these seven codes do anything. Each layout switch inflates a fresh Keyboard from
        // its XML resource, any other code is ignored, and characters are inserted by onText
        // instead.
        switch (primaryCode) {
            case KeyEvent.KEYCODE_DEL:

                long timestamp = System.currentTimeMillis();
                // Only an ACTION_DOWN event is sent, and the activity's dispatchKeyEvent hands it
                // to whichever view has focus.
                KeyEvent downKeyEvent = new KeyEvent(timestamp, timestamp, KeyEvent.ACTION_DOWN, primaryCode,
                        0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

                mTargetActivity.dispatchKeyEvent(downKeyEvent);break;

            case -1:
                displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity,R.xml.kbd_eng1));break;

            case -3:
                displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity,R.xml.kbd_eng2));break;
            case -4:
                displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity,R.xml.kbd_eng3));break;

            case -107:
                displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity,R.xml.kbd_tel1));break;

            case -108:
                displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity,R.xml.kbd_tel2));break;

            case KeyEvent.KEYCODE_ENTER:
                long timestamp1 = System.currentTimeMillis();
                KeyEvent downKeyEvent1 = new KeyEvent(timestamp1, timestamp1, KeyEvent.ACTION_DOWN, primaryCode,
                        0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

                mTargetActivity.dispatchKeyEvent(downKeyEvent1);break;

            default:
        }
    }

    @Override
    public void onPress(int primaryCode)
    {

        // getMaxLines exists only from API 16, so on older devices enter never hides the container
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            if(editText.getMaxLines()==1){
                if(primaryCode==KeyEvent.KEYCODE_ENTER){
                    keyboardContainer.setVisibility(View.GONE);
                }
            }}
    }

    @Override
    public void onRelease(int primaryCode)
    {
    }

    @Override
    public void onText(CharSequence text)
    {
        // Inserts at the selection end, so a selected range is kept and the new text lands after
        // it. Example: "abcd" with the cursor at 2 and text "x" becomes "abxcd", with the cursor
        // moved to 3.
        int startIndex = editText.getSelectionEnd();
        String textBefore = editText.getText().toString().substring(0, startIndex);
        String textAfter = editText.getText().toString().substring(startIndex);
        editText.setText(textBefore + text + textAfter);
        editText.setSelection(startIndex+text.length());
    }



    @Override
    public void swipeDown()
    {
    }

    @Override
    public void swipeLeft()
    {
    }

    @Override
    public void swipeRight()
    {
    }

    @Override
    public void swipeUp()
    {
    }

}
