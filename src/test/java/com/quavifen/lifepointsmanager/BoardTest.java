/*
 * Drives the board through real clicks, menu actions and dialogs under Robolectric. launch builds
 * the main activity, changeLife plays the whole number-pad round trip, menu and drawer fire
 * toolbar and drawer items, and click presses a dialog button and then drains the main looper.
 * Several tests launch a second activity after the first finishes, so they depend on game state
 * and preferences that outlive one activity. They cover totals and colours, names, poison limits,
 * undo, history, new game, quit and persistence.
 */
package com.quavifen.lifepointsmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavifen.R;
import com.quavifen.util.LifePointsColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The board's jobs, run through the launcher activity, its buttons, menus and the activities it
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    /**
     * Indexed by digit, so KEYS[d] is the pad button for d. changeLife turns the character '7'
     * into '7' - '0' = 7 and presses button7; a non-digit character would index out of range.
     */
    static final int[] KEYS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    static ActivityController<LifePointsManagerActivityImplement> launch() {
        // setup takes the activity through to resumed and visible, so its views are ready when the
        // test reads them.
        return Robolectric.buildActivity(LifePointsManagerActivityImplement.class).setup();
    }

    static String text(Activity main, int container, int id) {
        // Player containers share their inner ids, so the lookup goes through the container first.
        return ((TextView) main.findViewById(container).findViewById(id)).getText().toString();
    }

    /** Presses + or - on a player, types the amount on the number pad and hands back its result. */
    static void changeLife(LifePointsManagerActivityImplement main, int container, int button, String amount) {
        main.findViewById(container).findViewById(button).performClick();
        // The + or - click starts the pad for a result. The started intent is taken from the
        // shadow and used to build a real pad activity.
        Intent request = shadowOf(main).getNextStartedActivity();
        NumPadActivity pad = Robolectric.buildActivity(NumPadActivity.class, request).setup().get();
        for (char digit : amount.toCharArray()) {
            // Each character presses its own key, so "25" presses 2 and then 5.
            pad.findViewById(KEYS[digit - '0']).performClick();
        }
        pad.findViewById(R.id.numpad_ok).performClick();
        // receiveResult hands the pad's result code and intent to main's onActivityResult. Passing
        // the original request lets it be matched to the call that started the pad.
        shadowOf(main).receiveResult(request, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    static void menu(LifePointsManagerActivityImplement main, int id) {
        // Running queued main-thread work first means any pending setup, such as the menu's, is
        // done before the item is fired.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Firing the item on the NavigationView's own menu reaches the listener that the base activity
     * registered for the drawer.
     */
    static void drawer(LifePointsManagerActivityImplement main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    static void click(AlertDialog dialog, int which) {
        // Idling afterwards runs whatever the button's listener posted, such as dismissal or a
        // relaunch, before the caller asserts.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plusAndMinusChangeTheTotalWithItsColour() {
        LifePointsManagerActivityImplement main = launch().get();
        // Player 1 goes 20 + 3 = 23 and player 2 goes 20 - 3 = 17.
        changeLife(main, R.id.lplayer1, R.id.buttonSum1, "3");
        changeLife(main, R.id.lplayer2, R.id.buttonDiff1, "3");

        TextView total1 = (TextView) main.findViewById(R.id.lplayer1).findViewById(R.id.playerDmg1);
        TextView total2 = (TextView) main.findViewById(R.id.lplayer2).findViewById(R.id.playerDmg1);
        assertEquals("23", total1.getText().toString());
        // A total above the start shows opaque white.
        assertEquals(0xFFFFFFFF, total1.getCurrentTextColor());
        assertEquals("17", total2.getText().toString());
        // A total below the start takes its colour from LifePointsColor built for a start of 20
        // and asked for 17.
        assertEquals(new LifePointsColor(20).getIntColor(17), total2.getCurrentTextColor());
        // Neither total reached zero, so no end-of-game dialog appeared.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lifeAtZeroOffersANewGameThatKeepsTheNames() {
        LifePointsManagerActivityImplement main = launch().get();
        rename(main, "Alice");
        // 20 - 25 = -5 passes zero, which raises the end dialog naming the renamed player.
        changeLife(main, R.id.lplayer1, R.id.buttonDiff1, "25");

        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alice " + main.getString(R.string.endBattle_msg), shadowOf(end).getMessage().toString());
        click(end, AlertDialog.BUTTON_POSITIVE);
        // OK on the end dialog finishes the activity and starts it again with its own intent.
        assertTrue(main.isFinishing());
        assertEquals(main.getIntent(), shadowOf(main).getNextStartedActivity());

        // The new activity keeps the name "Alice" but resets the total to 20.
        LifePointsManagerActivityImplement next = launch().get();
        assertEquals("Alice", text(next, R.id.lplayer1, R.id.player1));
        assertEquals("20", text(next, R.id.lplayer1, R.id.playerDmg1));
    }

    static void rename(LifePointsManagerActivityImplement main, String name) {
        main.findViewById(R.id.lplayer1).findViewById(R.id.player1).performClick();
        // Tapping the name opens a dialog whose view is the EditText the new name is typed into.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void renameSetsTheNameAndIgnoresABlankOne() {
        LifePointsManagerActivityImplement main = launch().get();
        rename(main, "Bob");
        assertEquals("Bob", text(main, R.id.lplayer1, R.id.player1));
        // A blank name is ignored, so "Bob" stays.
        rename(main, "");
        assertEquals("Bob", text(main, R.id.lplayer1, R.id.player1));
    }

    @Test
    public void poisonCounterStaysAtZeroOrAboveAndItsMaximumEndsTheGame() {
        LifePointsManagerActivityImplement main = launch().get();
        View player = main.findViewById(R.id.lplayer1);
        // Minus at zero stays at zero; the counter is shown with two digits.
        player.findViewById(R.id.poisondDiff).performClick();
        assertEquals("00", text(main, R.id.lplayer1, R.id.poisonToken));
        for (int i = 0; i < 9; i++) {
            player.findViewById(R.id.poisionSum).performClick();
        }
        // Nine presses of plus and one of minus: 9 - 1 = 8, shown as "08".
        player.findViewById(R.id.poisondDiff).performClick();
        assertEquals("08", text(main, R.id.lplayer1, R.id.poisonToken));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Two more presses reach 10, the default maximum, and the end dialog names the default
        // first player.
        player.findViewById(R.id.poisionSum).performClick();
        player.findViewById(R.id.poisionSum).performClick();
        assertEquals("10", text(main, R.id.lplayer1, R.id.poisonToken));
        assertEquals(main.getString(R.string.player1) + " " + main.getString(R.string.endBattle_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void colouredCountersShowOnlyWhenEnabled() {
        LifePointsManagerActivityImplement main = launch().get();
        assertEquals(View.GONE, main.findViewById(R.id.lplayer1).findViewById(R.id.frameToken1_1).getVisibility());
        // The flag is written straight into the shared preferences file the game reads; commit
        // writes it before returning, so the next launch sees it.
        main.getSharedPreferences("com.quavifen_preferences", 0).edit()
                .putBoolean("yellowtoken_enable", true).commit();
        drawer(main, R.id.main_drawer_new_game);
        // Confirming a new game relaunches, and the preference takes effect in the fresh board.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);

        View player = launch().get().findViewById(R.id.lplayer2);
        assertEquals(View.VISIBLE, player.findViewById(R.id.frameToken1_1).getVisibility());
        // Only the first counter frame shows; the other two stay hidden.
        assertEquals(View.GONE, player.findViewById(R.id.frameToken2_1).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.frameToken3_1).getVisibility());
    }

    @Test
    public void undoTakesBackOneChangeAtATime() {
        LifePointsManagerActivityImplement main = launch().get();
        // Undo with an empty history must do nothing and must not throw.
        menu(main, R.id.menu_undo);
        changeLife(main, R.id.lplayer1, R.id.buttonDiff1, "3");
        changeLife(main, R.id.lplayer2, R.id.buttonSum1, "5");

        // The latest change goes first: player 2 returns to 20 in white while player 1 keeps 17.
        // The next undo restores player 1, and a third one, on the now empty history, changes
        // nothing.
        menu(main, R.id.menu_undo);
        assertEquals("20", text(main, R.id.lplayer2, R.id.playerDmg1));
        assertEquals(0xFFFFFFFF, ((TextView) main.findViewById(R.id.lplayer2).findViewById(R.id.playerDmg1)).getCurrentTextColor());
        assertEquals("17", text(main, R.id.lplayer1, R.id.playerDmg1));
        menu(main, R.id.menu_undo);
        assertEquals("20", text(main, R.id.lplayer1, R.id.playerDmg1));
        menu(main, R.id.menu_undo);
        assertEquals("20", text(main, R.id.lplayer1, R.id.playerDmg1));
    }

    @Test
    public void historyListsEachChangeWithItsOwnResult() {
        LifePointsManagerActivityImplement main = launch().get();
        menu(main, R.id.menu_history);
        // With no changes yet, the history item starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        changeLife(main, R.id.lplayer1, R.id.buttonDiff1, "3");
        changeLife(main, R.id.lplayer2, R.id.buttonSum1, "4");
        changeLife(main, R.id.lplayer1, R.id.buttonDiff1, "7");
        menu(main, R.id.menu_history);

        Intent history = shadowOf(main).getNextStartedActivity();
        DmgHistoryActivity list = Robolectric.buildActivity(DmgHistoryActivity.class, history).setup().get();
        ListView lines = (ListView) list.findViewById(R.id.dmgHistoryList);
        String[] shown = new String[lines.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = (String) lines.getAdapter().getItem(i);
        }
        // Each line shows the player, the total before the change, the sign and amount, and the
        // result. Player 1's second line starts from its own last value: 17 - 7 = 10.
        assertArrayEquals(new String[] {"Player 1: 20-3= 17", "Player 2: 20+4= 24", "Player 1: 17-7= 10"}, shown);
    }

    @Test
    public void newGameCancelKeepsTheGameAndOkClearsIt() {
        LifePointsManagerActivityImplement main = launch().get();
        changeLife(main, R.id.lplayer1, R.id.buttonDiff1, "3");
        drawer(main, R.id.main_drawer_new_game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.newGame_msg), shadowOf(dialog).getMessage().toString());
        // Cancel keeps both the activity and the total of 17.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertEquals("17", text(main, R.id.lplayer1, R.id.playerDmg1));

        drawer(main, R.id.main_drawer_new_game);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertEquals(main.getIntent(), shadowOf(main).getNextStartedActivity());
        LifePointsManagerActivityImplement next = launch().get();
        assertEquals("20", text(next, R.id.lplayer1, R.id.playerDmg1));
        menu(next, R.id.menu_history);
        // After a confirmed new game the history is empty, so the history item starts nothing.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void quitClearsTheGameAndCloses() {
        ActivityController<LifePointsManagerActivityImplement> controller = launch();
        LifePointsManagerActivityImplement main = controller.get();
        changeLife(main, R.id.lplayer1, R.id.buttonDiff1, "3");
        drawer(main, R.id.main_drawer_quit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.quit_msg), shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // Quit finishes without starting a new activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        // After the full teardown, a new launch starts again at 20, so quitting cleared the saved
        // game.
        controller.pause().stop().destroy();

        assertEquals("20", text(launch().get(), R.id.lplayer1, R.id.playerDmg1));
    }

    @Test
    public void totalsCountersNamesAndHistorySurviveLeavingTheApp() {
        ActivityController<LifePointsManagerActivityImplement> controller = launch();
        LifePointsManagerActivityImplement main = controller.get();
        rename(main, "Carol");
        changeLife(main, R.id.lplayer1, R.id.buttonDiff1, "3");
        changeLife(main, R.id.lplayer2, R.id.buttonDiff1, "6");
        // Player 2 gets one poison counter.
        main.findViewById(R.id.lplayer2).findViewById(R.id.poisionSum).performClick();
        // The full teardown means the next launch must rebuild the board from saved state.
        controller.pause().stop().destroy();

        LifePointsManagerActivityImplement next = launch().get();
        assertEquals("Carol", text(next, R.id.lplayer1, R.id.player1));
        assertEquals("17", text(next, R.id.lplayer1, R.id.playerDmg1));
        assertEquals("14", text(next, R.id.lplayer2, R.id.playerDmg1));
        assertEquals("01", text(next, R.id.lplayer2, R.id.poisonToken));
        // Undo after the relaunch takes player 2 from 14 back to 20, so the history was saved as
        // well.
        menu(next, R.id.menu_undo);
        assertEquals("20", text(next, R.id.lplayer2, R.id.playerDmg1));
    }

    private static String drawerMessage(int id) {
        // Each call uses a freshly launched board.
        drawer(launch().get(), id);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void diceRollShowsANumberFromOneToSix() {
        // The whole message must match, so the die can show only a single digit from 1 to 6.
        assertTrue(drawerMessage(R.id.main_drawer_dice_roll).matches("The die shows [1-6]"));
    }

    @Test
    public void coinFlipShowsAFace() {
        assertTrue(drawerMessage(R.id.main_drawer_coin).matches("The coin shows (Heads|Tails)"));
    }

    @Test
    public void epicAndFowUtilitiesSaySoon() {
        assertEquals("soon...", drawerMessage(R.id.main_drawer_epic_utilities));
        // Both items show the same placeholder message.
        assertEquals("soon...", drawerMessage(R.id.main_drawer_fow_utilities));
    }
}
