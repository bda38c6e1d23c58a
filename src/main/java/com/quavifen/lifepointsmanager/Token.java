/*
 * Keeps one player's counter on screen in step with its stored model. The constructor looks up
 * views inside a container, shows or hides an optional frame from the model's enabled flag, and
 * wires optional plus and minus buttons. Every change goes through setTokenValue, which writes the
 * model and refreshes the main text and the optional mirrored text.
 */
package com.quavifen.lifepointsmanager;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavifen.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Token {
	
	private TextView playerToken=null;
	private TextView playerTokenLabel=null;
	private TextView flipToken=null;
	private View vframe=null;
	/**
	 * Pads to two digits, so 7 shows as "07" while 123 stays "123".
	 */
	NumberFormat formatter = new DecimalFormat("00");
	private com.quavifen.config.Token serToken;
	
	/**
	 * Passing -1 for frame, tokenSum or tokenDiff skips that view; the other ids are looked up
	 * inside container, and playerId indexes lpm's player list.
	 */
	public Token(final LifePointsManagerActivityImplement lpm, int container, final int playerId, int tokenSum, int tokenDiff, int playerTokenId, int playerTokenLabelId, TextView flip, com.quavifen.config.Token token, int frame){
		serToken=token;
		View include=lpm.getActivity().findViewById(container);
		if(frame!=-1) {
			vframe=include.findViewById(frame);
			if(token.getEnabled()) vframe.setVisibility(View.VISIBLE);
			else vframe.setVisibility(View.GONE);
		}
		flipToken=flip;
		playerToken=(TextView)include.findViewById(playerTokenId);
		playerTokenLabel=(TextView)include.findViewById(playerTokenLabelId);
		// An empty model label keeps whatever text the layout already holds.
		if(playerTokenLabel!=null && !"".equals(serToken.getLabel())) playerTokenLabel.setText(serToken.getLabel());
		setTokenValue(serToken.getValue());
		if(tokenSum!=-1){
			Button bottone=(Button)include.findViewById(tokenSum);
			bottone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int playerTokenValue = serToken.getValue();
					playerTokenValue++;
 				  	// Reaching the maximum, e.g. going from 9 to 10 with max 10, still shows the
 				  	// value and then offers to end the battle, naming the player; each later press
 				  	// past the maximum offers it again.
 				  	if (playerTokenValue >=serToken.getMaxValue()) {
 				  		setTokenValue(playerTokenValue);
 						lpm.menu_endBattle(lpm.getPlayers().get(playerId).getPlayerName()+" "+lpm.getActivity().getString(R.string.endBattle_msg),true);
 				  	} 
 				  	else if (playerTokenValue<serToken.getMaxValue()) setTokenValue(playerTokenValue);
 				  	serToken.setValue(playerTokenValue);
 			  	}
		    });
		}
		if(tokenDiff!=-1){
			Button bottone=(Button)include.findViewById(tokenDiff);
			bottone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int playerTokenValue = serToken.getValue();
			  		// Decrementing stops at 0, so pressing minus at 0 leaves the value unchanged.
			  		if (playerTokenValue > 0) {
			  			playerTokenValue--; 
	 					setTokenValue(playerTokenValue);
	 			  	}
			  		serToken.setValue(playerTokenValue);
	  			}
			});
		}
	}
	
	
	public com.quavifen.config.Token getSerializableContent() {
		return serToken;
	}
	
	public int getTokenValue() {
		return serToken.getValue();
	}
	
	public void setTokenValue(int value) {
		serToken.setValue(value);
		String _value=formatter.format(value);
		playerToken.setText(_value);
		if(flipToken!=null) flipToken.setText(_value);
	}

}
