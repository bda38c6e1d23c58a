/*
 * Holds the saved state of one counter as a Serializable value: a label, a maximum, an enabled
 * flag and a current value. Only the current value can change after construction, and the four
 * colour constants run 0 to 3, the same range as a player's token slots.
 */
package com.quavifen.config;

import java.io.Serializable;

/**
 * Models the persistent data of a token
 * 
 */
public class Token implements Serializable {
    static final long serialVersionUID = 2L;
    public static int GREEN_TOKEN = 0;
    public static int YELLOW_TOKEN = 1;
    public static int BLUE_TOKEN = 2;
    public static int RED_TOKEN = 3;
    
    private String label;
    /**
     * Every new token starts at zero, whatever maxValue is.
     */
    private Integer currentValue = 0;
    private Integer maxValue;
    private Boolean enabled = false;
    
    public Token(String label, Integer maxValue, boolean enabled) {
        this.label = label;
        this.maxValue = maxValue;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }
    
    public Integer getMaxValue(){
        return this.maxValue;
    }
    
    public Integer getValue(){
        return this.currentValue;
    }
    
    public void setValue(Integer value){
        this.currentValue = value;
    }
    
    public Boolean getEnabled(){
        return this.enabled;
    }
}
