/*
 * Opens the settings screen the way the menu does and drives each preference through its own
 * dialog. tap finds the item's row in the root adapter and clicks it, then types into an
 * EditTextPreference or picks from a ListPreference. Stored values are read back from the shared
 * preferences file the game reads. A refusal is checked by the toast it raises and by the stored
 * value staying unchanged. The last test shows that new values reach the board only after a new
 * game.
 */
package com.quavifen.lifepointsmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavifen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the main screen's menu, and what its values do to the board. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private static ActivityController<Preferences> open() {
        // Launches a fresh board only to reach its menu.
        return open(BoardTest.launch().get());
    }

    private static ActivityController<Preferences> open(LifePointsManagerActivityImplement main) {
        BoardTest.menu(main, R.id.menu_preferences);
        // The menu item starts the settings activity, and its intent is reused to build it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Preferences.class, intent).setup();
    }

    /** Taps the setting as a user would; a field gets the value typed in and OK. */
    private static void tap(Preferences settings, String key, String value) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        ListAdapter items = screen.getRootAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Compared by identity, so only the matching row is clicked. For a key that is neither
            // a field nor a list, this click alone toggles it and value is unused.
            if (items.getItem(i) == settings.findPreference(key)) {
                screen.onItemClick(null, null, i, 0);
            }
        }
        if (settings.findPreference(key) instanceof EditTextPreference) {
            EditTextPreference field = (EditTextPreference) settings.findPreference(key);
            // The text is set and then OK is pressed, which runs the preference's check on the new
            // value.
            field.getEditText().setText(value);
            ((AlertDialog) field.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else if (settings.findPreference(key) instanceof ListPreference) {
            AlertDialog dialog = (AlertDialog) ((DialogPreference) settings.findPreference(key)).getDialog();
            // findIndexOfValue maps the value to its row; for example "4" in {"2", "3", "4"} is
            // row 2.
            dialog.getListView().performItemClick(null, ((ListPreference) settings.findPreference(key)).findIndexOfValue(value), 0);
            dialog.dismiss(); // the pick posts this to a window that Robolectric does not attach
        }
        // Runs posted work so the change and any toast are in place before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String stored(Preferences settings, String key) {
        // A key that was never stored reads as null.
        return settings.getSharedPreferences("com.quavifen_preferences", 0).getString(key, null);
    }

    @Test
    public void opensFromTheMenuWithEveryKeyTheGameReads() {
        Preferences settings = open().get();
        for (String key : new String[] {"lifePointsNum", "matchTime", "poison_label", "poison_value",
                "tokenyellow_value", "tokenblue_value", "tokenred_value", "yellowtoken_enable",
                "bluetoken_enable", "redtoken_enable", "playersNumber"}) {
            assertNotNull(key, settings.findPreference(key));
        }
        // The number of players can only be 2, 3 or 4.
        assertArrayEquals(new CharSequence[] {"2", "3", "4"},
                ((ListPreference) settings.findPreference("playersNumber")).getEntryValues());
    }

    /** Types a value that the field refuses: its toast shows and the stored value stays. */
    private static void assertRefused(Preferences settings, String key, String value, int toast) {
        String before = stored(settings, key);
        // Clearing toasts first means the latest toast can only come from this tap; otherwise an
        // earlier refusal could satisfy the check.
        ShadowToast.reset();
        tap(settings, key, value);
        // The message names the key and value, so a failure shows which case broke.
        assertEquals(key + "=" + value, settings.getString(toast), ShadowToast.getTextOfLatestToast());
        assertEquals(before, stored(settings, key));
    }

    @Test
    public void startingLifeTakesUpTo9999() {
        Preferences settings = open().get();
        tap(settings, "lifePointsNum", "8000");
        assertEquals("8000", stored(settings, "lifePointsNum"));
        // 8000 is stored and raises no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertRefused(settings, "lifePointsNum", "10000", R.string.onLifePointsChange_toast);
        // 10000 and an empty field are both refused.
        assertRefused(settings, "lifePointsNum", "", R.string.onLifePointsChange_toast);
    }

    @Test
    public void matchTimeTakesOneTo999Minutes() {
        Preferences settings = open().get();
        tap(settings, "matchTime", "999");
        assertEquals("999", stored(settings, "matchTime"));
        tap(settings, "matchTime", "1");
        assertEquals("1", stored(settings, "matchTime"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertRefused(settings, "matchTime", "0", R.string.onTimerChange_toast);
        // "0999" is refused even though "999" alone is accepted above.
        assertRefused(settings, "matchTime", "0999", R.string.onTimerChange_toast);
    }

    @Test
    public void aCounterMaximumOver9999IsRefused() {
        Preferences settings = open().get();
        for (String key : new String[] {"poison_value", "tokenyellow_value", "tokenblue_value", "tokenred_value"}) {
            // 9999 is kept for each counter, and 10000 is refused for each.
            tap(settings, key, "9999");
            assertEquals("9999", stored(settings, key));
            assertRefused(settings, key, "10000", R.string.onTokenChange_toast);
        }
    }

    @Test
    public void leavingTheScreenSaysSo() {
        ActivityController<Preferences> controller = open();
        controller.pause().stop().destroy();
        // Leaving the screen shows the onDestroy toast.
        assertEquals(controller.get().getString(R.string.onDestroy_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void storedValuesApplyFromTheNextGame() {
        ActivityController<LifePointsManagerActivityImplement> game = BoardTest.launch();
        // The running game has player 1 at 17 before any settings change.
        BoardTest.changeLife(game.get(), R.id.lplayer1, R.id.buttonDiff1, "3");
        Preferences settings = open(game.get()).get();
        // The game is paused and stopped while the settings are edited, as when it sits in the
        // background.
        game.pause().stop();
        tap(settings, "lifePointsNum", "8000");
        tap(settings, "poison_value", "2");
        // A null value is enough here, because these two keys are toggled by the tap itself.
        tap(settings, "bluetoken_enable", null);
        tap(settings, "redtoken_enable", null);
        tap(settings, "playersNumber", "4");

        LifePointsManagerActivityImplement main = BoardTest.launch().get();
        // A relaunch keeps the saved total of 17 but already shows four players.
        assertEquals("17", BoardTest.text(main, R.id.lplayer1, R.id.playerDmg1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lplayer4).getVisibility());
        BoardTest.drawer(main, R.id.main_drawer_new_game);
        BoardTest.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        main = BoardTest.launch().get();
        // After the new game, the fourth player starts at the new starting life of 8000.
        assertEquals("8000", BoardTest.text(main, R.id.lplayer4, R.id.playerDmg1));
        View player = main.findViewById(R.id.lplayer4);
        assertEquals(View.VISIBLE, player.findViewById(R.id.frameToken2_1).getVisibility());
        // The second counter frame shows and the first stays hidden.
        assertEquals(View.GONE, player.findViewById(R.id.frameToken1_1).getVisibility());
        View red = player.findViewById(R.id.tokenSum3_1);
        int[] at = new int[2];
        red.getLocationInWindow(at);
        // With four players and two counters on, the third counter's plus button must have a width
        // and end inside the window.
        assertTrue(red.getWidth() > 0 && at[0] + red.getWidth() <= main.getWindow().getDecorView().getWidth());
        TextView total = (TextView) player.findViewById(R.id.playerDmg1);
        // The total must be tall enough for at least one line of text.
        assertTrue(total.getHeight() >= total.getLineHeight());
        player.findViewById(R.id.poisionSum).performClick();
        player.findViewById(R.id.poisionSum).performClick();
        // The poison maximum is now 2, so two presses of plus end the game.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
