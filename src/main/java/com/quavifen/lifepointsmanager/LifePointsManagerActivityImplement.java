/*
 * Drives the main match screen on top of LifePointsManagerNDActivity through the postCreate,
 * prePause and preDestroy hooks and the two menu handlers. postCreate wires the dice and coin
 * buttons, builds four players from the saved Configuration, enables the third and fourth by
 * player count and starts the match countdown. Damage changes come back from the number pad
 * through onActivityResult. They are logged in the configuration's damage history before they are
 * applied, and they can be undone or listed from the menu. Pausing or destroying writes all four
 * players back and saves, while ending a battle clears the saved state and closes or relaunches
 * the activity.
 */
package com.quavifen.lifepointsmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavifen.R;
import com.quavifen.util.Configuration;
import com.quavifen.util.CountdownTimer;
import com.quavifen.util.DiceRoll;
import com.quavifen.util.history.History;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LifePointsManagerActivityImplement extends LifePointsManagerNDActivity {

    /**
     * Keyed by player number 1 to 4. All four entries exist after postCreate even when fewer
     * players are enabled, and saveConfig and the history lookups rely on that.
     */
    private HashMap<Integer, Player> players = null;
    private Configuration conf = null;
    CountdownTimer timer = null;
    /**
     * A fixed reference to this activity, so the anonymous listeners and dialogs below can reach
     * it.
     */
    private final Activity _me = this;

    public Activity getActivity() {
        return _me;
    }

    /**
     * Must run before any menu, result or save call, since conf, players and timer stay null until
     * it does.
     */
    protected void postCreate() {
        conf = new Configuration(_me);

        // Allows player to roll the Dice
        try {
            // The surrounding try lets the screen load when the layout has no dice button:
            // findViewById then returns null and the failed listener call is swallowed.
            ImageButton buttonDice = (ImageButton) _me.findViewById(R.id.diceButton);
            buttonDice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showResult(String.format(_me.getString(R.string.diceRoll_msg),
                            "" + new DiceRoll(6).roll()));
                }

            });
        } catch (Exception e) {}

        // Allows player to flip the coin
        try {
            ImageButton buttonCoin = (ImageButton) _me.findViewById(R.id.coinButton);
            buttonCoin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String[] coinResult = _me.getResources().getStringArray(R.array.coinFace);
                    // coinFace is indexed with roll() minus one, treating a roll of DiceRoll(2) as
                    // 1 or 2. The drawer coin action assumes the same range.
                    showResult(String.format(_me.getString(R.string.coinRoll_msg),
                            coinResult[new DiceRoll(2).roll() - 1]));
                }
            });
        } catch (Exception e) {}

        players = new HashMap<Integer, Player>();
        // initialize Players
        players.put(1, new Player(this, R.id.lplayer1, 1, conf.getPlayerAt(1)));
        players.put(2, new Player(this, R.id.lplayer2, 2, conf.getPlayerAt(2)));
        players.put(3, new Player(this, R.id.lplayer3, 3, conf.getPlayerAt(3)));
        players.put(4, new Player(this, R.id.lplayer4, 4, conf.getPlayerAt(4)));
        // Players 3 and 4 are always created but are enabled only by count: a count of 3 enables
        // just player 3, a count of 4 enables both, and 2 leaves both off.
        if (conf.getPlayerNumber() >= 3) {
            players.get(3).enable();
        }
        if (conf.getPlayerNumber() == 4) {
            players.get(4).enable();
        }

        timer = new CountdownTimer(this, conf.getMatchTime());
        // Keeps the display awake while this window is shown, so the match screen and timer stay
        // visible.
        _me.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void preDestroy() {
        try {
            // Wrapped so that a missing or failing timer cannot stop the save that follows.
            timer.onDestroy();
        } catch (Exception e) {}
        saveConfig();
    }

    protected void prePause() {
        saveConfig();
    }

    /**
     * Handles results from the number pad and the utility screen. Any result without data or
     * without RESULT_OK is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            System.out.println("intent: " + data.getAction());
            if (resultCode == RESULT_OK) {
                if (data.getAction().equals(NumPadActivity.NUMPAD_ACTIVITY)) {
                    int raiseDmg = data.getIntExtra(NumPadActivity.INTENT_EXTRA_RAISEDMG, 0);
                    int playerId = data.getIntExtra(Player.INTENT_EXTRA_ID, 0);
                    Player player = players.get(playerId);

                    // The request code chooses the arithmetic that turns the pad value into the
                    // new damage total. For example, damage 20 with pad value 3 becomes 23 for
                    // SUM_BUTTON and 17 for DIFF_BUTTON, and any other request code leaves the
                    // player untouched.
                    if (requestCode == Player.SUM_BUTTON) {
                        raiseDmg += player.getDmg();
                    } else if (requestCode == Player.DIFF_BUTTON) {
                        raiseDmg = player.getDmg() - raiseDmg;
                    } else {
                        return;
                    }

                    // Logs the player's damage and maximum before updateDmg changes them, so the
                    // undo action can restore both; moving this after the update would store the
                    // new values instead.
                    conf.getHistoryDmg().addHistory(playerId, player.getDmg(),
                            player.getMaxDmg());

                    player.updateDmg(raiseDmg);
                    // A new total of zero or less offers to end the battle and restart it.
                    if (raiseDmg <= 0) {
                        menu_endBattle(player.getPlayerName() + " "
                                + _me.getString(R.string.endBattle_msg), true);
                    }
                } else if (data.getAction().equals(UtilityActivity.UTILITY_ACTIVITY)) {
                    UtilityActivity uti = new UtilityActivity();
                    // Shows the chosen utility's dialog over this activity, passing the selected
                    // item index (-1 when absent) and the game name that came back.
                    uti.onCreateDialog(_me,
                            data.getIntExtra(UtilityActivity.SELECTED_ITEM, -1), data.getStringExtra(UtilityActivity.SELECTED_GAME));
                }
            }
        }

    }

    /**
     * Drawer selections share the options-menu handling, so each id below can come from either
     * source.
     */
    protected void onNavigationItemSelectedImplement(MenuItem item) {
        onOptionsItemSelectedImplement(item);
    }

    protected void onOptionsItemSelectedImplement(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.main_drawer_new_game:
                menu_endBattle(_me.getString(R.string.newGame_msg), true);
                break;

            case R.id.menu_undo:
                // Undo takes the entry rollBack returns, sets that player's maximum first and then
                // the damage stored before the change. Nothing happens on an empty history.
                if (conf.getHistoryDmg().size() > 0) {
                    History history = conf.getHistoryDmg().rollBack();
                    Player player = players.get(history.getPlayerId());
                    player.setMaxDmg(history.getOldMaxDmg());
                    player.updateDmg(history.getOldDmg());
                }
                break;

            case R.id.main_drawer_coin:
                String[] coinResult = _me.getResources().getStringArray(R.array.coinFace);
                // The resource string is a format pattern, here and for the buttons in postCreate.
                showResult(String.format(_me.getString(R.string.coinRoll_msg), ""
                        + coinResult[new DiceRoll(2).roll() - 1]));
                break;

            case R.id.main_drawer_dice_roll:
                showResult(String.format(_me.getString(R.string.diceRoll_msg),
                        "" + new DiceRoll(6).roll()));
                break;

            case R.id.main_drawer_mtg_utilities:
                // Launched for a result with request code 0; the utility screen answers through
                // the UTILITY_ACTIVITY branch of onActivityResult.
                intent = new Intent(_me, UtilityActivity.class);
                intent.putExtra(UtilityActivity.INTENT_EXTRA_GAME, _me.getString(R.string.mtg));
                _me.startActivityForResult(intent, 0);
                break;

            case R.id.main_drawer_ygo_utilities:
                intent = new Intent(_me, UtilityActivity.class);
                intent.putExtra(UtilityActivity.INTENT_EXTRA_GAME, _me.getString(R.string.ygo));
                _me.startActivityForResult(intent, 0);
                break;

            case R.id.main_drawer_epic_utilities:
                showResult("soon...");
                break;

            case R.id.main_drawer_fow_utilities:
                showResult("soon...");
                break;

            case R.id.main_drawer_quit:
                // Shows the same confirmation as a new game, but with restartBattle false the OK
                // button only clears the saved state and finishes.
                menu_endBattle(_me.getString(R.string.quit_msg), false);
                break;

            case R.id.menu_history:
                if (conf.getHistoryDmg().size() > 0) {
                    intent = new Intent(_me, DmgHistoryActivity.class);

                    // Each line's change ends where the same player's next change starts, or at
                    // the present damage. For example, 20 to 17 to 10 gives "P1: 20-3= 17" and
                    // "P1: 17-7= 10".
                    String s = "%s: %s%+d= %s";
                    // Entries are copied into a list so that later entries can be looked up by
                    // index.
                    Iterator<History> i = conf.getHistoryDmg().iterator();
                    List<History> histories = new ArrayList<History>();
                    while (i.hasNext()) {
                        histories.add(i.next());
                    }
                    List<String> array = new ArrayList<String>();

                    for (int k = 0; k < histories.size(); k++) {
                        History history = histories.get(k);
                        Player player = players.get(history.getPlayerId());
                        int currentDmg = player.getDmg();
                        // Scanning from the end down to k+1 leaves currentDmg at the old damage of
                        // the nearest later entry for the same player, because that match is
                        // assigned last. With no later entry it stays at the present damage.
                        for (int n = histories.size() - 1; n > k; n--) {
                            if (histories.get(n).getPlayerId() == history.getPlayerId()) {
                                currentDmg = histories.get(n).getOldDmg();
                            }
                        }
                        // The %+d pattern prints a sign for any change, for example +5 for a gain
                        // and +0 when nothing changed.
                        int raiseDmg = currentDmg - history.getOldDmg();
                        String ss = String.format(s,
                                player.getPlayerName(),
                                history.getOldDmg(),
                                raiseDmg,
                                currentDmg);
                        array.add(ss);
                    }
                    // Passed under the same "values" key that DmgHistoryActivity reads.
                    intent.putExtra("values", array.toArray(new String[0]));
                    // DmgHistoryActivity sets no result, so the call back to onActivityResult
                    // arrives without data and is ignored.
                    _me.startActivityForResult(intent, 1);
                }
                break;

            case R.id.menu_preferences:
                intent = new Intent(_me, Preferences.class);
                _me.startActivity(intent);
                break;
        }
    }

    /**
     * Writes all four players, enabled or not, into the configuration and then saves once.
     */
    private void saveConfig() {
        conf.setPlayerAt(players.get(1).getSerializableContent(), 1);
        conf.setPlayerAt(players.get(2).getSerializableContent(), 2);
        conf.setPlayerAt(players.get(3).getSerializableContent(), 3);
        conf.setPlayerAt(players.get(4).getSerializableContent(), 4);
        conf.save();
    }

    /**
     * restartBattle decides whether OK relaunches the activity. The finishing checks keep a dialog
     * from being shown on an activity that is closing.
     */
    public void menu_endBattle(String message, final boolean restartBattle) {
        if (!_me.isFinishing()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(_me);

            alert.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(_me.getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Clearing before finish and relaunch means the new instance
                                    // starts from cleared settings; the relaunch reuses this
                                    // activity's own launch intent.
                                    conf.cleanAndSave();
                                    Intent intent = _me.getIntent();
                                    _me.finish();
                                    if (restartBattle) {
                                        _me.startActivity(intent);
                                    }
                                }
                            })
                    .setNegativeButton(_me.getString(android.R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            if (!_me.isFinishing()) {
                AlertDialog alertDialog = alert.show();
                TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * The message is parsed as HTML, so markup in the dice and coin format strings is rendered.
     * The text is centred after show, once the message view exists.
     */
    private void showResult(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(_me);
        alert.setMessage(Html.fromHtml(message))
                .setCancelable(true)
                .setPositiveButton(_me.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alert.show();
        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * Reads the whole stream as Windows-1252 text, appending a newline after every line including
     * the last, and returns null if a read fails.
     */
    public static String readRawTextFile(InputStream inputStream) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, "Cp1252"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        StringBuilder text = new StringBuilder();
        String line;
        String s = null;
        try {
            while ((line = reader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            s = text.toString();
        } catch (IOException e) {}

        return s;
    }

    /**
     * Returns the live map itself, so callers see and change the same players.
     */
    public HashMap<Integer, Player> getPlayers() {
        return players;
    }
}
