/*
 * Rolls a die with nsides faces, giving 1 to nsides inclusive.
 */
package com.quavifen.util;

import java.util.Random;

public class DiceRoll {
	private int nsides;
    private static Random rnd = new Random();
	
	public DiceRoll(int nsides) {
		this.nsides=nsides;
	}
	
	public int roll() {
		return rnd.nextInt(nsides)+1;
	}

 
}
