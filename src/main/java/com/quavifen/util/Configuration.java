/*
 * Loads and stores the app's settings and the running match from the app's private shared
 * preferences. init reads the starting life points, four players and the damage history; each
 * player and the history are kept as Java-serialized objects in Base64 strings, and a missing or
 * unreadable entry falls back to a fresh default. save writes them back unless cleanAndSave has
 * run, which drops the match state but keeps the player names for the next defaults.
 */
package com.quavifen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

import com.quavifen.R;
import com.quavifen.config.Player;
import com.quavifen.config.Token;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Configuration {

	private Context context=null;
	private SharedPreferences pref=null;
	private Player players[];
	/**
	 * Starting life points for default players; stays 20 when the stored value does not parse on
	 * first load.
	 */
	private int lifePointsNum=20;
	private DamageHistory historyDmg;
	private int playersNumber=2;
	/**
	 * Set by cleanAndSave and never reset here, so later save calls on this instance write
	 * nothing.
	 */
	private boolean clean=false;
	
	public Configuration(Context _context) {
		context=_context;
		pref = context.getSharedPreferences("com.quavifen_preferences", Context.MODE_PRIVATE);
		init();
	}
	
	/**
	 * Life points must be read before the players, since newPlayer gives default players
	 * lifePointsNum as their starting life.
	 */
	public void init() {
		try {
		    lifePointsNum = Integer.parseInt(pref.getString("lifePointsNum", "20"));
		} 
		catch(NumberFormatException nfe) {
			// A non-numeric stored value is overwritten with 20 and a toast tells the user, while
			// lifePointsNum keeps its current value.
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("lifePointsNum", String.valueOf(20));
			editor.commit();
		    Toast toast = Toast.makeText(context, context.getText(R.string.onLifePointsError_toast), Toast.LENGTH_SHORT);
		    toast.show();
		}
		
		players=new Player[4];
		// A default player is built even when a stored one exists; its name comes from the saved
		// name key, falling back to the localized player label.
		players[Player.PLAYER_1]=deserialize(pref.getString("player1", ""),newPlayer(pref.getString("player1_name", context.getString(R.string.player1))));
		players[Player.PLAYER_2]=deserialize(pref.getString("player2", ""),newPlayer(pref.getString("player2_name", context.getString(R.string.player2))));
		players[Player.PLAYER_3]=deserialize(pref.getString("player3", ""),newPlayer(pref.getString("player3_name", context.getString(R.string.player3))));
		players[Player.PLAYER_4]=deserialize(pref.getString("player4", ""),newPlayer(pref.getString("player4_name", context.getString(R.string.player4))));

		try {
			// Any failure, including when no history was ever saved, falls back to an empty
			// history.
			historyDmg=(DamageHistory)deserialize(pref.getString("historyDmg", ""));
		}
		catch(Exception e) {
			historyDmg = new DamageHistory();
		}
		playersNumber=Integer.parseInt(pref.getString("playersNumber", "2"));
	}
	
	private Player newPlayer(String name) {
		Player defaultPlayer=new Player(name,lifePointsNum);
		// The green token is always enabled and carries the poison label; the other three have no
		// label and are enabled by their boolean settings, which default to false.
		defaultPlayer.addToken(Token.GREEN_TOKEN, new Token(getString("poison_label"),getInt("poison_value"),true));
        defaultPlayer.addToken(Token.YELLOW_TOKEN, new Token("",getInt("tokenyellow_value"),getBoolean("yellowtoken_enable")));
        defaultPlayer.addToken(Token.BLUE_TOKEN, new Token("",getInt("tokenblue_value"),getBoolean("bluetoken_enable")));
        defaultPlayer.addToken(Token.RED_TOKEN, new Token("",getInt("tokenred_value"),getBoolean("redtoken_enable")));
		return defaultPlayer;
	}
	
	/**
	 * Returns the default when nothing is stored or when decoding, reading or casting the stored
	 * object fails.
	 */
	private Player deserialize(String pString, Player defaultPlayer) {
		Player player=defaultPlayer;
		if(!pString.equals("")) {
			try {
				player=(Player)deserialize(pString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return player;
	}
	private Object deserialize(String s) throws IOException, ClassNotFoundException {
	    ByteArrayInputStream in = new ByteArrayInputStream(toByte(s));
	    ObjectInputStream is = new ObjectInputStream(in);
	    Object obj=is.readObject();
	    is.close();
	    in.close();
	    return obj;
	}
	
	/**
	 * Inverse of deserialize: the object-stream bytes encoded as Base64 text.
	 */
	public String serialize(Object o) throws IOException {
		 ByteArrayOutputStream out = new ByteArrayOutputStream();
		 ObjectOutputStream os = new ObjectOutputStream(out);
		 os.writeObject(o);
		 os.close();
		 return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
	
	private byte[] toByte(String s) {
		return Base64.decode(s,Base64.DEFAULT);
	}
	 
	public void save() {
		if(!clean) {
			SharedPreferences.Editor editor = pref.edit();
			// Each entry has its own catch so one failure does not stop the rest; a failed entry
			// keeps its previously stored value.
			try {editor.putString("player1", serialize(players[Player.PLAYER_1]));} catch (IOException e) {e.printStackTrace();}
			try {editor.putString("player2", serialize(players[Player.PLAYER_2]));} catch (IOException e) {e.printStackTrace();}
			try {editor.putString("player3", serialize(players[Player.PLAYER_3]));} catch (IOException e) {e.printStackTrace();}
			try {editor.putString("player4", serialize(players[Player.PLAYER_4]));} catch (IOException e) {e.printStackTrace();}	
			try {editor.putString("historyDmg", serialize(historyDmg));} catch (IOException e) {e.printStackTrace();}
			editor.commit();
		}

	}
	
	/**
	 * Removes the serialized match but stores the current names, so the next init builds fresh
	 * default players under those names.
	 */
	public void cleanAndSave() {
		SharedPreferences.Editor editor = pref.edit();
		editor.remove("player1");
		editor.remove("player2");
		editor.remove("player3");
		editor.remove("player4");
		editor.remove("historyDmg");
		editor.putString("player1_name",players[Player.PLAYER_1].getPlayerName());
		editor.putString("player2_name",players[Player.PLAYER_2].getPlayerName());
		editor.putString("player3_name",players[Player.PLAYER_3].getPlayerName());
		editor.putString("player4_name",players[Player.PLAYER_4].getPlayerName());
		editor.commit();
		clean=true;
	}

	/**
	 * Positions are 1-based: pos 1 maps to slot 0, and a pos outside 1 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setPlayerAt(Player player,int pos ) {
		players[pos-1]=player;
	}

	public Player getPlayerAt(int pos ) {
		return players[pos-1];
	}

	public int getDamagePoints() {
		return lifePointsNum;
	}

	public int getPlayerNumber() {
		return playersNumber;
	}

	public String getString(String _pref) {
		return pref.getString(_pref, "");
	}

	public boolean getBoolean(String _pref) {
		return pref.getBoolean(_pref, false);
	}

	/**
	 * Returns 10 when the key is absent and 0 when its stored text is not a number, e.g. "abc".
	 */
	public int getInt(String _pref) {
		int ret=0;
		try {
			ret=Integer.parseInt(pref.getString(_pref, "10"));
		} catch(NumberFormatException nfe) {}
		return ret;
	}

	/**
	 * Minutes per match; a bad stored value is reset to 40 with a toast, and 40 is returned.
	 */
	public int getMatchTime() {
		int ret=40;
		try {
		    ret = Integer.parseInt(pref.getString("matchTime", "40"));
		} 
		catch(NumberFormatException nfe) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("matchTime", String.valueOf(40));
			editor.commit();
		    Toast toast = Toast.makeText(context, context.getText(R.string.onTimerError_toast), Toast.LENGTH_SHORT);
		    toast.show();
		}
		return ret;
	}

	public void setHistoryDmg(DamageHistory historyDmg) {
		this.historyDmg=historyDmg;
	}

	public DamageHistory getHistoryDmg() {
		return historyDmg;
	}

}
