/*
 * Checks the custom keyboard view in two ways. One test builds a screen in code, with a
 * single-line field above a container that holds the keyboard, wires up
 * BasicOnKeyboardActionListener, and types by dispatching touches at key centres. The other loads
 * the two Telugu layouts and compares their key outputs with the KeyboardStrings tables. The
 * private tap helper finds a key by its exact label and fails the test when no key has it.
 */
package com.mv.manyamvoice.telugukeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mv.manyamvoice.AppTestBase;
import com.mv.manyamvoice.R;
import com.mv.manyamvoice.utils.KeyboardStrings;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The on-screen keyboard wired to a field as the README shows, driven by taps on its keys. */
public class CustomKeyboardViewTest extends AppTestBase {

    @Test
    public void keysTypeAtTheCursorSwitchLayoutsDeleteAndEnterHidesTheKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.setSingleLine();
        LinearLayout container = new LinearLayout(activity);
        CustomKeyboardView keyboard = new CustomKeyboardView(activity, null);
        container.addView(keyboard);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(field);
        screen.addView(container);
        activity.setContentView(screen);

        keyboard.setKeyboard(new Keyboard(activity, R.xml.kbd_eng1));
        keyboard.setPreviewEnabled(false);
        keyboard.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(activity, container, field, keyboard));
        field.requestFocus();
        field.setText("ac");
        // With "ac" and the cursor after "a", b gives "abc", తెలుగు switches layout, అ gives
        // "abఅc", DEL removes the letter before the cursor, and z after ABC gives "abzc".
        field.setSelection(1);

        tap(keyboard, "b");
        tap(keyboard, "తెలుగు");
        tap(keyboard, "అ");
        assertEquals("abఅc", field.getText().toString());
        tap(keyboard, "DEL");
        assertEquals("abc", field.getText().toString());
        tap(keyboard, "ABC");
        tap(keyboard, "z");
        assertEquals("abzc", field.getText().toString());

        // The field is single-line, and Enter is expected to hide the keyboard's container rather
        // than add a newline.
        tap(keyboard, "ENTER");
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void keyTablesHoldTheLayoutsTeluguLettersInOrderAndNoWhitespace() {
        List<String> outputs = new ArrayList<>();
        List<String> consonants = new ArrayList<>();
        for (int layout : new int[] {R.xml.kbd_tel1, R.xml.kbd_tel2}) {
            for (Keyboard.Key key : new Keyboard(app(), layout).getKeys()) {
                // A key with no text yields "null" here, which falls outside the consonant range
                // and matches no conjunct suffix.
                String text = String.valueOf(key.text);
                outputs.add(text);
                // క to ధ: the consonants of the first layout, then the first four of the second.
                if (text.length() == 1 && text.charAt(0) >= 'క' && text.charAt(0) <= 'ధ') {
                    consonants.add(text);
                }
            }
        }
        // Counted in key order across both layouts, so the comparison also checks that the layouts
        // list the consonants in the same order as HsL.
        assertEquals(19, consonants.size());
        assertEquals(consonants, Arrays.asList(KeyboardStrings.HsL).subList(0, consonants.size()));
        for (String letter : KeyboardStrings.HsL) {
            // (?s) lets the dot match line breaks, so any whitespace or no-break space anywhere in
            // a letter fails.
            assertFalse(letter, letter.matches("(?s).*[\\s\u00a0].*"));
        }
        // Each conjunct key is the virama and a consonant key, nothing before or after.
        for (String conjunct : Arrays.asList(KeyboardStrings.HnS).subList(0, KeyboardStrings.HnS.length - 1)) {
            assertTrue(conjunct, conjunct.startsWith("్") && outputs.contains(conjunct.substring(1)));
        }
    }

    private static void tap(CustomKeyboardView view, String label) {
        // Runs pending main-looper work first, so a layout switch from the previous tap is in
        // place before the keys are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                // Key coordinates are relative to the keyboard's content, so padding is added to
                // reach the key's centre in view coordinates.
                float x = view.getPaddingLeft() + key.x + key.width / 2f;
                float y = view.getPaddingTop() + key.y + key.height / 2f;
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        fail("no key " + label);
    }
}
