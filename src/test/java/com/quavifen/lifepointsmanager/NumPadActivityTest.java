/*
 * Builds NumPadActivity directly from an intent like the one a player's + or - button sends,
 * carrying a player id and the starting life. Key presses are checked through the digits shown in
 * newdmg. The starting life decides which multi-zero keys are enabled. Amounts that are zero or
 * too large are refused with a toast, and OK or cancel decide what result goes back.
 */
package com.quavifen.lifepointsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quavifen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The number pad on the intent that a player's + or - button sends. */
@RunWith(RobolectricTestRunner.class)
public class NumPadActivityTest {

    private static NumPadActivity pad(int startingLife) {
        // The id 2 is expected back unchanged in the result intent.
        Intent intent = new Intent().putExtra(Player.INTENT_EXTRA_ID, 2).putExtra(Player.INTENT_EXTRA_DMG, startingLife);
        return Robolectric.buildActivity(NumPadActivity.class, intent).setup().get();
    }

    private static String press(NumPadActivity pad, int... keys) {
        for (int key : keys) {
            pad.findViewById(key).performClick();
        }
        // Returns the display after all presses, so a refused key shows as unchanged text.
        return ((TextView) pad.findViewById(R.id.newdmg)).getText().toString();
    }

    @Test
    public void keysAppendDigitsAndOkReturnsTheAmountWithThePlayer() {
        NumPadActivity pad = pad(20);
        // Digits append in order: 1, 0, 5 gives "105".
        assertEquals("105", press(pad, R.id.button1, R.id.button0, R.id.button5));
        press(pad, R.id.numpad_ok);

        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        Intent result = shadowOf(pad).getResultIntent();
        // The result carries the action "NUMPAD_ACTIVITY", the typed amount and the player id.
        assertEquals("NUMPAD_ACTIVITY", result.getAction());
        assertEquals(105, result.getIntExtra(NumPadActivity.INTENT_EXTRA_RAISEDMG, 0));
        assertEquals(2, result.getIntExtra(Player.INTENT_EXTRA_ID, 0));
    }

    @Test
    public void zeroKeysFollowTheStartingLife() {
        NumPadActivity pad = pad(99);
        // The thresholds are checked at 99, 100 and 1000: 00 turns on at 100 and 000 turns on at
        // 1000.
        assertFalse(pad.findViewById(R.id.button00).isEnabled());
        assertFalse(pad.findViewById(R.id.button000).isEnabled());
        pad = pad(100);
        assertTrue(pad.findViewById(R.id.button00).isEnabled());
        assertFalse(pad.findViewById(R.id.button000).isEnabled());
        pad = pad(1000);
        assertTrue(pad.findViewById(R.id.button00).isEnabled());
        assertTrue(pad.findViewById(R.id.button000).isEnabled());
        // 5 followed by 000 gives 5000.
        assertEquals("5000", press(pad, R.id.button5, R.id.button000));
    }

    @Test
    public void anAmountOverTheLimitOrOfZeroIsRefusedWithItsToast() {
        NumPadActivity pad = pad(8000);
        // A leading 0 is refused with the zero-damage toast and leaves the pad empty.
        assertEquals("", press(pad, R.id.button0));
        assertEquals(pad.getString(R.string.zeroDamage_toast), ShadowToast.getTextOfLatestToast());

        assertEquals("999", press(pad, R.id.button9, R.id.button9, R.id.button9));
        // 00 after 999 would give 99900, so it is refused with the ten-thousand toast and the
        // display stays "999".
        assertEquals("999", press(pad, R.id.button00));
        assertEquals(pad.getString(R.string.tenthousandDamage_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void undoDropsTheLastDigit() {
        NumPadActivity pad = pad(20);
        // 4, 2 and undo leave "4"; two more undos empty the pad, and the second one, on an empty
        // pad, changes nothing.
        assertEquals("4", press(pad, R.id.button4, R.id.button2, R.id.numpad_undo));
        assertEquals("", press(pad, R.id.numpad_undo, R.id.numpad_undo));
    }

    @Test
    public void cancelOrOkOnAnEmptyPadReturnsNothing() {
        NumPadActivity pad = pad(20);
        // Cancel discards the typed 7 and returns no intent.
        press(pad, R.id.button7, R.id.numpad_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
        assertNull(shadowOf(pad).getResultIntent());

        pad = pad(20);
        // OK with nothing typed still finishes the pad, but as cancelled and with no intent.
        press(pad, R.id.numpad_ok);
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
        assertNull(shadowOf(pad).getResultIntent());
    }
}
