/*
 * Tests the countdown clock through its play button and its long-press menu. Robolectric's main
 * looper runs in paused mode, so idleFor advances simulated time by whole seconds and runs any
 * ticks that fall due. The match length comes from the "matchTime" string preference, which is
 * written before launch because the board reads it when it starts. The sound test registers fake
 * media for both raw resources and records every media player in the order it is created.
 */
package com.quavifen.lifepointsmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.quavifen.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The match clock, its buttons and its sounds. */
@RunWith(RobolectricTestRunner.class)
public class MatchTimerTest {

    private static SharedPreferences settings() {
        // This is the same file the settings screen writes to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.quavifen_preferences", 0);
    }

    private static String clock(LifePointsManagerActivityImplement main) {
        return ((TextView) main.findViewById(R.id.clock_maybe)).getText().toString();
    }

    private static void wait(int seconds) {
        // Runs every main-looper task that falls due within the given seconds, so ticks happen
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void playCountsDownPauseStopsRestartResetsAndClosingStops() {
        // "3" minutes shows as 03:00.
        settings().edit().putString("matchTime", "3").commit();
        ActivityController<LifePointsManagerActivityImplement> controller = BoardTest.launch();
        LifePointsManagerActivityImplement main = controller.get();
        assertEquals("03:00", clock(main));

        main.findViewById(R.id.timer_play).performClick();
        wait(5);
        // Five seconds after play: 3:00 - 0:05 = 2:55.
        assertEquals("02:55", clock(main));

        // A long press slides pause and restart upward by their dimensions; a negative Y
        // translation moves a view up.
        main.findViewById(R.id.timer_play).performLongClick();
        wait(1);
        assertEquals(-main.getResources().getDimension(R.dimen.standard_155),
                main.findViewById(R.id.timer_pause).getTranslationY(), 0.1);
        assertEquals(-main.getResources().getDimension(R.dimen.standard_95),
                main.findViewById(R.id.timer_restart).getTranslationY(), 0.1);

        main.findViewById(R.id.timer_pause).performClick();
        String paused = clock(main);
        wait(10);
        // While paused, ten simulated seconds change nothing, and pause slides its button back to
        // 0.
        assertEquals(paused, clock(main));
        assertEquals(0, main.findViewById(R.id.timer_pause).getTranslationY(), 0.1);

        main.findViewById(R.id.timer_play).performClick();
        wait(3);
        // The pause came one second after 02:55, at 02:54, and three more seconds give 02:51.
        assertEquals("02:51", clock(main));

        main.findViewById(R.id.timer_play).performLongClick();
        main.findViewById(R.id.timer_restart).performClick();
        wait(5);
        // Restart returns the clock to the full time and keeps it still.
        assertEquals("03:00", clock(main));

        main.findViewById(R.id.timer_play).performClick();
        controller.pause().stop().destroy();
        // 181 seconds is past the three-minute match, yet the clock still shows 03:00, so the
        // countdown stopped when the activity was destroyed.
        wait(181);
        assertEquals("03:00", clock(main));
    }

    @Test
    public void theLastSecondsBeepAndTheEndOffersANewGame() {
        for (int sound : new int[] {R.raw.beep22, R.raw.timeend}) {
            // Robolectric needs MediaInfo for each data source a player opens: here a 100 ms
            // duration and no delay for preparing.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.quavifen/" + sound),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        // CountdownTimer makes the beep first, then the end sound.
        final List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();
        // The shadow of each created player is added to the list in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        // A one-minute match, 60 seconds in all.
        settings().edit().putString("matchTime", "1").commit();
        LifePointsManagerActivityImplement main = BoardTest.launch().get();

        main.findViewById(R.id.timer_play).performClick();
        wait(39);
        // 60 - 39 = 21 seconds left. The beep player is already prepared and starts when the clock
        // reaches 00:20.
        assertEquals("00:21", clock(main));
        assertEquals(State.PREPARED, sounds.get(0).getState());
        wait(1);
        assertEquals(State.STARTED, sounds.get(0).getState());
        wait(18);
        // At 00:02 the end sound is prepared, and it starts at 00:01.
        assertEquals(State.PREPARED, sounds.get(1).getState());
        wait(1);
        assertEquals("00:01", clock(main));
        assertEquals(State.STARTED, sounds.get(1).getState());

        wait(1);
        // At 00:00 the end dialog opens, and OK restarts the board with its own intent.
        assertEquals("00:00", clock(main));
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        BoardTest.click(end, AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getIntent(), shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aMatchTimeThatIsNotANumberIsSetBackToForty() {
        // A value that cannot be read as a number falls back to 40 minutes, writes "40" back into
        // the preference and shows the error toast.
        settings().edit().putString("matchTime", "ten").commit();
        LifePointsManagerActivityImplement main = BoardTest.launch().get();
        assertEquals("40:00", clock(main));
        assertEquals("40", settings().getString("matchTime", null));
        assertEquals(main.getString(R.string.onTimerError_toast), ShadowToast.getTextOfLatestToast());
    }
}
