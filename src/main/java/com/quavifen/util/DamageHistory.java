/*
 * Keeps a serializable undo stack of damage entries: addHistory pushes an entry and rollBack pops
 * the newest.
 */
package com.quavifen.util;

import com.quavifen.util.history.History;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class DamageHistory implements Serializable{
	private ArrayList<History> undo=new ArrayList<History>();
	
	public void addHistory(int playerId, int dmg, int maxDmg) {
 	    undo.add(new History(playerId,dmg,maxDmg));
	}
	
	/**
	 * Removes and returns the latest entry; on an empty history it throws, so check size first.
	 */
	public History rollBack() {
		History ret=undo.get(undo.size()-1);
		undo.remove(undo.size()-1);
		return ret;
	}
	
	public Iterator<History> iterator() {
		return undo.iterator();
	}
	public int size() {
		return undo.size();
	}
	
	
}
