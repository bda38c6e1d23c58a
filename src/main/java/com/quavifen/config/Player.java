/*
 * Holds the saved state of one player as a Serializable value: a name, the starting damage value,
 * the current damage value and four token slots. The current damage starts equal to the starting
 * value, and only the name and the current damage have setters.
 */
package com.quavifen.config;

import java.io.Serializable;

/**
 * Models the persistent data of a player
 * 
 */
public class Player implements Serializable {
    static final long serialVersionUID = 1L;
    public static int PLAYER_1 = 0;
    public static int PLAYER_2 = 1;
    public static int PLAYER_3 = 2;
    public static int PLAYER_4 = 3;

    private String playerName;
    private Integer initDmg;
    private Integer playerDmg;
    private Token[] tokens;

    public Player(String playerName, Integer initDmg) {
        this.playerName = playerName;
        this.initDmg = initDmg;
        this.playerDmg = initDmg;
        this.tokens = new Token[4];
    }

    public Integer getInitDmg() {
        return initDmg;
    }

    public void addToken(int type, Token t) {
        // The index must be 0 to 3 or an ArrayIndexOutOfBoundsException is thrown; storing into a
        // slot already in use replaces its token.
        this.tokens[type] = t;
    }
    
    public Token getToken(int type){
        return this.tokens[type];
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public Integer getPlayerDmg() {
        return playerDmg;
    }

    public void setPlayerDmg(Integer playerDmg) {
        this.playerDmg = playerDmg;
    }
}
