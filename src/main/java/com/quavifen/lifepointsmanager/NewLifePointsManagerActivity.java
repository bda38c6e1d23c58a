/*
 * Runs a deprecated standalone form of the match screen that keeps its own undo and history data
 * in four parallel lists rather than in the configuration. onCreate loads the Configuration, sets
 * the layout, wires the dice and coin buttons and reads damage and token settings. Menu items
 * cover history, new game, preferences, undo and the game utilities. Results from the number pad
 * append a history line and undo entries and then apply the new damage. onPause and onDestroy
 * write the four player entries back into the configuration and save.
 */
package com.quavifen.lifepointsmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavifen.R;
import com.quavifen.util.Configuration;
import com.quavifen.util.CountdownTimer;
import com.quavifen.util.DiceRoll;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class NewLifePointsManagerActivity extends Activity {
    /**
     * The four lists run in parallel: index i in each describes the same damage change, so every
     * add and remove must touch all four together.
     */
    List<Integer> undoPlayer;
    List<Integer> undoDmg;
    List<Integer> undoMaxDmg;
    /**
     * Holds one formatted line per change, in order; the history action shows these lines and undo
     * trims them.
     */
    List<String> historyDmg;
    private final Activity _me = this;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * Returns true for each handled item and defers anything else to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retValue = false;
        switch (item.getItemId()) {

            case R.string.history:
                if (historyDmg.size() > 0) {

                    Intent intent = new Intent(this, DmgHistoryActivity.class);

                    // Sized to the list so that toArray fills this array instead of allocating a
                    // new one.
                    String[] arrayValues = new String[historyDmg.size()];
                    for (int i = 0; i < historyDmg.size(); i++) {
                        // Prints each entry to standard output before it is sent.
                        System.out.println(i + ": " + historyDmg.get(i));
                    }
                    historyDmg.toArray(arrayValues);

                    intent.putExtra("values", arrayValues);
                    startActivityForResult(intent, 1);
                }
                retValue = true;
                break;
            case R.string.newGame:
                menu_endBattle(getString(R.string.newGame_msg));
                retValue = true;
                break;
            case R.string.preferences:
                Intent intent = new Intent(_me, Preferences.class);
                startActivity(intent);
                retValue = true;
                break;
            case R.string.undo:
                if (undoPlayer.size() > 0) {
                    // The last index is the most recent change; the player's damage and then its
                    // maximum are restored from it.
                    int last = undoPlayer.size() - 1;
                    Player player = players.get(undoPlayer.get(last));
                    player.updateDmg(undoDmg.get(last));
                    player.setMaxDmg(undoMaxDmg.get(last));
                    // Removing the same index from all four lists keeps them aligned for the next
                    // undo.
                    undoPlayer.remove(last);
                    undoDmg.remove(last);
                    undoMaxDmg.remove(last);
                    historyDmg.remove(last);
                }
                retValue = true;
                break;

            case R.string.mtg:
                Intent intent_mtg = new Intent(_me, UtilityActivity.class);
                intent_mtg.putExtra(UtilityActivity.INTENT_EXTRA_GAME, getString(R.string.mtg));
                // Request code 0 routes the utility screen's answer to the UTILITY_ACTIVITY branch
                // of onActivityResult.
                startActivityForResult(intent_mtg, 0);
                retValue = true;
                break;

            case R.string.ygo:
                Intent intent_ygo = new Intent(_me, UtilityActivity.class);
                intent_ygo.putExtra(UtilityActivity.INTENT_EXTRA_GAME, getString(R.string.ygo));
                startActivityForResult(intent_ygo, 0);
                retValue = true;
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;

    }

    private HashMap<Integer, Player> players = null;
    private Configuration conf = null;

    CountdownTimer timer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conf = new Configuration(this);

        // With the value fixed at "x", main_four_x is the layout set, and the else branches below
        // are the ones taken.
        String layoutStyle = "x";
        if (layoutStyle.equals("y")) {
            setContentView(R.layout.main_four_y);
        } else {
            setContentView(R.layout.main_four_x);
        }

        // Created before the buttons and menus can run, so history and undo always have lists to
        // use.
        undoPlayer = new ArrayList<Integer>();
        undoDmg = new ArrayList<Integer>();
        undoMaxDmg = new ArrayList<Integer>();
        historyDmg = new ArrayList<String>();

        // Allows player to roll the Dice
        ImageButton buttonDice = (ImageButton) findViewById(R.id.diceButton);
        buttonDice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showResult(String.format(getString(R.string.diceRoll_msg), "" + new DiceRoll(6).roll()));
            }
        });

        // Allows player to flip the coin
        ImageButton buttonCoin = (ImageButton) findViewById(R.id.coinButton);

        buttonCoin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] coinResult = getResources().getStringArray(R.array.coinFace);
                showResult(String.format(getString(R.string.coinRoll_msg),
                        coinResult[new DiceRoll(2).roll() - 1]));
            }
        });

        players = new HashMap<Integer, Player>();

        int dmg = conf.getDamagePoints();

        String poisonLabel = conf.getString("poison_label");
        int poisonValue = conf.getInt("poison_value");

        int tokenYellowValue = conf.getInt("tokenyellow_value");
        int tokenBlueValue = conf.getInt("tokenblue_value");
        int tokenRedValue = conf.getInt("tokenred_value");

        if (layoutStyle.equals("y")) {
            // The y layout pairs player 1 with 3 and player 2 with 4 on a shared flipper view.
            // Each pair's flip is linked, and the flipper is enabled by the player count.
            players.get(1).setFlip(players.get(3).getFlip());
            players.get(3).setFlip(players.get(1).getFlip());

            players.get(2).setFlip(players.get(4).getFlip());
            players.get(4).setFlip(players.get(2).getFlip());

            if (conf.getPlayerNumber() >= 3) {
                players.get(1).enableFlipRight(R.id.flipper1_3);
                players.get(3).enableFlipLeft(R.id.flipper1_3);
            }
            if (conf.getPlayerNumber() == 4) {
                players.get(2).enableFlipRight(R.id.flipper2_4);
                players.get(4).enableFlipLeft(R.id.flipper2_4);
            }
        } else {
            // A count of 3 enables only player 3, a count of 4 enables both, and 2 leaves both
            // off.
            if (conf.getPlayerNumber() >= 3) {
                players.get(3).enable();
            }
            if (conf.getPlayerNumber() == 4) {
                players.get(4).enable();
            }
        }

        // Keeps the display awake while the window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {

        timer.onDestroy();

        // Saves before handing off to the superclass, as onPause does.
        saveConfig();
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Saving on every pause keeps the state if the process is ended while in the background.
        saveConfig();
        super.onPause();
    }

    /**
     * Writes all four map entries into the configuration and then saves once.
     */
    public void saveConfig() {
        conf.setPlayerAt(players.get(1).getSerializableContent(), 1);
        conf.setPlayerAt(players.get(2).getSerializableContent(), 2);
        conf.setPlayerAt(players.get(3).getSerializableContent(), 3);
        conf.setPlayerAt(players.get(4).getSerializableContent(), 4);
        conf.save();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            System.out.println("intent: " + data.getAction());
            if (resultCode == RESULT_OK) {
                if (data.getAction().equals(NumPadActivity.NUMPAD_ACTIVITY)) {
                    int raiseDmg = data.getIntExtra(NumPadActivity.INTENT_EXTRA_RAISEDMG, 0);
                    int playerId = data.getIntExtra(Player.INTENT_EXTRA_ID, 0);
                    Player player = players.get(playerId);

                    // For example, damage 20 with pad value 3 gives 23 for SUM_BUTTON and 17 for
                    // DIFF_BUTTON; other request codes change nothing.
                    if (requestCode == Player.SUM_BUTTON) {
                        raiseDmg += player.getDmg();
                    } else if (requestCode == Player.DIFF_BUTTON) {
                        raiseDmg = player.getDmg() - raiseDmg;
                    } else {
                        return;
                    }

                    // diff is the new total minus the old damage. Only positive values get an
                    // explicit '+', since the concatenation already adds '-'. Going from 20 to 17
                    // the line reads "name: 20-3= 17", and an unchanged total gives "0".
                    int oldDmg = player.getDmg();
                    int diff = raiseDmg - oldDmg;
                    String sdiff = ""+diff;
                    if (diff > 0){
                        sdiff = "+"+diff;
                    }
                    this.historyDmg.add(player.getPlayerName() + ": " + player.getDmg() +sdiff+"= "+ raiseDmg);

                    // Undo entries are pushed before updateDmg, so they hold the values from
                    // before the change.
                    undoPlayer.add(playerId);
                    undoDmg.add(player.getDmg());
                    undoMaxDmg.add(player.getMaxDmg());
                    player.updateDmg(raiseDmg);
                    // A new total of zero or less offers to end and restart the battle.
                    if (raiseDmg <= 0) {
                        menu_endBattle(player.getPlayerName() + " " + getString(R.string.endBattle_msg));
                    }
                } else if (data.getAction().equals(UtilityActivity.UTILITY_ACTIVITY)) {
                    UtilityActivity uti = new UtilityActivity();
                    // Shows the chosen utility's dialog over this activity with the returned item
                    // index (or -1) and the game name.
                    uti.onCreateDialog(_me,
                            data.getIntExtra(UtilityActivity.SELECTED_ITEM, -1), data.getStringExtra(UtilityActivity.SELECTED_GAME));
                }
            }
        }

    }

    /**
     * Back cannot dismiss this dialog. OK always clears the saved state and relaunches with this
     * activity's launch intent.
     */
    public void menu_endBattle(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(_me);

        alert.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = _me.getIntent();
                                // finish only marks the activity to close, so the cleanup and
                                // relaunch below still run.
                                _me.finish();
                                conf.cleanAndSave();
                                _me.startActivity(intent);
                            }
                        })
                .setNegativeButton(getString(android.R.string.cancel),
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
     * Unlike showResult in LifePointsManagerActivityImplement, the message is shown as plain text
     * and the dialog cannot be dismissed with back. The message is centred once the dialog is
     * shown.
     */
    public void showResult(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(_me);

        alert.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.ok),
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
     * Reads the whole stream as Windows-1252 text, adding a newline after every line, and returns
     * null if a read fails.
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
     * Returns the live map itself rather than a copy.
     */
    public HashMap<Integer, Player> getPlayers() {
        return players;
    }
}
