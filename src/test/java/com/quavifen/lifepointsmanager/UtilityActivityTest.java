/*
 * Robolectric tests that reach UtilityActivity the way a user does: launch the board, open a
 * game's utilities from the drawer, pick an entry, then hand the list's result back to the board
 * and check the dialog or intent the board produces. The helper pick chains these steps; search
 * and dialogText read Robolectric's latest dialog, which is shared static state, so each check
 * reads it right after the pick that opened it.
 */
package com.quavifen.lifepointsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quavifen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The game utilities that the drawer opens, and the dialog that the main screen shows for a pick. */
@RunWith(RobolectricTestRunner.class)
public class UtilityActivityTest {

    /** Opens the game's utility list from the drawer, picks an entry (or backs out) and returns the board. */
    private static LifePointsManagerActivityImplement pick(int game, int entry) {
        LifePointsManagerActivityImplement main = BoardTest.launch().get();
        BoardTest.drawer(main, game);
        // Robolectric only records started activities, so the list is built by hand from the
        // recorded intent.
        Intent request = shadowOf(main).getNextStartedActivity();
        UtilityActivity list = Robolectric.buildActivity(UtilityActivity.class, request).setup().get();
        assertEquals(3, list.getListView().getCount());
        // A negative entry stands for backing out, so no item is clicked and the result comes from
        // the back press.
        if (entry < 0) {
            list.onBackPressed();
        } else {
            // Entry indices are UtilityActivity's DIALOG_ constants, checked here against the
            // order of the utility_menu array.
            assertEquals(main.getResources().getStringArray(R.array.utility_menu)[entry],
                    list.getListView().getItemAtPosition(entry));
            list.getListView().performItemClick(null, entry, 0);
        }
        // Without delivering the result, the board's onActivityResult never runs and no dialog or
        // search appears.
        shadowOf(main).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return main;
    }

    private static String dialogText() {
        // Rules and disclaimers both show their text in rules_content, so one reader serves both
        // tests.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.rules_content)).getText().toString();
    }

    @Test
    public void rulesShowTheGameTextInTheLocaleLanguage() {
        Intent magic = new Intent().putExtra(UtilityActivity.INTENT_EXTRA_GAME,
                RuntimeEnvironment.getApplication().getString(R.string.mtg));
        Robolectric.buildActivity(UtilityActivity.class, magic).setup().get()
                .onOptionsItemSelected(new RoboMenuItem(R.string.rules));
        assertTrue(dialogText().contains("starts the game with 20 life"));

        pick(R.id.main_drawer_mtg_utilities, UtilityActivity.DIALOG_RULES);
        assertTrue(dialogText().contains("starts the game with 20 life"));

        // The qualifier changes the resources for every later launch, so the YGO rules come from
        // the Italian strings.
        RuntimeEnvironment.setQualifiers("it");
        pick(R.id.main_drawer_ygo_utilities, UtilityActivity.DIALOG_RULES);
        assertTrue(dialogText().contains("Ogni giocatore inizia il Duello con 8000 Life Points"));
    }

    private static Intent search(int game, String words, int button) {
        LifePointsManagerActivityImplement main = pick(game, UtilityActivity.DIALOG_SEARCH);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(words);
        BoardTest.click(dialog, button);
        // Null when the button starts nothing, which the negative-button case relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void findACardOpensTheGameCardDatabase() {
        Intent mtg = search(R.id.main_drawer_mtg_utilities, "Black Lotus", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, mtg.getAction());
        // The name is split on spaces and each word is bracketed after a plus: "Black Lotus"
        // becomes "+[Black]+[Lotus]".
        assertTrue(mtg.getDataString().endsWith("Search/Default.aspx?name=+[Black]+[Lotus]"));

        Intent ygo = search(R.id.main_drawer_ygo_utilities, "Dark Magician", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Dark Magician", ygo.getData().getQueryParameter("keyword"));
        // YGO keeps the phrase as one keyword, with the space encoded as a plus.
        assertTrue(ygo.getDataString().endsWith("&keyword=Dark+Magician"));

        assertNull(search(R.id.main_drawer_mtg_utilities, "Black Lotus", AlertDialog.BUTTON_NEGATIVE));
    }

    @Test
    public void disclaimersShowTheGameDisclaimer() {
        LifePointsManagerActivityImplement main = pick(R.id.main_drawer_ygo_utilities, UtilityActivity.DIALOG_DISCLAIMERS);
        assertEquals(main.getString(R.string.disclaimers_txt_ygo), dialogText());
    }

    @Test
    public void backingOutOfTheListShowsNothing() {
        LifePointsManagerActivityImplement main = pick(R.id.main_drawer_mtg_utilities, -1);
        assertNull(ShadowDialog.getLatestDialog());
        // The MTG board still shows its starting 20 life, so backing out left the board unchanged.
        assertEquals("20", BoardTest.text(main, R.id.lplayer1, R.id.playerDmg1));
    }
}
