/*
 * Finds the activity the way a home screen would, by asking the package manager for the package's
 * launch intent, and runs it to the visible state. It prints each shown player's name, total and
 * poison counter, plus the clock. It then asserts the default board: two named players at 20, a
 * 40:00 clock, and the third and fourth player slots hidden.
 */
package com.quavifen.lifepointsmanager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import com.quavifen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would: the activity that the manifest names MAIN/LAUNCHER, then
 * prints the board. README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsTwoPlayersAtTwentyAndTheMatchClock() throws Exception {
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER entry in the manifest; if there
        // were none it would return null and the next line would throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quavifen");
        // Loading the class named in the intent's component ties the test to whichever activity
        // the manifest launches, not to a fixed class.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so views are
        // attached before they are read.
        Activity activity = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch)
                .setup().get();

        int[] containers = {R.id.lplayer1, R.id.lplayer2, R.id.lplayer3, R.id.lplayer4};
        for (int i = 0; i < 4; i++) {
            View player = activity.findViewById(containers[i]);
            // Hidden slots are skipped, so with the default two players only two lines print.
            if (player.getVisibility() == View.VISIBLE) {
                System.out.println(text(player, R.id.player1) + ": " + text(player, R.id.playerDmg1)
                        + " (" + text(player, R.id.poisonTokenLabel) + " " + text(player, R.id.poisonToken) + ")");
            }
        }
        // The clock sits outside the player containers, so it is looked up from the decor view.
        System.out.println("Clock: " + text(activity.getWindow().getDecorView(), R.id.clock_maybe));

        View player1 = activity.findViewById(R.id.lplayer1);
        View player2 = activity.findViewById(R.id.lplayer2);
        assertEquals(activity.getString(R.string.player1), text(player1, R.id.player1));
        // Every container reuses the same inner ids (player1, playerDmg1), so each lookup has to
        // start from its own container.
        assertEquals(activity.getString(R.string.player2), text(player2, R.id.player1));
        assertEquals("20", text(player1, R.id.playerDmg1));
        assertEquals("20", text(player2, R.id.playerDmg1));
        assertEquals("40:00", text(activity.getWindow().getDecorView(), R.id.clock_maybe));
        assertEquals(View.GONE, activity.findViewById(R.id.lplayer3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lplayer4).getVisibility());
    }

    /**
     * Throws ClassCastException if the id is not a TextView, or NullPointerException if no view
     * with that id is under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
