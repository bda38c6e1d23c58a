/*
 * Holds a player id together with that player's total and maximum as they were before a change. It
 * is serializable, so a list of entries can be saved and later restored.
 */
package com.quavifen.util.history;

import java.io.Serializable;

/**
 * One undo entry of DamageHistory: the player and the total and colour scale it had before the
 * change.
 */
public class History implements Serializable {
	/**
	 * A fixed serial version lets saved entries be read back as long as the fields stay the same.
	 */
	static final long serialVersionUID = 1L;

	private int playerId;
	private int oldDmg;
	private int oldMaxDmg;

	public History(int playerId, int dmg, int maxDmg) {
		this.playerId = playerId;
		this.oldDmg = dmg;
		this.oldMaxDmg = maxDmg;
	}

	public int getPlayerId() {
		return playerId;
	}

	public int getOldDmg() {
		return oldDmg;
	}

	public int getOldMaxDmg() {
		return oldMaxDmg;
	}
}
