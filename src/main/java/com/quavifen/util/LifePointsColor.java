package com.quavifen.util;

import android.graphics.Color;

public class LifePointsColor {
	final double hex_max=255;
	double hex_blue=255, hex_green=255, color_perc=hex_max/100;
	int max=0, current=0;
	String prev="";
	
	public LifePointsColor(int max) {
		this.max=max;
	}
	
	public int getMaxDmg() {
		return max;
	}
	
	public void setMaxDmg(int max) {
		this.max=max;
	}
	
	public int getIntColor(String value) {
		return Color.parseColor(getStringColor(Integer.parseInt(value)));
	}
	
	public int getIntColor(int value) {
		return Color.parseColor(getStringColor(value));
	}
	
	public String getStringColor(int value) {
		// A value at or above max raises max and shows white. Later colors scale to the new max.
		if(value>=max) {
			max=value;
			return "#FFFFFF";
		}
		else {
			// Example with max 20 and value 15: conv is 75, green 255 and blue 63, giving "#FFFF3F".
			// With value 5 you get "#FF3F00". Red is always FF.
			double  perc=max/100.0; // L'uno per cento del massimo
	        double  conv=value/perc; // La percentuale dell’input
	        if (conv>50) {
	        	hex_green=hex_max;
	        	hex_blue=color_perc*(conv-50);
	        	if (hex_blue<0) hex_blue=0;
	        }
	        if (conv<=50) {
	        	hex_blue=0;
	        	hex_green=color_perc*conv;
	        	if (hex_green<0) hex_green=0;
	        }
	        prev="#FF"+toHex((int) hex_green)+toHex((int) hex_blue);
	        return prev;
		}
	}
	
	
	public String toHex(int value) {
		 // ORing with 0x100 forces three hex digits, and the first one is dropped: 10 gives "10a",
		 // which becomes "0A".
		 return Integer.toHexString(value | 0x100).substring(1).toUpperCase();
	}
	
	
}
